// Stand-in for China Mobile's SDK internals (b.d.a.a.c.c): the token request. With an app id and
// key, resultCode 103000 and a token hashed from them; without, resultCode 102203.
package b.d.a.a.c;

import android.content.Context;

import b.d.a.a.b_2;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * Builds the answer locally: the token is a SHA-256 hash of "cmcc:", the app id and the app key,
 * so no network request is made as in China Mobile's SDK.
 */
public class c_2 implements Runnable {
    private final String appId;
    private final String appKey;
    private final f_2 listener;

    public c_2(e_2 helper, Context context, b_2 task, b_2 request, String appId, String appKey, f_2 listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.listener = listener;
    }

    @Override
    public void run() {
        int code;
        JSONObject json = new JSONObject();
        try {
            if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
                code = 102203;
                json.put("desc", "appId or appKey missing");
            } else {
                code = 103000;
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(("cmcc:" + appId + ":" + appKey).getBytes("UTF-8"));
                json.put("desc", "success");
                json.put("token", String.format("%064x", new BigInteger(1, hash)));
            }
            json.put("resultCode", String.valueOf(code));
        } catch (Exception e) {
            code = 102101;
        }
        listener.onGetTokenComplete(code, json);
    }
}
