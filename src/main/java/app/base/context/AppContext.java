package app.base.context;

import android.app.Activity;
import android.content.Context;

/**
 * The app's context and screen size, from the game's activity (set by GameHost.onCreate), which
 * also carries the app-wide dialogs.
 */
public final class AppContext {

    private static Activity activity;

    public static void init(Activity gameActivity) {
        activity = gameActivity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Context getContext() {
        return activity.getApplicationContext();
    }

    public static int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
