/*
 * Tests the launch-time update check against a local HTTP server. serve answers /patch.json with
 * the patch field, and /app.apk with 100000 zero bytes only while apkServed is set; any other
 * request gets 404. launch writes a patch JSON, starts through Launch.start and waits for
 * StartActivity to finish. It then builds UpdateActivity if that was started and checks that
 * MainActivity was started too. waitFor drives Launch.idle until a condition holds, and the tests
 * read the update screen, its status text, toasts and started intents.
 */
package com.zaltarex.poker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The update check at launch, the update screen, market or direct download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    HttpServer server;
    /**
     * These fields are volatile because the server thread reads them while the test thread sets
     * them between launches.
     */
    volatile String patch;
    volatile boolean apkServed;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The patch is sent as UTF-8 since its description holds Chinese text; a length of -1
            // sends the 404 without a body.
            byte[] body = path.equals("/patch.json") ? patch.getBytes("UTF-8")
                    : path.equals("/app.apk") && apkServed ? new byte[100000] : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static void waitFor(BooleanSupplier done) {
        // Up to 200 rounds of 50 ms idle, 10 s of looper time, then the assertion fails if the
        // condition still does not hold.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Launch.idle(50);
        assertTrue(done.getAsBoolean());
    }

    /** Launches from StartActivity: the game starts, and the update screen, if any, over it. */
    UpdateActivity launch(String patchUrl, int versionCode, boolean force) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // In these tests versionCode 2 gives an update screen and 1 gives none; force decides
        // whether the retry icon shows.
        patch = "{\"versionCode\":" + versionCode + ",\"versionName\":\"1.1\",\"description\":\"新牌局\","
                + "\"url\":\"" + base + "/app.apk\",\"force\":" + force + "}";
        ActivityController<StartActivity> start = Launch.start(patchUrl == null ? base + "/patch.json" : patchUrl);
        waitFor(() -> start.get().isFinishing());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the last one
        UpdateActivity update = null;
        // The last-started intent comes first, so an UpdateActivity here was started after
        // MainActivity, whose intent the next call returns.
        if (intent.getComponent().getClassName().equals(UpdateActivity.class.getName())) {
            update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return update;
    }

    @Test
    public void newerVersionShowsUpdateScreenOverGame() {
        // force true hides the retry icon; with force false the icon shows, and clicking it
        // finishes the screen.
        UpdateActivity update = launch(null, 2, true);
        assertEquals("1.1", update.versionView.getText().toString());
        assertEquals("新牌局", update.descriptionView.getText().toString());
        assertEquals(View.GONE, update.retryIcon.getVisibility());

        update = launch(null, 2, false);
        assertEquals(View.VISIBLE, update.retryIcon.getVisibility());
        update.retryIcon.performClick();
        assertTrue(update.isFinishing());
    }

    @Test
    public void statusOpensMarketOrDownloadsApk() throws Exception {
        UpdateActivity update = launch(null, 2, false);
        PackageInfo market = new PackageInfo();
        // With this market package installed, clicking the status opens a market link aimed at
        // that package instead of downloading.
        market.packageName = "com.tencent.android.qqdownloader";
        shadowOf(update.getPackageManager()).installPackage(market);
        update.statusView.performClick();
        Intent intent = shadowOf(update).getNextStartedActivity();
        assertEquals("market://details?id=com.tencent.tmgp.yuyoupoker101", intent.getDataString());
        assertEquals(market.packageName, intent.getPackage());

        shadowOf(update.getPackageManager()).deletePackage(market.packageName);
        String downUpdate = update.getString(R.string.down_update);
        String downloading = update.getString(R.string.match_downloading);
        List<String> shown = new ArrayList<>();
        // Records every text the status view shows, to check the download's progress steps.
        update.statusView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // The APK path answers 404 here, so the download fails: a failure toast appears, the
        // status returns to down_update, and no install intent is started.
        update.statusView.performClick();
        waitFor(() -> shown.contains(downUpdate));
        assertTrue(ShadowToast.showedToast(update.getString(R.string.match_app_upgrade_fail)));
        assertNull(shadowOf(update).getNextStartedActivity());

        shown.clear();
        apkServed = true;
        update.statusView.performClick();
        waitFor(() -> shown.contains(downUpdate));
        // shown[0] is the plain downloading text, the entry before last is the 100% step, and the
        // final text is down_update again.
        assertEquals(List.of(downloading, downloading + "100%", downUpdate), List.of(shown.get(0),
                shown.get(shown.size() - 2), update.statusView.getText().toString()));
        intent = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The APK is handed out as a FileProvider content URI with read permission granted;
        // reading it back gives the server's 100000 bytes.
        assertEquals("content://com.zaltarex.poker.fileprovider/update/update.apk", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream apk = update.getContentResolver().openInputStream(intent.getData())) {
            assertEquals(100000, apk.readAllBytes().length);
        }
    }

    @Test
    public void noNewerVersionOrUnreachablePatchStillStartsGame() throws Exception {
        // versionCode 1 is no newer, so neither an update screen nor a toast appears.
        assertNull(launch(null, 1, false));
        assertNull(ShadowToast.getLatestToast());
        // An unreachable patch server shows an error toast, but MainActivity still starts, as
        // launch asserts.
        assertNull(launch(Launch.NO_PATCH_SERVER, 2, false));
        assertEquals("更新出错，请稍后再试(1002)...", ShadowToast.getTextOfLatestToast());

        // A patch that can't be read still waits for the splash to end before the game starts.
        patch = "{";
        App.patchUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/patch.json";
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).create();
        // Sleeping does not run Launch.idle, so no activity has been started yet; only waitFor's
        // idling lets StartActivity finish.
        Thread.sleep(1000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> start.get().isFinishing());
    }
}
