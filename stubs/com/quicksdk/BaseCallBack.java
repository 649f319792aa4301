// Stand-in for QuickSDK's BaseCallBack: the result callback of Extend.callFunctionWithParamsCallBack.
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
