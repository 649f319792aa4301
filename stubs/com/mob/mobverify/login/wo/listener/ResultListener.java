// Stand-in for MobVerify's Wo ResultListener: Wo's JSON answer.
package com.mob.mobverify.login.wo.listener;

public interface ResultListener {
    void onResult(String result);
}
