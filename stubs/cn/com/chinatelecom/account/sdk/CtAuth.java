// Stand-in for China Telecom's CtAuth: pre-login on a worker thread. With an app id and secret
// from init, result 0 and an access code hashed from them; without, result -8001.
package cn.com.chinatelecom.account.sdk;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;

public class CtAuth {
    private static final CtAuth instance = new CtAuth();
    private String appId;
    private String appSecret;

    public static CtAuth getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String appSecret, boolean debug) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * The setting argument is ignored and no network request is made; the answer is hashed
     * locally, unlike the real CtAuth, which asks the carrier's server.
     */
    public void requestPreLogin(Object setting, final ResultListener listener) {
        final String id = appId;
        final String secret = appSecret;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    if (id == null || id.isEmpty() || secret == null || secret.isEmpty()) {
                        json.put("result", -8001);
                        json.put("msg", "appId or appSecret missing");
                    } else {
                        byte[] hash = MessageDigest.getInstance("SHA-256").digest(("ctcc:" + id + ":" + secret).getBytes("UTF-8"));
                        JSONObject data = new JSONObject();
                        data.put("accessCode", String.format("%064x", new BigInteger(1, hash)));
                        data.put("expiredTime", 3600);
                        json.put("result", 0);
                        json.put("msg", "success");
                        json.put("data", data);
                    }
                } catch (Exception e) {
                    json = new JSONObject();
                }
                listener.onResult(json.toString());
            }
        }).start();
    }
}
