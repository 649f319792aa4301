// Stand-in for ShareSDK's ShareSDK: one Platform per name, and the developer info set for each.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<>();
    static final Map<String, HashMap<String, Object>> DEV_INFO = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    public static synchronized void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
        DEV_INFO.put(name, new HashMap<>(devInfo));
    }
}
