// Stand-in for MobVerify's CmccToken: China Mobile's answer (code 103000 with a token is success).
package com.mob.mobverify.datatype;

import org.json.JSONObject;

/**
 * Success needs code 103000 and a "token" key; the message is the JSON "desc", or "code" plus the
 * number when there is no JSON.
 */
public class CmccToken extends OperatorToken {
    private final int code;
    private final JSONObject json;

    public CmccToken(int code, JSONObject json) {
        this.code = code;
        this.json = json;
    }

    @Override
    public boolean isSuccess() {
        return code == 103000 && json != null && json.has("token");
    }

    @Override
    public String getMessage() {
        return json == null ? "code " + code : json.optString("desc");
    }

    @Override
    public String toString() {
        return "CmccToken " + code + " " + json;
    }
}
