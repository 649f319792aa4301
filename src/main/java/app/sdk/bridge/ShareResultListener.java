/*
 * Reports a ShareSDK share's outcome to the game through PlatformConfig's eventSender, as one
 * fixed word per outcome on the onAppShare event; the platform, action and result data are not
 * passed on.
 */
package app.sdk.bridge;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Result of a share: the game gets "onSuccess", "onError" or "onCancel" on onAppShare.
 */
public class ShareResultListener implements PlatformActionListener {

    /**
     * eventSender is read when each callback runs, so it must be set before a share result
     * arrives.
     */
    public final PlatformConfig platformConfig;

    public ShareResultListener(PlatformConfig platformConfig) {
        this.platformConfig = platformConfig;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        platformConfig.eventSender.sendEvent("onAppShare", "onSuccess");
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        throwable.printStackTrace();
        platformConfig.eventSender.sendEvent("onAppShare", "onError");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        platformConfig.eventSender.sendEvent("onAppShare", "onCancel");
    }
}
