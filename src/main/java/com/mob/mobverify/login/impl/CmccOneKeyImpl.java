/*
 * Obtains a one-key-login operator token and reports it through an InternalCallback. init must run
 * first: it stores the params map, and getAccessToken reads its clientId and clientSecret as the
 * app id and key. getAccessToken first starts the request through the b.d.a.a classes, and falls
 * back to AuthnHelper.mobileAuth only if that setup throws. Both paths feed the same CmListener,
 * which wraps the code and JSON in a CmccToken and picks onSuccess or onFailure by the token's
 * isSuccess.
 */
package com.mob.mobverify.login.impl;

import android.content.Context;

import b.d.a.a.b_2;
import b.d.a.a.c.c_2;
import b.d.a.a.c.e_2;
import b.d.a.a.c.f_2;
import b.d.a.a.i.j;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.mob.mobverify.core.InternalCallback;
import com.mob.mobverify.datatype.CmccToken;
import com.mob.mobverify.datatype.OperatorToken;
import com.mob.mobverify.exception.ErrorCode;
import com.mob.mobverify.exception.VerifyException;
import com.mob.mobverify.log.VerifyLogger;
import com.mob.mobverify.login.OperatorLogin;
import com.mob.mobverify.util.CmListener;
import com.mob.mobverify.util.JsonHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 一键登录的实现类
 */
public class CmccOneKeyImpl extends OperatorLogin {
    private static volatile CmccOneKeyImpl instance;
    /**
     * Holds the caller's map as given, secret included, because only the copy made in init is
     * stripped for logging; it stays null until init runs.
     */
    private HashMap config;


    public static CmccOneKeyImpl getInstance() {
        if (instance == null) {
            synchronized (CmccOneKeyImpl.class) {
                if (instance == null) {
                    instance = new CmccOneKeyImpl();
                }
            }
        }
        return instance;
    }


    public CmccOneKeyImpl init(HashMap params) {
        // The client secret is kept out of the log
        HashMap safeParams = params == null ? null : new HashMap(params);
        if (safeParams != null) {
            safeParams.remove("clientSecret");
        }
        VerifyLogger.getInstance().d("[MobVerify][%s][%s] ==>%s", "CmccOneKeyImpl", "initOperatorSDK",
                "Initialize operator sdk. params: " + (safeParams == null ? null : JsonHelper.toJson(safeParams)));
        // The full map is stored rather than the redacted copy, because getAccessToken needs
        // clientSecret from it.
        config = params;
        return instance;
    }

    @Override
    public void getAccessToken(final InternalCallback<OperatorToken> callback) {
        VerifyLogger.getInstance().d("[MobVerify][%s][%s] ==>%s", "CmccOneKeyImpl", "getAccessToken", "Start get operator token. ");
        // config must already be set by init; if it is null, this line throws outside both try
        // blocks, so the callback is never told.
        final String appId = (String) config.get("clientId");
        final String secretKey = (String) config.get("clientSecret");
        // Shared by both request paths, so the result is turned into a token and reported the same
        // way whichever path ran.
        final CmListener listener = new CmListener() {
            @Override
            public void onGetTokenComplete(int code, JSONObject json) {
                VerifyLogger.getInstance().d("[MobVerify][%s][%s] ==>%s", "CmccOneKeyImpl", "getAccessToken",
                        "Obtain token result: " + (json == null ? null : json.toString()));
                OperatorToken token = new CmccToken(code, json);
                if (token.isSuccess()) {
                    callback.onSuccess(token);
                } else {
                    // The operator's message becomes the cause of a VerifyException carrying the
                    // common token error code.
                    callback.onFailure(new VerifyException(ErrorCode.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, new Throwable(token.getMessage())));
                }
            }
        };

        try {
            final e_2 helper = e_2.e(context);
            f_2 tokenListener = new f_2() {
                @Override
                public void onGetTokenComplete(int code, JSONObject json) {
                    listener.onGetTokenComplete(code, json);
                }
            };

            final b_2 task = helper.a(tokenListener);
            task.b("SDKRequestCode", -1);
            final Context helperContext = helper.b_4;
            j.a(new c_2(helper, helperContext, task, task, appId, secretKey, tokenListener));
            // Returning here skips the fallback once the first path is set up without throwing;
            // the result then arrives only through tokenListener.
            return;
        } catch (Throwable t) {
            // A failure in the first path is only logged, and control falls through to the
            // AuthnHelper path.
            VerifyLogger.getInstance().d("[MobVerify][%s][%s] ==>%s", "CmccOneKeyImpl", "getAccessToken", t);
        }
        // Fall back to the operator's public SDK entry
        try {
            AuthnHelper authManager = AuthnHelper.getInstance(context);
            authManager.mobileAuth(appId, secretKey, new TokenListener() {
                public void onGetTokenComplete(int code, JSONObject json) {
                    listener.onGetTokenComplete(code, json);
                }
            });
        } catch (Throwable t) {
            VerifyLogger.getInstance().d("[MobVerify][%s][%s] ==>%s", "CmccOneKeyImpl", "getAccessToken", t);
            // When both paths throw, the caller gets this failure with the second exception as its
            // cause.
            callback.onFailure(new VerifyException(ErrorCode.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, t));
        }
    }

}
