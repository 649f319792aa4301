/*
 * Native callback that takes a host but ignores it and does nothing with any message.
 */
package app.sdk.bridge;

import org.egret.runtime.launcherInterface.INativePlayer;

public class EmptyCallback implements INativePlayer.INativeInterface {

    public EmptyCallback(GameHost host) {

    }

    @Override
    public void callback(String message) {

    }
}
