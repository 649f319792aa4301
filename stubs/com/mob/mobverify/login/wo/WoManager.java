// Stand-in for MobVerify's WoManager: Wo (China Unicom) access codes. With a client id and secret
// from init, an access code hashed from them; without, a non-zero resultCode. Answers on a worker
// thread.
package com.mob.mobverify.login.wo;

import android.content.Context;

import com.mob.mobverify.login.wo.listener.ResultListener;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * Builds the access code locally as a SHA-256 hash of "wo:", the client id and the secret,
 * expiring 600 seconds (ten minutes) after the request, and answers on a new thread; timeout is
 * ignored, and with truncated set only the first half of the JSON text arrives.
 */
public class WoManager {
    private static final WoManager instance = new WoManager();
    /** Test switch: the answer arrives cut short, as from a dropped connection. */
    public static boolean truncated = false;
    private String clientId;
    private String clientSecret;

    public static WoManager getInstance() {
        return instance;
    }

    public boolean init(Context context, String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        return clientId != null && !clientId.isEmpty() && clientSecret != null && !clientSecret.isEmpty();
    }

    public void getAccessCode(final int timeout, final ResultListener listener) {
        final String id = clientId;
        final String secret = clientSecret;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer;
                try {
                    JSONObject json = new JSONObject();
                    if (id == null || id.isEmpty() || secret == null || secret.isEmpty()) {
                        json.put("resultCode", 1001);
                        json.put("resultMsg", "clientId or clientSecret missing");
                    } else {
                        byte[] hash = MessageDigest.getInstance("SHA-256").digest(("wo:" + id + ":" + secret).getBytes("UTF-8"));
                        JSONObject data = new JSONObject();
                        data.put("accessCode", String.format("%064x", new BigInteger(1, hash)));
                        data.put("expires", System.currentTimeMillis() / 1000 + 600);
                        data.put("operatorType", "CU");
                        json.put("resultCode", 0);
                        json.put("resultMsg", "success");
                        json.put("resultData", data.toString());
                    }
                    answer = json.toString();
                } catch (Exception e) {
                    answer = e.toString();
                }
                listener.onResult(truncated ? answer.substring(0, answer.length() / 2) : answer);
            }
        }).start();
    }
}
