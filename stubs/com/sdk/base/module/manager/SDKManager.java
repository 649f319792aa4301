// Stand-in for China Unicom's SDKManager: keeps the client id and secret given to init.
package com.sdk.base.module.manager;

import android.content.Context;

public class SDKManager {
    public static String clientId;
    public static String clientSecret;
    private static boolean useCache;

    public static void setUseCache(boolean use) {
        useCache = use;
    }

    public static void init(Context context, String id, String secret) {
        clientId = id;
        clientSecret = secret;
    }
}
