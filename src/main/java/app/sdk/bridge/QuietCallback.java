/*
 * Native callback that accepts a host but ignores it and does nothing when called.
 */
package app.sdk.bridge;

import org.egret.runtime.launcherInterface.INativePlayer;

public class QuietCallback implements INativePlayer.INativeInterface {

    public QuietCallback(GameHost host) {

    }

    @Override
    public void callback(String message) {

    }
}
