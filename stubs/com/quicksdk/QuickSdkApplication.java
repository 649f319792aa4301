// Stand-in for QuickSDK's QuickSdkApplication: loads the QuickSDK config and lets the channel's
// ActivityAdapter hook the activity lifecycle at application start.
package com.quicksdk;

import android.app.Application;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class QuickSdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().load(this);
        ActivityAdapter.getInstance().onApplicationInit(this);
    }
}
