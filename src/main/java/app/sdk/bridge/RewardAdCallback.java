package app.sdk.bridge;

import android.content.Intent;

import com.zaltarex.poker.RewardActivity;

import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * Starts RewardActivity for a result with the game's message as its "type"; GameHost sends the
 * result back to the game.
 */
public class RewardAdCallback implements INativePlayer.INativeInterface {

    public static final int REQUEST_CODE = 1001;

    public final GameHost host;

    public RewardAdCallback(GameHost host) {
        this.host = host;
    }

    @Override
    public void callback(String message) {
        Intent intent = new Intent(host, RewardActivity.class);
        intent.putExtra("type", message);
        host.startActivityForResult(intent, REQUEST_CODE);
    }
}
