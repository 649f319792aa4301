// Stand-in for QuickSDK's Extend: extend functions go to the channel's ExtendAdapter; the channel
// type comes from the QuickSDK config.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.tencent.ExtendAdapter;
import com.quicksdk.utility.AppConfig;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public boolean isFunctionSupported(int funcType) {
        return ExtendAdapter.getInstance().isFunctionSupported(funcType);
    }

    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack, Object... args) {
        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(activity, funcType, callBack, args);
    }

    /** The channel type from the config asset; -1 when it is missing. */
    public int getChannelType() {
        try {
            return Integer.parseInt(AppConfig.getInstance().getConfigValue("channel_type"));
        } catch (Exception e) {
            return -1;
        }
    }

    /** No plugin is installed here, so a plugin call is only logged. */
    public void callPlugin(Activity activity, int pluginType, Object... args) {
        Log.d("quicksdk", "callPlugin " + pluginType + ": no plugin installed");
    }
}
