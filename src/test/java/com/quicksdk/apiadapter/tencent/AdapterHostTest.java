/*
 * Robolectric tests that drive the app's activities and check what they hand to the adapter and to
 * the YSDKApi class: back-key exit, lifecycle forwarding, extend function codes, and splash
 * intents. The static lists YSDKApi.calls and YSDKApi.intents build up across calls, so tests
 * clear them before recording. Steps and Launch supply the started activity and a completed login.
 */
package com.quicksdk.apiadapter.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;

import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSDK;
import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.Sdk;
import com.quicksdk.entity.UserInfo;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.share.ShareApi;
import com.zaltarex.poker.Launch;
import com.zaltarex.poker.MainActivity;
import com.zaltarex.poker.R;
import com.zaltarex.poker.StartActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** What the QuickSDK host asks of the adapter: exit, lifecycle, extend functions, splash intents. */
@RunWith(RobolectricTestRunner.class)
public class AdapterHostTest {

    /** The adapter shows no exit dialog of its own, so the app's shows; exit finishes. */
    @Test
    public void exit() {
        MainActivity main = Launch.main();
        // False means the adapter leaves the exit prompt to the app, which is why the back key
        // shows the app's own alert.
        assertFalse(QuickSDK.getInstance().isShowExitDialog());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("是否退出游戏?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Exit through the SDK must finish the main activity.
        Sdk.getInstance().exit(main);
        assertTrue(main.isFinishing());
    }

    /** MainActivity's lifecycle and new intents reach YSDK. */
    @Test
    public void lifecycleReachesYsdk() {
        // Cleared so the list holds only this controller's calls.
        YSDKApi.calls.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent("again");
        controller.newIntent(intent);
        // This adds onPause, onStop, onRestart, onStart and onResume in that order, matching the
        // middle of the expected list.
        controller.pause().stop().restart().resume();
        // RESULT_OK is -1, which is why the recorded entry reads "onActivityResult 7 -1".
        controller.get().onActivityResult(7, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart",
                "onResume", "onActivityResult 7 -1", "onPause", "onStop", "onDestroy"), calls());
        // The intent passed to newIntent must be the last one forwarded.
        assertEquals(intent, YSDKApi.intents.get(YSDKApi.intents.size() - 1));
    }

    /** Extend functions 101, 999, 1000, 108 (share), 105 (verified info); unknown codes. */
    @Test
    public void extendFunctions() throws Exception {
        MainActivity main = Steps.main();
        // The login uid is needed later to compare against the verified-info callback.
        String uid = Steps.login(main, R.id.qk_btn_qq).getString("uid");
        ExtendAdapter extend = ExtendAdapter.getInstance();
        for (int code : new int[]{101, 105, 999, 1000}) {
            assertTrue(extend.isFunctionSupported(code));
        }
        // 108 is reported unsupported, yet the share calls below still run it.
        assertFalse(extend.isFunctionSupported(108));
        assertFalse(extend.isFunctionSupported(7));

        List<String> performed = ImmersiveIconApi.getInstance().performed;
        // Cleared so the list holds only the actions triggered here.
        performed.clear();
        assertEquals("", extend.callFunction(main, 101));
        assertEquals("", extend.callFunction(main, 999));
        assertEquals("", extend.callFunction(main, 1000));
        // Any unknown code returns this failure string instead of an empty one.
        assertEquals("Failed, no such function", extend.callFunction(main, 7));
        extend.callFunctionWithParams(main, 101);
        extend.callFunctionWithParams(main, 999);
        extend.callFunctionWithParams(main, 1000);
        // callFunction with 101, 999 and 1000 gives bbs, vplayer, transform. The params forms of
        // 101 and 999 add bbs and vplayer, and the params form of 1000 adds nothing.
        assertEquals(Arrays.asList("bbs", "vplayer", "transform", "bbs", "vplayer"), performed);

        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The arguments are the image, title, description and ext. The logged success line
        // includes the Panel path and the ext text.
        extend.callFunctionWithParams(main, 108, image, "标题", "描述", "ext");
        List<ShadowLog.LogItem> share = ShadowLog.getLogsForTag("channel.tencent.share");
        assertEquals("分享成功！  分享路径：Panel 透传信息：ext", share.get(share.size() - 1).msg);
        // Each screenshot share takes the window again; the icon share sends the icon.
        assertTrue(SdkAdapter.getInstance().isInited());
        // Two screenshot shares in a row must produce different bitmaps, because the window is
        // captured again each time.
        extend.callFunction(main, 108);
        Bitmap screen = ShareApi.getInstance().shared;
        extend.callFunctionWithParams(main, 108);
        assertNotSame(screen, ShareApi.getInstance().shared);
        // Android gives the manifest's icon; Robolectric, what it is told.
        BitmapDrawable icon = (BitmapDrawable) main.getDrawable(R.drawable.app_icon);
        // Robolectric has no manifest icon to report, so the icon is registered here before
        // sharing it.
        shadowOf(main.getPackageManager()).setApplicationIcon(main.getPackageName(), icon);
        extend.callFunctionWithParams(main, 108, "标题", "描述", "ext");
        assertSame(icon.getBitmap(), ShareApi.getInstance().shared);

        // The one-element array lets the anonymous callback store a result that the test can read.
        final Object[] result = new Object[1];
        BaseCallBack callBack = new BaseCallBack() {
            @Override
            public void onSuccess(Object... args) {
                result[0] = args[0];
            }

            @Override
            public void onFailed(Object... args) {
                result[0] = "failed";
            }
        };
        extend.callFunctionWithParamsCallBack(main, 7, callBack);
        // An unknown code calls neither onSuccess nor onFailed, so the result stays null.
        assertNull(result[0]);
        extend.callFunctionWithParamsCallBack(main, 105, callBack);
        JSONObject info = (JSONObject) result[0];
        assertEquals(uid, info.getString("uid"));
        assertEquals(18, info.getInt("age"));
        assertTrue(info.getBoolean("realName"));
        UserInfo user = UserAdapter.getInstance().getUserInfo(main);
        // UserInfo returns real-name status and age as strings, "1" and "18", while the callback
        // JSON uses a boolean and an int.
        assertEquals("1", user.getRealName());
        assertEquals("18", user.getAge());
    }

    /** The splash, created through DelegateInstrumentation, reaches YSDK; a second is finished. */
    @Test
    public void splashIntentsReachYsdk() {
        // Both static lists are cleared so that indexes 0, 1 and 2 refer to the intents from this
        // test.
        YSDKApi.calls.clear();
        YSDKApi.intents.clear();
        ActivityController<StartActivity> first = Launch.start();
        assertEquals(Arrays.asList("onCreate"), calls());
        assertEquals(first.getIntent(), YSDKApi.intents.get(0));

        Intent again = new Intent(first.get(), StartActivity.class);
        // A second splash finishes itself. Its intent is still forwarded at index 1, but no second
        // onCreate is recorded.
        StartActivity second = Robolectric.buildActivity(StartActivity.class, again).create().get();
        assertTrue(second.isFinishing());
        assertEquals(Arrays.asList("onCreate"), calls());
        assertEquals(again, YSDKApi.intents.get(1));

        Intent wakeup = new Intent("wakeup");
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()
                .callActivityOnNewIntent(first.get(), wakeup);
        assertEquals(wakeup, YSDKApi.intents.get(2));
        // Once the first splash is gone, the next launch's splash reaches YSDK.
        first.pause().stop().destroy();
        Launch.start();
        assertEquals(Arrays.asList("onCreate", "onCreate"), calls());
        // Let the splashes end, so their threads are done.
        Launch.idle(QuickSdkSplashActivity.SPLASH_MILLIS + 100);
    }

    /** YSDK's lifecycle calls so far, without the activity names. */
    private static List<String> calls() {
        // Joins the entries with commas, strips " MainActivity" or " StartActivity", and splits
        // again, so "onStart MainActivity" becomes "onStart". Entries must not themselves contain
        // commas.
        return Arrays.asList(String.join(",", YSDKApi.calls).replaceAll(" (Main|Start)Activity", "").split(","));
    }
}
