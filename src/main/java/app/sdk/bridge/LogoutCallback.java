/*
 * Native callback that logs the current user out through the QuickSDK user API, using the main
 * activity.
 */
package app.sdk.bridge;

import com.quicksdk.User;
import com.zaltarex.poker.MainActivity;

import org.egret.runtime.launcherInterface.INativePlayer;

public class LogoutCallback implements INativePlayer.INativeInterface {

    public final MainActivity activity;

    public LogoutCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(String message) {
        User.getInstance().logout(activity);
    }
}
