package app.sdk.bridge;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Result of a WeChat/QQ login: the platform's user goes to the game on sdkLogin as JSON with the
 * platform's name; an error answers "onError", a cancel "onCancel".
 */
public class AppLoginListener implements PlatformActionListener {

    public final PlatformConfig platformConfig;

    public AppLoginListener(PlatformConfig platformConfig) {
        this.platformConfig = platformConfig;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        HashMap<String, Object> user = new HashMap<>(res);
        user.put("platform", platform.getName());
        platformConfig.eventSender.sendEvent("sdkLogin", new JSONObject(user).toString());
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        throwable.printStackTrace();
        platformConfig.eventSender.sendEvent("sdkLogin", "onError");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        platformConfig.eventSender.sendEvent("sdkLogin", "onCancel");
    }
}
