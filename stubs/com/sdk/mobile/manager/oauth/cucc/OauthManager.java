// Stand-in for China Unicom's OauthManager: authorise codes on a worker thread. With the client id
// and secret from SDKManager.init, request code 0 and a code hashed from them; without, onFailed.
package com.sdk.mobile.manager.oauth.cucc;

import android.content.Context;

import com.sdk.base.api.CallBack;
import com.sdk.base.module.manager.SDKManager;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;

public class OauthManager {
    private static final OauthManager instance = new OauthManager();

    public static OauthManager getInstance(Context context) {
        return instance;
    }

    /**
     * This stub ignores timeout, while China Unicom's SDK uses it to limit how long the request
     * may take.
     */
    public <T> void getAuthoriseCode(final int timeout, final CallBack<T> callBack) {
        final String id = SDKManager.clientId;
        final String secret = SDKManager.clientSecret;
        new Thread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                if (id == null || id.isEmpty() || secret == null || secret.isEmpty()) {
                    callBack.onFailed(1, 101001, "clientId or clientSecret missing", "init not done");
                    return;
                }
                try {
                    byte[] hash = MessageDigest.getInstance("SHA-256").digest(("cucc:" + id + ":" + secret).getBytes("UTF-8"));
                    JSONObject result = new JSONObject();
                    result.put("accessCode", String.format("%064x", new BigInteger(1, hash)));
                    result.put("expires", System.currentTimeMillis() / 1000 + 600);
                    callBack.onSuccess(0, "0", 2, (T) result.toString(), null);
                } catch (Exception e) {
                    callBack.onFailed(1, 101002, e.toString(), null);
                }
            }
        }).start();
    }
}
