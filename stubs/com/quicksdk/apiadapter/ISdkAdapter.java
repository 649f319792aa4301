// Stand-in for QuickSDK's ISdkAdapter: what a channel's SdkAdapter gives the QuickSDK host.
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
    void init(Activity activity);

    void checkUpdate(Activity activity);

    boolean isShowExitDialog();

    void exit(Activity activity);

    String getSdkSubVersion();

    String getChannelSdkVersion();
}
