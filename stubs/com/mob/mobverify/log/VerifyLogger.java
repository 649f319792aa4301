// Stand-in for MobVerify's VerifyLogger: formatted debug lines through MobLog.
package com.mob.mobverify.log;

import com.mob.tools.MobLog;

public class VerifyLogger {
    private static final VerifyLogger instance = new VerifyLogger();

    public static VerifyLogger getInstance() {
        return instance;
    }

    public void d(String format, Object... args) {
        MobLog.getInstance().d(String.format(format, args));
    }
}
