/*
 * Starts a login chosen by the game. "quicksdk" (in any case) goes through the QuickSDK user
 * login. Any other value sets WeChat as the primary and QQ as the secondary ShareSDK platform,
 * both sharing one listener, and then requests user info from whichever one the message names.
 */
package app.sdk.bridge;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.quicksdk.User;
import com.zaltarex.poker.MainActivity;

import org.egret.runtime.launcherInterface.INativePlayer;

public class LoginCallback implements INativePlayer.INativeInterface {

    public final MainActivity activity;

    public LoginCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(final String message) {
        if (message.toLowerCase().equals("quicksdk")) {
            User.getInstance().login(activity);
            // Passing 0, 0 turns off the transition animation for the login screen that was just
            // opened.
            activity.overridePendingTransition(0, 0);
        } else {
            //配置并选择登录方式
            PlatformConfig platformConfig = PlatformConfig.Holder.INSTANCE;
            // One AppLoginListener instance serves both platforms, so it receives results from
            // whichever platform was used.
            AppLoginListener listener = new AppLoginListener(platformConfig);
            platformConfig.primaryPlatform = ShareSDK.getPlatform(Wechat.NAME);
            platformConfig.secondaryPlatform = ShareSDK.getPlatform(QQ.NAME);
            platformConfig.primaryPlatform.SSOSetting(false);
            platformConfig.secondaryPlatform.SSOSetting(false);
            platformConfig.primaryPlatform.setPlatformActionListener(listener);
            platformConfig.secondaryPlatform.setPlatformActionListener(listener);

            // The raw message goes to configurePlatform before the switch. A value other than
            // wechat, wx or qq is configured but starts no login.
            platformConfig.configurePlatform(message);
            switch (message.toLowerCase()){
                case "wechat":
                case "wx":
                    // Passing null to showUser asks for the signed-in user's own info. The outcome
                    // arrives at the shared listener.
                    platformConfig.primaryPlatform.showUser(null);
                    break;
                case "qq":
                    platformConfig.secondaryPlatform.showUser(null);
                    break;
            }
        }
    }
}
