/*
 * Process-wide logger that prefixes each message with the "[MC][MCL]" tag and sends it to MobLog
 * at debug level, so logInfo and logDebug give identical output.
 */
package com.mob.mcl.log;

import com.mob.tools.MobLog;

public class MclLogger {
    private static MclLogger instance = new MclLogger();

    private MclLogger() {
    }

    public static MclLogger getInstance() {
        return instance;
    }

    public void logDebug(String msg) {
        MobLog.getInstance().d("[MC][MCL]" + msg);
    }

    public void logInfo(String msg) {
        MobLog.getInstance().d("[MC][MCL]" + msg);
    }

    public void logException(Throwable tr) {
        MobLog.getInstance().d(tr, "%s", "[MC][MCL]");
    }

    /**
     * The tag and message go in as the single %s argument, so a % inside msg is never read as a
     * format specifier.
     */
    public void logException(String msg, Throwable tr) {
        MobLog.getInstance().d(tr, "%s", "[MC][MCL] " + msg);
    }
}
