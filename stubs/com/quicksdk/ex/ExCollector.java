// Stand-in for QuickSDK's ExCollector: there is no report server here, so an error report is logged.
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
    public static void reportError(Throwable throwable, ExNode node) {
        Log.e("quicksdk", "error report " + node + ": " + throwable);
    }
}
