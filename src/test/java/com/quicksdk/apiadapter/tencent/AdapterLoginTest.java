/*
 * Robolectric tests of login through the adapter. The game's native calls open the agreement
 * dialog; the test then clicks its buttons or feeds flags, wakeups, relations and anti-addiction
 * instructions to the listeners that YSDKApi holds. Outcomes are read from the strings sent back
 * to the game, from toasts and dialogs, and from the login record returned by
 * YSDKApi.getLoginRecord. The helpers at the end build the result objects that the listeners
 * receive.
 */
package com.quicksdk.apiadapter.tencent;

import static com.quicksdk.apiadapter.tencent.Steps.idle;
import static com.quicksdk.apiadapter.tencent.Steps.json;
import static com.quicksdk.apiadapter.tencent.Steps.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.sdk.bridge.AgreementSpan;

import com.quicksdk.apiadapter.ui.Dialog_qk_tencent_login_with_agreement;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.zaltarex.poker.Launch;
import com.zaltarex.poker.MainActivity;
import com.zaltarex.poker.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** QuickSDK login through the adapter and YSDK's callbacks to it. */
@RunWith(RobolectricTestRunner.class)
public class AdapterLoginTest {

    /** The dialog logs in with QQ or WeChat; a valid record skips the dialog; YSDK's logout. */
    @Test
    public void gameLoginThroughYsdk() throws Exception {
        MainActivity main = Steps.main();
        // Every reply to the game is appended to this list, and last() reads the most recent one.
        List<String> sent = main.eventSender.sent;
        main.eventSender.callNative("sdkLogin", "quicksdk");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Dialog_qk_tencent_login_with_agreement && dialog.isShowing());
        TextView agreement = dialog.findViewById(R.id.qk_txt_agreement);
        Spanned text = (Spanned) agreement.getText();
        AgreementSpan link = text.getSpans(0, text.length(), AgreementSpan.class)[0];
        // The span covers exactly the link string appended after the agreement text.
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(agreement);
        // Tapping the link starts an ACTION_VIEW activity.
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        dialog.findViewById(R.id.qk_btn_qq).performClick();
        idle();
        assertFalse(dialog.isShowing());
        JSONObject qq = json(last(sent), "sdkLogin");
        // The user name is the platform prefix followed by the uid, giving "QQ_" plus the uid
        // here.
        assertEquals("QQ_" + qq.getString("uid"), qq.getString("UserName"));
        // The token is Base64-encoded JSON whose platform field is "qq". Flag 0 is Base64.DEFAULT.
        assertEquals("qq", new JSONObject(new String(Base64.decode(qq.getString("token"), 0))).getString("platform"));
        assertEquals("1", UserAdapter.getInstance().getUserInfo(main).getRealName());
        assertTrue(YSDKApi.antiAddictGameStarted);

        // With a valid login record, a second sdkLogin shows no new dialog and reports the same
        // uid again.
        int dialogs = ShadowDialog.getShownDialogs().size();
        main.eventSender.callNative("sdkLogin", "quicksdk");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(qq.getString("uid"), json(last(sent), "sdkLogin").getString("uid"));

        main.eventSender.callNative("sdkLogout", "");
        assertEquals("sdkLogout onSuccess", last(sent));
        // Logging in with the other button gives a "WX_" prefix and a different uid.
        JSONObject wx = Steps.login(main, R.id.qk_btn_wx);
        assertEquals("WX_" + wx.getString("uid"), wx.getString("UserName"));
        assertNotEquals(qq.getString("uid"), wx.getString("uid"));

        // YSDK's own logout keeps no user, so the next login through the dialog reaches the game
        YSDKApi.getUserListener().OnLoginNotify(flag(3105));
        assertEquals("sdkLogout onSuccess", last(sent));
        assertEquals(wx.getString("uid"), Steps.login(main, R.id.qk_btn_wx).getString("uid"));
    }

    /** Each login flag YSDK reports; a missing QQ shows one dialog and fails once. */
    @Test
    public void loginFlags() throws Exception {
        MainActivity main = Steps.main();
        UserListener ysdk = YSDKApi.getUserListener();
        main.eventSender.callNative("sdkLogin", "quicksdk");
        Dialog login = ShadowDialog.getLatestDialog();

        // Each of these flags only shows a toast. The login dialog stays open and remains the
        // latest dialog.
        ysdk.OnLoginNotify(flag(1001));
        assertEquals("用户取消授权，请重试", ShadowToast.getTextOfLatestToast());
        ysdk.OnLoginNotify(flag(2003));
        assertEquals("用户拒绝了授权，请重试", ShadowToast.getTextOfLatestToast());
        ysdk.OnLoginNotify(flag(1002));
        assertEquals("QQ登录失败，请重试", ShadowToast.getTextOfLatestToast());
        ysdk.OnLoginNotify(flag(3100));
        assertEquals("您尚未登录或者之前的登录已过期，请重试", ShadowToast.getTextOfLatestToast());
        assertSame(login, ShadowDialog.getLatestDialog());
        assertTrue(login.isShowing());

        int dialogs = ShadowDialog.getShownDialogs().size();
        int toasts = ShadowToast.shownToastCount();
        // Flag 1004 shows exactly one extra dialog, an alert about the missing app.
        ysdk.OnLoginNotify(flag(1004));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的手机没有安装QQ，请到官网下载最新版本的QQ后再进行登录", shadowOf(missing).getMessage());
        // Confirming the alert produces exactly one toast, carrying ret.msg, which the flag helper
        // sets to "flag 1004".
        missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("flag 1004", ShadowToast.getTextOfLatestToast());

        ysdk.OnLoginNotify(flag(3101));
        assertEquals("游戏温馨提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Flag 3103 shows a toast and also closes the login dialog.
        ysdk.OnLoginNotify(flag(3103));
        assertEquals("用户需要实名认证,请实名认证后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isShowing());
        ysdk.OnLoginNotify(flag(3105));
        assertEquals("sdkLogout onSuccess", last(main.eventSender.sent));
    }

    /** Wakeups by the same or another account, and the relation broadcast. */
    @Test
    public void wakeupAndRelation() throws Exception {
        MainActivity main = Steps.main();
        Steps.login(main, R.id.qk_btn_qq);
        // Logged in with one platform, a wakeup from the other platform triggers the
        // different-account alert.
        Intent fromWx = new Intent().putExtra(YSDKApi.EXTRA_WAKEUP_PLATFORM, "WX");
        main.onNewIntent(fromWx);
        AlertDialog diff = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("异账号提示", shadowOf(diff).getTitle());
        // The positive button keeps the current account, platform 1. The neutral button below
        // switches to the waking one, platform 2.
        diff.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, record().platform);
        main.onNewIntent(fromWx);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(2, record().platform);

        int dialogs = ShadowDialog.getShownDialogs().size();
        // The wakeup now matches the logged-in platform, so no dialog appears and the record flag
        // stays 0.
        main.onNewIntent(fromWx);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(0, record().flag);
        WakeupRet needLogin = new WakeupRet();
        // Wakeup flag 3301 leaves a non-zero flag on the login record.
        needLogin.flag = 3301;
        YSDKApi.getUserListener().OnWakeupNotify(needLogin);
        assertNotEquals(0, record().flag);

        final List<String> results = new ArrayList<>();
        // The receiver filters on the package name used as the action, and the result arrives in
        // the "Result" extra.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("Result"));
            }
        }, new IntentFilter(main.getPackageName()));
        UserRelationRet relation = new UserRelationRet();
        relation.nickName = "牌友";
        YSDKApi.getUserListener().OnRelationNotify(relation);
        // Local broadcasts are delivered through the main looper, so it must be idled before the
        // result is read.
        idle();
        assertEquals(relation.toString(), results.get(0));
    }

    /** Anti-addiction dialog (one at a time), web popup (modal 1 logs out), window close. */
    @Test
    public void antiAddiction() throws Exception {
        MainActivity main = Steps.main();
        AntiAddictListener anti = YSDKApi.getAntiAddictListener();
        YSDKApi.executed.clear();
        anti.onTimeLimitNotify(instruction(1, 0));
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("健康游戏提示", shadowOf(tip).getTitle());
        // While one prompt is open, a second instruction neither replaces it nor executes, so only
        // one instruction is recorded.
        anti.onLoginLimitNotify(instruction(2, 0));
        assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, YSDKApi.executed.size());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming a modal-0 tip sends nothing to the game.
        assertTrue(main.eventSender.sent.isEmpty());

        // Type 3 shows a popup whose web view loads the instruction's url. With modal 1, closing
        // it logs the user out.
        AntiAddictRet page = instruction(3, 1);
        anti.onTimeLimitNotify(page);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WebView web = popup.getContentView().findViewById(R.id.pop_window_webview);
        assertEquals(page.url, shadowOf(web).getLastLoadedUrl());
        popup.getContentView().findViewById(R.id.pop_window_close).performClick();
        assertFalse(popup.isShowing());
        assertEquals("sdkLogout onSuccess", last(main.eventSender.sent));

        // Closing the real-name window shows a toast and reopens the login dialog.
        YSDKApi.getAntiRegisterWindowCloseListener().onWindowClose();
        assertEquals("实名认证弹窗关闭,请重新登录游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dialog_qk_tencent_login_with_agreement);

        // A prompt left open when its activity goes does not silence the next activity's prompts.
        anti.onTimeLimitNotify(instruction(1, 0));
        AlertDialog left = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt is left open while its activity finishes. The new main activity must still
        // get a fresh prompt.
        main.finish();
        Launch.main();
        YSDKApi.getAntiAddictListener().onTimeLimitNotify(instruction(1, 0));
        assertNotSame(left, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Builds a login result with the given flag and msg "flag N", which is what the toast after
     * flag 1004 shows.
     */
    private static UserLoginRet flag(int flag) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.msg = "flag " + flag;
        return ret;
    }

    /**
     * YSDKApi fills the passed object with the stored login record.
     */
    private static UserLoginRet record() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret;
    }

    /**
     * Builds an anti-addiction instruction. type and modal select the dialog, popup and logout
     * behaviour checked above.
     */
    private static AntiAddictRet instruction(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.ruleFamily = "xg_work_tip";
        ret.type = type;
        ret.modal = modal;
        ret.title = "健康游戏提示";
        ret.content = "您今日游戏时间已达上限";
        ret.url = "https://anti.example/notice";
        return ret;
    }
}
