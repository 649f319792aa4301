/*
 * Requests a pre-login access code from CtAuth and reports it through an InternalCallback on the
 * main thread. The constructor captures MobSDK's context once. init hands clientId and
 * clientSecret from the params map to CtAuth.init, and getAccessToken then calls requestPreLogin
 * with the shared CtConfig.setting. Each result string is parsed into a CtccAccessCode, whose
 * isSuccess picks onSuccess or onFailure.
 */
package com.mob.mobverify.login.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.ResultListener;

import com.mob.MobSDK;
import com.mob.mobverify.core.InternalCallback;
import com.mob.mobverify.datatype.CtccAccessCode;
import com.mob.mobverify.datatype.OperatorToken;
import com.mob.mobverify.exception.ErrorCode;
import com.mob.mobverify.exception.VerifyException;
import com.mob.mobverify.log.VerifyLogger;
import com.mob.mobverify.login.OperatorLogin;
import com.mob.mobverify.util.CtConfig;
import com.mob.mobverify.util.JsonHelper;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * 电信的预登录实现类
 */
public class CtccOneKeyImpl extends OperatorLogin {
    private static volatile CtccOneKeyImpl instance;
    /**
     * Read from MobSDK once, when the singleton is built, so it holds whatever context MobSDK had
     * at the first getInstance call.
     */
    private Context context;


    private CtccOneKeyImpl() {
        VerifyLogger.getInstance().d("[MobVerify][%s][%s] ==>%s", "CtccOneKeyImpl", "CtccOneKeyImpl", "Initialize CtccOneKeyImpl.");
        context = MobSDK.getContext();
    }

    /**
     * The second null check inside the lock stops two threads from both creating an instance, and
     * the volatile field lets no thread see the instance before it is fully built.
     */
    public static CtccOneKeyImpl getInstance() {
        if (instance == null) {
            synchronized (CtccOneKeyImpl.class) {
                if (instance == null) {
                    instance = new CtccOneKeyImpl();
                }
            }
        }
        return instance;
    }

    public CtccOneKeyImpl init(HashMap params) {
        // The client secret is kept out of the log
        HashMap safeParams = params == null ? null : new HashMap(params);
        if (safeParams != null) {
            safeParams.remove("clientSecret");
        }
        VerifyLogger.getInstance().d("[MobVerify][%s][%s] ==>%s", "CtccOneKeyImpl", "initOperatorSDK",
                "Initialize operator sdk. params: " + (safeParams == null ? null : JsonHelper.toJson(safeParams)));

        // A null params map or a CtAuth failure throws inside this try and is only logged, so init
        // still returns the instance and the caller is not told that setup failed.
        try {
            CtAuth.getInstance().init(context, (String) params.get("clientId"), (String) params.get("clientSecret"), false);
        } catch (Throwable t) {
            VerifyLogger.getInstance().d("[MobVerify][%s][%s] ==>%s", "CtccOneKeyImpl", "initOperatorSDK", t);
        }
        return instance;
    }

    @Override
    public void getAccessToken(final InternalCallback<OperatorToken> callback) {
        try {
            CtAuth.getInstance().requestPreLogin(CtConfig.setting, new ResultListener() {
                @Override
                public void onResult(String result) {
                    VerifyLogger.getInstance().d("[MobVerify][%s][%s] ==>%s", "CtccOneKeyImpl", "preGetAccessToken",
                            "Obtain access code result: " + result);
                    // Parsed before the thread check and made final, so both delivery branches
                    // test the same result.
                    final OperatorToken accessCode = new CtccAccessCode(result);
                    // On the main looper the callback runs at once; otherwise the result is posted
                    // through UIHandler, so the caller gets it on the UI thread either way with
                    // the same success test.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        if (accessCode.isSuccess()) {
                            callback.onSuccess(accessCode);
                        } else {
                            callback.onFailure(new VerifyException(ErrorCode.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, new Throwable(accessCode.getMessage())));
                        }
                    } else {
                        // Deliver the result on the UI thread
                        UIHandler.sendEmptyMessage(0, new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (accessCode.isSuccess()) {
                                    callback.onSuccess(accessCode);
                                } else {
                                    callback.onFailure(new VerifyException(ErrorCode.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, new Throwable(accessCode.getMessage())));
                                }
                                return false;
                            }
                        });
                    }
                }
            });
        } catch (Throwable t) {
            VerifyLogger.getInstance().d("[MobVerify][%s][%s] ==>%s", "CtccOneKeyImpl", "preGetAccessToken", t);
            // Only a synchronous throw from getInstance or requestPreLogin lands here, and the
            // callback then fails with that exception as its cause instead of a parsed access
            // code.
            callback.onFailure(new VerifyException(ErrorCode.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, t));
        }
    }
}
