package com.zaltarex.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.util.List;

import app.base.context.AppContext;
import game.engine.events.EventSender;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game host from the app's start: launch, SDK init, device info, the running state, the load
 * error dialog, restart and the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostTest {

    /** The launch data reaches MainActivity, the game pack is unpacked, the phone
     * permission inits QuickSDK and the splash and overlay cover the game. */
    @Test
    public void launchUnpacksTheGameAndInitsTheSdk() throws Exception {
        App.patchUrl = Launch.NO_PATCH_SERVER;
        Uri data = Uri.parse("poker://room/42");
        Intent launcher = new Intent(Intent.ACTION_MAIN).setData(data)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        Robolectric.buildActivity(StartActivity.class, launcher).setup();
        Intent intent = Launch.next();
        while (!MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = Launch.next();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // An interrupted request comes back empty; the answer to the pending one inits QuickSDK.
        main.onRequestPermissionsResult(1, new String[0], new int[0]);
        Launch.answer(main, true);

        assertEquals(data, main.getIntent().getData());
        File games = new File(main.getFilesDir(), "games");
        assertTrue(new File(games, "game.js").exists());
        // index.html is the cached page that every launch deletes, and the zip is gone.
        assertFalse(new File(games, "index.html").exists());
        assertFalse(new File(games, "games.zip").exists());
        assertTrue(main.sdkInitialized);
        assertEquals(2, main.eventSender.getContainer().getChildCount());
        assertEquals(1, app.sdk.bridge.GameHost.pendingStateCount);

        // Unpacking that failed left the zip: the next launch unpacks again.
        new File(games, "game.js").delete();
        new File(games, "games.zip").createNewFile();
        Launch.main();
        assertTrue(new File(games, "game.js").exists());
    }

    /** The phone ids and android id reach the game, the emulator's id is sent empty. */
    @Test
    public void deviceInfoReachesTheGame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setImei(0, "861234567890123");
        shadowOf(telephony).setMeid("A0000012345678");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        MainActivity main = Launch.main();

        main.eventSender.callNative("onAppIMEIResult", "");
        List<String> sent = main.eventSender.sent;
        JSONObject info = json(sent.get(sent.size() - 2), "onAppIMEIResult");
        assertEquals("861234567890123", info.getString("imei1"));
        assertEquals("", info.getString("imei2"));
        assertEquals("A0000012345678", info.getString("meid"));
        assertEquals("a1b2c3", info.getString("android_id"));
        JSONObject type = json(sent.get(sent.size() - 1), "onGetAppLoginType");
        assertEquals("web", type.getString("quick"));
        assertEquals(0, type.getInt("channel"));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        main.eventSender.callNative("onAppIMEIResult", "");
        assertEquals("", json(sent.get(sent.size() - 2), "onAppIMEIResult").getString("android_id"));
    }

    /** Only "running" takes the splash and overlay off the game. */
    @Test
    public void runningStateClearsTheImages() {
        MainActivity main = Launch.main();
        View splash = main.splashView;

        main.eventSender.callNative("@onState", "{\"state\":\"loading\"}");
        idle();
        assertEquals(2, main.eventSender.getContainer().getChildCount());

        main.eventSender.callNative("@onState", "{\"state\":\"running\"}");
        idle();
        assertEquals(0, main.eventSender.getContainer().getChildCount());
        assertNull(main.splashView);
        assertNull(main.overlayView);
        assertNull(splash.getParent());
    }

    /** A load error asks to retry, and retry starts the launcher afresh; other errors
     * show nothing. */
    @Test
    public void loadErrorRetriesFromTheLauncher() {
        MainActivity main = Launch.main();

        main.eventSender.callNative("@onError", "{\"error\":\"script\"}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        main.eventSender.callNative("@onError", "{\"error\":\"load\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("连接网络失败，是否重试？", shadowOf(dialog).getMessage().toString());
        assertEquals("否", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString().trim());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent restart = started();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Restart brings the game up again on a new engine, covered by the splash. */
    @Test
    public void restartReloadsTheGame() {
        MainActivity main = Launch.main();
        EventSender before = main.eventSender;
        main.eventSender.callNative("@onState", "{\"state\":\"running\"}");
        idle();

        main.eventSender.callNative("restart", "");
        idle();
        // The activity is created again: the new one is the game's activity now.
        assertTrue(main.isDestroyed());
        MainActivity again = (MainActivity) AppContext.getActivity();
        assertNotSame(before, again.eventSender);
        assertNotNull(again.splashView);
        assertEquals(2, again.eventSender.getContainer().getChildCount());
        again.eventSender.callNative("@onState", "{\"state\":\"running\"}");
        idle();
        assertEquals(0, again.eventSender.getContainer().getChildCount());
    }

    /** Back shows the exit dialog with words on both buttons; cancel keeps the game. */
    @Test
    public void backShowsTheExitDialog() {
        MainActivity main = Launch.main();

        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.eventSender.released);
    }

    static JSONObject json(String event, String name) throws Exception {
        assertTrue(event, event.startsWith(name + " "));
        return new JSONObject(event.substring(name.length() + 1));
    }

    /** The next activity the app started, past Android's permission requests. */
    static Intent started() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
