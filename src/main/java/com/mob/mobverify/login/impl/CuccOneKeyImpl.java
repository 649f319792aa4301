/*
 * Fetches an operator authorization code through OauthManager and reports it as a CuccToken
 * through an InternalCallback. init turns off SDKManager caching and initializes SDKManager with
 * clientId and clientSecret from the params map, and getAccessToken is meant to follow it. Both
 * the onSuccess and onFailed callbacks build a CuccToken, but only onSuccess with requestCode 0
 * reaches callback.onSuccess.
 */
package com.mob.mobverify.login.impl;

import com.mob.MobSDK;
import com.mob.mobverify.core.InternalCallback;
import com.mob.mobverify.datatype.CuccToken;
import com.mob.mobverify.datatype.OperatorToken;
import com.mob.mobverify.exception.ErrorCode;
import com.mob.mobverify.exception.VerifyException;
import com.mob.mobverify.log.VerifyLogger;
import com.mob.mobverify.login.OperatorLogin;
import com.mob.mobverify.util.JsonHelper;
import com.sdk.base.api.CallBack;
import com.sdk.base.module.manager.SDKManager;
import com.sdk.mobile.manager.oauth.cucc.OauthManager;

import java.util.HashMap;

/**
 * 联通的实现
 */
public class CuccOneKeyImpl extends OperatorLogin {
    private static volatile CuccOneKeyImpl instance;

    public static CuccOneKeyImpl getInstance() {
        if (instance == null) {
            synchronized (CuccOneKeyImpl.class) {
                if (instance == null) {
                    instance = new CuccOneKeyImpl();
                }
            }
        }
        return instance;
    }

    public CuccOneKeyImpl init(HashMap params) {
        // The client secret is kept out of the log
        HashMap safeParams = params == null ? null : new HashMap(params);
        if (safeParams != null) {
            safeParams.remove("clientSecret");
        }
        VerifyLogger.getInstance().d("[MobVerify][%s][%s] ==>%s", "CuccOneKeyImpl", "initOperatorSDK",
                "Initialize operator sdk. params: " + (safeParams == null ? null : JsonHelper.toJson(safeParams)));

        // A null params map or an SDK error throws inside this try and is only logged, so init
        // still returns the instance.
        try {
            SDKManager.setUseCache(false);
            SDKManager.init(context, (String) params.get("clientId"), (String) params.get("clientSecret"));
        } catch (Throwable t) {
            VerifyLogger.getInstance().d("[MobVerify][%s][%s] ==>%s", "CuccOneKeyImpl", "initOperatorSDK", t);
        }
        return instance;
    }

    @Override
    public void getAccessToken(final InternalCallback<OperatorToken> callback) {
        try {
            // Uses MobSDK's context here rather than the inherited context that init passes to
            // SDKManager; 4000 is passed to the SDK unchanged.
            OauthManager.getInstance(MobSDK.getContext()).getAuthoriseCode(4000, new CallBack<Object>() {
                @Override
                public void onSuccess(int requestCode, String resultCode, int act, Object result, String failedMsg) {
                    VerifyLogger.getInstance().d("[MobVerify][%s][%s] ==>%s", "CuccOneKeyImpl", "getAccessToken",
                            "Obtain token result: " + resultCode);
                    OperatorToken token = new CuccToken(requestCode, resultCode, act, result, failedMsg);
                    // Success depends on requestCode alone, not on token.isSuccess; for example,
                    // requestCode 0 with any resultCode string is reported as success.
                    if (requestCode == 0) {
                        callback.onSuccess(token);
                    } else {
                        callback.onFailure(new VerifyException(ErrorCode.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, new Throwable(token.getMessage())));
                    }
                }

                @Override
                public void onFailed(int requestCode, int resultCode, String resultDesc, String failedMsg) {
                    // Reuses the onSuccess-side constructor: resultDesc fills the slot where
                    // onSuccess passes resultCode, and the int resultCode fills the act slot, so
                    // getMessage builds its text from these values.
                    OperatorToken token = new CuccToken(requestCode, resultDesc, resultCode, null, failedMsg);
                    callback.onFailure(new VerifyException(ErrorCode.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, new Throwable(token.getMessage())));
                }

            });
        } catch (Throwable t) {
            VerifyLogger.getInstance().d("[MobVerify][%s][%s] ==>%s", "CuccOneKeyImpl", "getAccessToken", t);
            // Only a synchronous throw while starting the request lands here, and the callback
            // fails with that throw as its cause.
            callback.onFailure(new VerifyException(ErrorCode.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, t));
        }
    }

}
