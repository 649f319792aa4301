/*
 * Counts "running" state reports from the native player against GameHost's shared static
 * pendingStateCount. Once the count reaches zero or below, it posts ClearImageViewsTask to the UI
 * thread to remove the splash images. Other states, and messages that are not JSON, are only
 * logged.
 */
package app.sdk.bridge;

import android.util.Log;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

public class StateCallback implements INativePlayer.INativeInterface {

    public final GameHost host;

    public StateCallback(GameHost host) {
        this.host = host;
    }

    @Override
    public void callback(final String message) {
        Log.e("MainActivity", "Native get onState message: " + message);
        try {
            JSONObject data = new JSONObject(message);
            if (data.has("state") && data.getString("state").equals("running")) {
                // For example, with a count of 2, the first running report leaves 1 and the second
                // reaches 0 and clears. Later reports drive the count negative and post the task
                // again, which then finds both views already null.
                if (--GameHost.pendingStateCount <= 0) {
                    // 计数归零后，在UI线程移除图片
                    host.runOnUiThread(new ClearImageViewsTask(host));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
