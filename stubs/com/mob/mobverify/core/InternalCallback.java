// Stand-in for MobVerify's InternalCallback: the result of an operator request.
package com.mob.mobverify.core;

import com.mob.mobverify.exception.VerifyException;

public interface InternalCallback<T> {
    void onSuccess(T result);

    void onFailure(VerifyException e);
}
