package app.sdk.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mob.MobSDK;
import com.zaltarex.poker.R;

import game.engine.events.EventSender;

import app.base.context.AppContext;

/**
 * Hosts the game engine. The splash and overlay images cover the game until it reports that it is
 * running (StateCallback); the phone permission asked here is answered by the subclass.
 */
public class GameHost extends Activity {

    public static int pendingStateCount = 1;
    public static String deviceInfoJson;

    public EventSender eventSender;
    public ImageView splashView;
    public ImageView overlayView;
    public String imei1 = "";
    public String imei2 = "";
    public String meid = "";

    public static void openUrl(GameHost host, String url) {
        host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.init(this);
        eventSender = new EventSender(this);
        FrameLayout container = eventSender.getContainer();
        setContentView(container);
        // 启动图和遮罩盖在游戏上，直到游戏运行
        splashView = addImage(container, R.drawable.game_splash);
        overlayView = addImage(container, R.drawable.game_overlay);
        pendingStateCount = 1;
        PlatformConfig.Holder.INSTANCE.eventSender = eventSender;
        MobSDK.init(getApplicationContext());

        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imei1 = orEmpty(telephony.getImei(0));
        } catch (Exception e) {
            // Android refused the id: it stays empty.
        }
        try {
            imei2 = orEmpty(telephony.getImei(1));
        } catch (Exception e) {
            // Android refused the id: it stays empty.
        }
        try {
            meid = orEmpty(telephony.getMeid());
        } catch (Exception e) {
            // Android refused the id: it stays empty.
        }
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
    }

    /** Restarts the game: the activity is created again with a new engine. */
    public void reload() {
        recreate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RewardAdCallback.REQUEST_CODE) {
            // An ad closed without a reward gives no data: the game gets an empty type.
            String type = data == null ? null : data.getStringExtra("type");
            eventSender.sendEvent("showRewardAd", type == null ? "" : type);
        }
    }

    private ImageView addImage(FrameLayout container, int drawable) {
        ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageResource(drawable);
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
