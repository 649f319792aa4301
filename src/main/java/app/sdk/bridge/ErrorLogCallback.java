/*
 * Native error callback that only writes each received message to the error log.
 */
package app.sdk.bridge;

import android.util.Log;

import org.egret.runtime.launcherInterface.INativePlayer;

public class ErrorLogCallback implements INativePlayer.INativeInterface {

    public ErrorLogCallback(GameHost host) {

    }

    @Override
    public void callback(final String message) {
        Log.e("MainActivity", "Native get onError message: " + message);
    }
}
