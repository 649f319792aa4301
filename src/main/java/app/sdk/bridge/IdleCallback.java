/*
 * Native callback that accepts a host but ignores it and does nothing when called.
 */
package app.sdk.bridge;

import org.egret.runtime.launcherInterface.INativePlayer;

public class IdleCallback implements INativePlayer.INativeInterface {

    public IdleCallback(GameHost host) {
    }

    @Override
    public void callback(final String message) {
    }
}
