// Stand-in for MobVerify's JsonHelper: a map as a JSON string.
package com.mob.mobverify.util;

import java.util.HashMap;

import org.json.JSONObject;

public class JsonHelper {
    public static String toJson(HashMap map) {
        return new JSONObject(map).toString();
    }
}
