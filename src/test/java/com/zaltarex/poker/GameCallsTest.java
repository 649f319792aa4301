/*
 * Each test builds MainActivity through Launch.main(), which follows StartActivity to it and
 * grants the phone permission. The test then calls the game's natives with eventSender.callNative
 * and reads the answers recorded in eventSender.sent. Answers posted to the main looper, or to
 * dialog clicks, are only recorded after idle(). For saving files while storage is not granted,
 * MainActivity starts UtilsTransActivity. save() builds that activity from the started intent, and
 * the test then plays Android's reply through onRequestPermissionsResult or through the rationale
 * and settings dialogs.
 */
package com.zaltarex.poker;

import static com.zaltarex.poker.GameHostTest.idle;
import static com.zaltarex.poker.GameHostTest.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.quicksdk.apiadapter.tencent.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game's native calls from the app's start: WeChat/QQ login, logout, role report, share and
 * save file.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    /**
     * Order matters: requests are compared to this array with assertArrayEquals, and STORAGE[1],
     * the write permission, is the one given a rationale.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** "wx"/"wechat" log in with WeChat, "qq" with QQ; another value sends nothing. */
    @Test
    public void platformLoginReturnsTheUser() throws Exception {
        MainActivity main = Launch.main();
        List<String> sent = main.eventSender.sent;

        // Upper-case "WX" still logs in with WeChat, so the name is matched without regard to
        // case. The answer is read with no idle(), so it is recorded during the call.
        main.eventSender.callNative("sdkLogin", "WX");
        JSONObject wechat = json(last(sent), "sdkLogin");
        assertEquals("Wechat", wechat.getString("platform"));
        main.eventSender.callNative("sdkLogin", "wechat");
        // "wx" and "wechat" lead to the same WeChat user.
        assertEquals(wechat.getString("userId"), json(last(sent), "sdkLogin").getString("userId"));
        main.eventSender.callNative("sdkLogin", "qq");
        JSONObject qq = json(last(sent), "sdkLogin");
        assertEquals("QQ", qq.getString("platform"));
        // QQ's login gives its own token, not WeChat's.
        assertTrue(!qq.getString("token").equals(wechat.getString("token")));

        // The size taken before an unknown platform proves that "weibo" adds no event at all, not
        // even an error.
        int count = sent.size();
        main.eventSender.callNative("sdkLogin", "weibo");
        assertEquals(count, sent.size());
    }

    /** Logout answers "onSuccess"; a role reaches the adapter, bad JSON "onError". */
    @Test
    public void logoutAndRoleReport() {
        MainActivity main = Launch.main();

        // is_create is a JSON boolean here; the role is read back from the adapter's singleton,
        // not from an event.
        main.eventSender.callNative("onSetGameRoleInfo", "{\"gameRoleName\":\"雀神\",\"gameRoleID\":\"r42\",\"is_create\":true}");
        GameRoleInfo role = UserAdapter.getInstance().getGameRoleInfo();
        assertEquals("雀神", role.getGameRoleName());
        assertEquals("r42", role.getGameRoleID());
        // The same fields with is_create given as the string "yes" are not accepted, and the game
        // gets onError.
        main.eventSender.callNative("onSetGameRoleInfo", "{\"gameRoleName\":\"x\",\"gameRoleID\":\"1\",\"is_create\":\"yes\"}");
        assertEquals("onSetGameRoleInfo onError", last(main.eventSender.sent));

        // The logout answer is posted, so the looper must run before it appears in sent.
        main.eventSender.callNative("sdkLogout", "");
        idle();
        assertEquals("sdkLogout onSuccess", last(main.eventSender.sent));
    }

    /** A share to a platform or picked on the sheet reaches the game; cancel is reported;
     * a missing field shares nothing. */
    @Test
    public void shareReportsItsResult() {
        MainActivity main = Launch.main();
        List<String> sent = main.eventSender.sent;
        // Shared fields of every share below; the last share leaves out "url".
        String fields = "\"title\":\"扑克\",\"title_url\":\"https://t.example\",\"text\":\"来玩\",\"image_url\":\"https://i.example/a.png\"";

        // A named platform shares at once and answers onSuccess with no sheet and no idle().
        main.eventSender.callNative("onAppShare", "{\"platform\":\"QQ\"," + fields + ",\"url\":\"https://u.example\"}");
        assertEquals("onAppShare onSuccess", last(sent));

        // With no platform, a sheet (the latest AlertDialog) lets the user choose. Its neutral
        // button cancels.
        main.eventSender.callNative("onAppShare", "{" + fields + ",\"url\":\"https://u.example\"}");
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        sheet.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("onAppShare onCancel", last(sent));
        main.eventSender.callNative("onAppShare", "{" + fields + ",\"url\":\"https://u.example\"}");
        // The positive button picks a platform, and the posted result is onSuccess.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("onAppShare onSuccess", last(sent));

        // Without "url", nothing is sent, not even onError.
        int count = sent.size();
        main.eventSender.callNative("onAppShare", "{\"platform\":\"QQ\"," + fields + "}");
        assertEquals(count, sent.size());
    }

    /** With storage allowed, text, binary and image data are written and the path sent;
     * a path outside the folder answers "". */
    @Test
    public void saveFileWritesInsideItsFolder() throws Exception {
        MainActivity main = Launch.main();
        // Storage is not granted yet, so the save waits on UtilsTransActivity.
        UtilsTransActivity ask = save(main, "{\"data\":\"hello\",\"file_path\":\"notes/a.txt\"}");
        // Granting in the shadow before delivering the result makes later permission checks see
        // storage as allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ask.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Files go under .xnt365poker on external storage, and the event carries the absolute path
        // of the written file.
        File dir = new File(Environment.getExternalStorageDirectory(), ".xnt365poker");
        assertEquals("onAppSaveFile " + dir.getPath() + "/notes/a.txt", last(main.eventSender.sent));
        assertEquals("hello", new String(Files.readAllBytes(new File(dir, "notes/a.txt").toPath())));
        assertTrue(ask.isFinishing());

        // Allowed now: no activity asks again.
        main.eventSender.callNative("onAppSaveFile", "{\"data\":\"AQID\",\"file_path\":\"b.bin\",\"type\":\"binary\"}");
        // With type "binary", data is Base64: "AQID" gives the bytes 1, 2, 3.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "b.bin").toPath()));
        // With type "image", the "data:image/png;base64," prefix is dropped and the rest is
        // decoded; the six asserted bytes come from "iVBORw0K".
        main.eventSender.callNative("onAppSaveFile", "{\"data\":\"data:image/png;base64,iVBORw0K\",\"file_path\":\"c.png\",\"type\":\"image\"}");
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n'}, Files.readAllBytes(new File(dir, "c.png").toPath()));
        assertEquals("onAppSaveFile " + dir.getPath() + "/c.png", last(main.eventSender.sent));

        // ".." leads to a sibling folder whose name starts with the folder's own name. The save
        // must still count it as outside, write nothing and answer an empty path.
        main.eventSender.callNative("onAppSaveFile", "{\"data\":\"x\",\"file_path\":\"../.xnt365poker-x/d.txt\"}");
        assertEquals("onAppSaveFile ", last(main.eventSender.sent));
        assertTrue(!new File(dir.getParentFile(), ".xnt365poker-x/d.txt").exists());
    }

    /** A denial answers "" and offers the settings; the rationale's buttons stop or ask. */
    @Test
    public void saveFileDeniedOrRationale() {
        MainActivity main = Launch.main();
        String message = "{\"data\":\"hello\",\"file_path\":\"a.txt\"}";
        Application app = RuntimeEnvironment.getApplication();

        UtilsTransActivity ask = save(main, message);
        // Both permissions denied: the game gets an empty path at once, and a dialog offers the
        // settings.
        ask.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("onAppSaveFile ", last(main.eventSender.sent));
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("去设置", settings.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", settings.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // "去设置" opens this app's details page in the system settings, named by a package: URI.
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = GameHostTest.started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        assertEquals("package:" + app.getPackageName(), open.getDataString());

        // Only the write permission shows a rationale. That is enough for UtilsTransActivity to
        // show its own dialog instead of requesting, so nothing is requested yet.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], true);
        ask = save(main, message);
        assertEquals(null, shadowOf(ask).getLastRequestedPermission());
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        // The rationale's negative button finishes the asking activity and answers the game with
        // an empty path.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(ask.isFinishing());
        assertEquals("onAppSaveFile ", last(main.eventSender.sent));

        // The rationale flag is still set, so the dialog shows again; its positive button requests
        // both storage permissions.
        ask = save(main, message);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
    }

    /** The game asks to save; storage is not allowed yet, so the asking activity is started. */
    private static UtilsTransActivity save(MainActivity main, String message) {
        // Skips the permission-request intents Android starts, then checks that the next started
        // activity is UtilsTransActivity. setup() runs it through its start, where it asks.
        main.eventSender.callNative("onAppSaveFile", message);
        Intent intent = GameHostTest.started();
        assertEquals(UtilsTransActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UtilsTransActivity.class, intent).setup().get();
    }

    /**
     * Assumes at least one event was sent; an empty list throws.
     */
    private static String last(List<String> sent) {
        return sent.get(sent.size() - 1);
    }
}
