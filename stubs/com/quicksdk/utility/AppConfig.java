// Stand-in for QuickSDK's AppConfig: the channel config, read from the asset quicksdk.properties
// (channel_type, channel_rate, channel_qq_appid), and the debug mode.
package com.quicksdk.utility;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class AppConfig {
    public static final String CONFIG_ASSET = "quicksdk.properties";
    private static final AppConfig instance = new AppConfig();

    private final Properties config = new Properties();
    private boolean debugMode;

    public static AppConfig getInstance() {
        return instance;
    }

    /** Reads the config asset; QuickSdkApplication calls it at application start. */
    public void load(Context context) {
        config.clear();
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            config.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            Log.e("quicksdk", "cannot read " + CONFIG_ASSET + ": " + e);
        }
    }

    /** The value for the key, or null when the config has none. */
    public String getConfigValue(String key) {
        return config.getProperty(key);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
