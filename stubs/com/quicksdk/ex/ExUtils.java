// Stand-in for QuickSDK's ExUtils: writes a caught error to the log.
package com.quicksdk.ex;

import android.util.Log;

public class ExUtils {
    public static void printThrowableInfo(Throwable throwable) {
        Log.e("quicksdk", "caught: " + throwable, throwable);
    }
}
