// Stand-in for MobVerify's CtccAccessCode: China Telecom's JSON answer (result 0 is success).
package com.mob.mobverify.datatype;

import org.json.JSONObject;

/**
 * Text that does not parse becomes an empty JSON object, so isSuccess is false and the message is
 * empty.
 */
public class CtccAccessCode extends OperatorToken {
    private final JSONObject json;

    public CtccAccessCode(String result) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(result);
        } catch (Exception e) {
            parsed = new JSONObject();
        }
        json = parsed;
    }

    @Override
    public boolean isSuccess() {
        return json.optInt("result", -1) == 0 && json.optJSONObject("data") != null;
    }

    @Override
    public String getMessage() {
        return json.optString("msg");
    }

    @Override
    public String toString() {
        return "CtccAccessCode " + json;
    }
}
