/*
 * Obtains an access code through WoManager and turns the SDK's JSON result into a WoToken for an
 * InternalCallback. init passes clientId and clientSecret to WoManager.init and records its
 * boolean outcome in initialized. getAccessToken reads resultCode from the result string, and for
 * code 0 parses the nested resultData string for accessCode and expires. Any other code, or any
 * JSON parse error, becomes a VerifyException.
 */
package com.mob.mobverify.login.impl;

import com.mob.mobverify.core.InternalCallback;
import com.mob.mobverify.datatype.OperatorToken;
import com.mob.mobverify.datatype.WoToken;
import com.mob.mobverify.exception.VerifyException;
import com.mob.mobverify.log.VerifyLogger;
import com.mob.mobverify.login.OperatorLogin;
import com.mob.mobverify.login.wo.WoManager;
import com.mob.mobverify.login.wo.listener.ResultListener;
import com.mob.mobverify.util.JsonHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联通一键登录的实现类
 */
public class WoOneKeyImpl extends OperatorLogin {

    private static volatile WoOneKeyImpl instance;
    /**
     * 是否初始化过了
     */
    public boolean initialized = false;


    private WoOneKeyImpl() {
    }

    public static WoOneKeyImpl getInstance() {
        if (instance == null) {
            synchronized (WoOneKeyImpl.class) {
                if (instance == null) {
                    instance = new WoOneKeyImpl();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化联通的sdk
     *
     * @param params 包含clientId和clientSecret
     * @return 实例
     */
    public WoOneKeyImpl init(HashMap params) {
        VerifyLogger.getInstance().d("[MobVerify] ==>%s", "WoOneyKeyImpl", "initOperatorSDK",
                "Initialize wo sdk. params: " + (params == null ? null : JsonHelper.toJson(params)));
        // params must be non-null: unlike the log line above, this call reads it with no null
        // check, and no try catches the resulting exception.
        initialized = WoManager.getInstance().init(context, (String) params.get("clientId"), (String) params.get("clientSecret"));
        return instance;
    }

    @Override
    public void getAccessToken(final InternalCallback<OperatorToken> callback) {
        WoManager.getInstance().getAccessCode(4000, new ResultListener() {
            @Override
            public void onResult(String result) {
                VerifyLogger.getInstance().d("[MobVerify] ==>%s", "WO SDK mobileAuth result: " + result);
                JSONObject woLoginResultObj;
                try {
                    woLoginResultObj = new JSONObject(result);
                    // optInt returns 0 when resultCode is missing, so a result without it counts
                    // as success and goes on to parse resultData.
                    int resultCode = woLoginResultObj.optInt("resultCode");
                    String resultMsg = woLoginResultObj.optString("resultMsg");
                    // resultData is a JSON object encoded as a string; when it is missing,
                    // optString gives an empty string, which new JSONObject rejects, and the
                    // result ends in the JSONException branch.
                    String resultData = woLoginResultObj.optString("resultData");
                    if (resultCode == 0) {
                        JSONObject resultDataObj = new JSONObject(resultData);
                        String accessCode = resultDataObj.optString("accessCode");
                        // optLong gives 0 when expires is missing, so the token is still built.
                        long expires = resultDataObj.optLong("expires");
                            WoToken token = new WoToken(accessCode, expires, "");

                        callback.onSuccess(token);
                    } else {
                        VerifyException e = new VerifyException(resultCode, resultMsg);
                        callback.onFailure(e);
                    }
                } catch (JSONException e1) {
                    // Parse failures are wrapped whole, so the callback sees the JSONException as
                    // the cause.
                    VerifyException e = new VerifyException(e1);
                    callback.onFailure(e);
                }
            }
        });

    }

}
