/*
 * Native callback that accepts a host but ignores it and ignores every message.
 */
package app.sdk.bridge;

import org.egret.runtime.launcherInterface.INativePlayer;

public class NullCallback implements INativePlayer.INativeInterface {

    public NullCallback(GameHost host) {

    }

    @Override
    public void callback(String message) {

    }
}
