// Stand-in for QuickSDK's Sdk: init goes to the channel's SdkAdapter, the activity lifecycle to its
// ActivityAdapter.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.SdkAdapter;

public class Sdk {
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    /**
     * productCode and productKey are ignored in this stub, whereas QuickSDK's own init takes them
     * as the game's product parameters.
     */
    public void init(Activity activity, String productCode, String productKey) {
        ActivityAdapter.getInstance().onInit(activity);
        SdkAdapter.getInstance().init(activity);
    }

    public void exit(Activity activity) {
        SdkAdapter.getInstance().exit(activity);
    }

    public void onStart(Activity activity) {
        ActivityAdapter.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
        ActivityAdapter.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        ActivityAdapter.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        ActivityAdapter.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        ActivityAdapter.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        ActivityAdapter.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        ActivityAdapter.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ActivityAdapter.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
}
