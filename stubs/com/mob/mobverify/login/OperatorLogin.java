// Stand-in for MobVerify's OperatorLogin: base of the operator logins, holding MobSDK's context.
package com.mob.mobverify.login;

import android.content.Context;

import com.mob.MobSDK;
import com.mob.mobverify.core.InternalCallback;
import com.mob.mobverify.datatype.OperatorToken;

public abstract class OperatorLogin {
    protected Context context = MobSDK.getContext();

    public abstract void getAccessToken(InternalCallback<OperatorToken> callback);
}
