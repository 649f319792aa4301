// Stand-in for ShareSDK's Platform: showUser authorizes with the platform's developer info and
// hands the listener a user made from the platform's name and that info.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    /** The action code showUser reports with. */
    static final int ACTION_USER_INFOR = 8;

    private final String name;
    private boolean sso = true;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void SSOSetting(boolean disable) {
        sso = !disable;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Authorizes and reads the user: account, or the platform's own user when null. */
    public void showUser(String account) {
        HashMap<String, Object> devInfo = ShareSDK.DEV_INFO.get(name);
        if (devInfo == null || devInfo.get("AppId") == null) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " has no AppId"));
            return;
        }
        String appId = String.valueOf(devInfo.get("AppId"));
        Object secret = devInfo.containsKey("AppSecret") ? devInfo.get("AppSecret") : devInfo.get("AppKey");
        String userId = account != null ? account : name.toLowerCase() + "_" + Integer.toHexString(appId.hashCode());
        HashMap<String, Object> user = new HashMap<>();
        user.put("userId", userId);
        user.put("nickname", name + "用户");
        user.put("token", Integer.toHexString((userId + ":" + secret).hashCode()));
        listener.onComplete(this, ACTION_USER_INFOR, user);
    }
}
