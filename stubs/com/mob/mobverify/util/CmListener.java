// Stand-in for MobVerify's CmListener: China Mobile's token answer.
package com.mob.mobverify.util;

import org.json.JSONObject;

public interface CmListener {
    void onGetTokenComplete(int code, JSONObject json);
}
