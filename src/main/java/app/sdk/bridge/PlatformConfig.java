package app.sdk.bridge;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

import game.engine.events.EventSender;

/**
 * Shared state of the ShareSDK login and share: the engine that results go to, and the two login
 * platforms (WeChat first, QQ second).
 */
public final class PlatformConfig {

    public EventSender eventSender;
    public Platform primaryPlatform;
    public Platform secondaryPlatform;

    /** Sets the ShareSDK developer info of the named platform: "wx"/"wechat" or "qq". */
    public void configurePlatform(String name) {
        HashMap<String, Object> devInfo = new HashMap<>();
        switch (name.toLowerCase()) {
            case "wx":
            case "wechat":
                devInfo.put("Id", "1");
                devInfo.put("SortId", "1");
                devInfo.put("AppId", "YOUR_WECHAT_APP_ID");
                devInfo.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
                devInfo.put("BypassApproval", "false");
                devInfo.put("Enable", "true");
                ShareSDK.setPlatformDevInfo(Wechat.NAME, devInfo);
                break;
            case "qq":
                devInfo.put("Id", "2");
                devInfo.put("SortId", "2");
                devInfo.put("AppId", "YOUR_QQ_APP_ID");
                devInfo.put("AppKey", "YOUR_QQ_APP_KEY");
                devInfo.put("ShareByAppClient", "true");
                devInfo.put("Enable", "true");
                ShareSDK.setPlatformDevInfo(QQ.NAME, devInfo);
                break;
        }
    }

    public static final class Holder {
        public static final PlatformConfig INSTANCE = new PlatformConfig();
    }
}
