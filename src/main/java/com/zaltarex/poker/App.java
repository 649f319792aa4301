/*
 * Application subclass that stores itself in a static field on creation and formats the patch URL
 * template with the channel type reported by the SDK.
 */
package com.zaltarex.poker;

import com.quicksdk.Extend;
import com.quicksdk.QuickSdkApplication;

public class App extends QuickSdkApplication {
    public static App instance;
    public static String patchUrl = "https://patch.example/apps/app/app-yingyongbao-patch.json";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // This runs once per process after super.onCreate, so patchUrl read before this point is
        // still the unformatted template.
        patchUrl = String.format(patchUrl, Extend.getInstance().getChannelType());
    }
}
