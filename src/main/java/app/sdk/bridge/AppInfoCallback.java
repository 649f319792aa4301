/*
 * Answers the game's app-info request with two events in order. The first is a JSON of device
 * identifiers: the three IMEI/MEID values held by the host plus the Android ID. The second is a
 * login-type JSON that carries a device description string. The identifier JSON is also kept in a
 * static field on GameHost for later readers.
 */
package app.sdk.bridge;

import android.os.Build;
import android.provider.Settings;

import org.egret.runtime.launcherInterface.INativePlayer;

import app.base.context.AppContext;

public class AppInfoCallback implements INativePlayer.INativeInterface {

    public final GameHost host;

    public AppInfoCallback(GameHost host) {
        this.host = host;
    }

    @Override
    public void callback(String message) {
        int previousState = GameHost.pendingStateCount;
        String android_id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // One fixed ANDROID_ID value is reported as empty, the same as a null ID, so the JSON
        // always gets a non-null string.
        if("9774d56d682e549c".equals(android_id)) {
            android_id = "";
        } else {
            android_id = android_id == null ? "" : android_id;
        }
        GameHost.deviceInfoJson = String.format("{ \"imei1\":\"%s\", " +
                        "\"imei2\": \"%s\", " +
                        "\"meid\":\"%s\", " +
                        "\"os\":\"android\", " +
                        "\"android_id\":\"%s\"}",
                host.imei1, host.imei2, host.meid, android_id);
        host.eventSender.sendEvent("onAppIMEIResult", GameHost.deviceInfoJson);
        // Produces, for example, "App <version> channel <channel> <model> Android <release> 1080 x
        // 2340" from the build model, OS release and screen size in pixels.
        String deviceDesc = String.format("App %s channel %s %s Android %s %d x %d",
                "1.5.311", "yingyongbao0", Build.MODEL,
                Build.VERSION.RELEASE, AppContext.getScreenWidth(), AppContext.getScreenHeight());
        // channel is written as a bare JSON number (0), while quick and device are quoted strings.
        String paramJson = String.format(
                "{ \"os\":\"android\", " +
                        "\"quick\": \"%s\", " +
                        "\"channel\":%d, " +
                        "\"device\": \"%s\" " +
                        "}", "web", 0, deviceDesc);
        host.eventSender.sendEvent("onGetAppLoginType", paramJson);
    }
}
