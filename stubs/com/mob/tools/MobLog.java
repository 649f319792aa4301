// Stand-in for Mob's MobLog: debug lines go to android.util.Log under "MobLog".
package com.mob.tools;

import android.util.Log;

public class MobLog {
    private static final MobLog instance = new MobLog();

    public static MobLog getInstance() {
        return instance;
    }

    public void d(String msg) {
        Log.d("MobLog", msg);
    }

    public void d(Throwable t, String format, Object... args) {
        Log.d("MobLog", String.format(format, args), t);
    }
}
