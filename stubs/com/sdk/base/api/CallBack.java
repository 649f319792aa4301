// Stand-in for China Unicom's CallBack: the answer to an authorise-code request.
package com.sdk.base.api;

public interface CallBack<T> {
    void onSuccess(int requestCode, String resultCode, int act, T result, String failedMsg);

    void onFailed(int requestCode, int resultCode, String resultDesc, String failedMsg);
}
