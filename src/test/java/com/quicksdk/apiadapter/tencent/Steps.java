package com.quicksdk.apiadapter.tencent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ysdk.api.YSDKApi;
import com.zaltarex.poker.Launch;
import com.zaltarex.poker.MainActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Shared steps of the adapter tests; the adapter and YSDK keep their state across tests. */
final class Steps {

    /** MainActivity from the app's start, with no one logged in and no activity started yet. */
    static MainActivity main() throws Exception {
        YSDKApi.logout();
        YSDKApi.antiAddictGameStarted = false;
        // A login dialog left by an earlier test belongs to a window that is gone.
        Field dialog = UserAdapter.class.getDeclaredField("dialog");
        dialog.setAccessible(true);
        dialog.set(UserAdapter.getInstance(), null);
        MainActivity main = Launch.main();
        UserAdapter.getInstance().logout(main);
        main.eventSender.sent.clear();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** The game's QuickSDK login, answered with the dialog's button; the user sent to the game. */
    static JSONObject login(MainActivity main, int button) throws Exception {
        main.eventSender.callNative("sdkLogin", "quicksdk");
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
        return json(last(main.eventSender.sent), "sdkLogin");
    }

    static JSONObject json(String event, String name) throws Exception {
        assertTrue(event, event.startsWith(name + " "));
        return new JSONObject(event.substring(name.length() + 1));
    }

    static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    /** The last message MainActivity logged (its pay and login notifiers log). */
    static String mainLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MainActivity");
        return logs.get(logs.size() - 1).msg;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done, while background threads work; at most seconds. */
    static void await(int seconds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < seconds * 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private Steps() {
    }
}
