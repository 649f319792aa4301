/*
 * Static logging helpers: error always writes to the Android log under the tag uniaccount, and the
 * flag set by setDebugEnabled is read only by trace.
 */
package com.unicom.xiaowo.account.shield.log;

import android.util.Log;

public class Logger {

    private static boolean debugEnabled = true;

    /**
     * 跟踪日志
     * @param info
     */
    public static void trace(String info) {
        if (debugEnabled) {
        }
    }

    /**
     * 打印错误日志
     * @param info
     */
    public static void error(String info) {
            // Appending an empty string makes a null message print as the text null instead of
            // passing null to Log.e.
            Log.e("uniaccount", info + "");
    }

    /**
     * 是否打印日志
     * @param debugEnabled
     */
    public static void setDebugEnabled(boolean debugEnabled) {
        Logger.debugEnabled = debugEnabled;
    }
}
