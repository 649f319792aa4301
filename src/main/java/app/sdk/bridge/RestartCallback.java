/*
 * Native callback that reloads the game by calling the host's reload method on every message.
 */
package app.sdk.bridge;

import org.egret.runtime.launcherInterface.INativePlayer;

public class RestartCallback implements INativePlayer.INativeInterface {

    public final GameHost host;

    public RestartCallback(GameHost host) {
        this.host = host;
    }

    @Override
    public void callback(String message) {
        host.reload();
    }
}
