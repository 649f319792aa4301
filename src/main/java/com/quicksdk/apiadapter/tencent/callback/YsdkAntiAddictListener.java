/*
 * Turns YSDK anti-addiction notices into on-screen prompts for the activity given at construction.
 * Both limit callbacks pass successful results to executeInstruction, which picks an alert dialog
 * or a web popup by the result's type and reports the execution back to YSDK. The static busy flag
 * is set before a prompt is built and cleared by that prompt's close button, so a notice that
 * arrives while a prompt is open is dropped, not queued. When modal is 1, closing the prompt also
 * logs the user out. Closing the real-name window instead cancels the pending login and reopens
 * the login view.
 */
package com.quicksdk.apiadapter.tencent.callback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.UserAdapter;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * Receives YSDK anti-addiction instructions and the real-name window close event. The flag
 * mAntiAddictExecuteState is static, so all instances share it and at most one prompt shows at a
 * time. A new activity's listener clears it, since a prompt left open went with the old window.
 */
public class YsdkAntiAddictListener implements AntiAddictListener, AntiRegisterWindowCloseListener {
    /**
     * Reuses the adapter's log tag, so these messages appear alongside the rest of the Tencent
     * adapter's logs.
     */
    public static final String TAG = ActivityAdapter.TAG;
    /**
     * True from the moment a dialog or popup is started until its button is pressed; being public,
     * code outside this class can also read or write it.
     */
    public static boolean mAntiAddictExecuteState = false;
    /**
     * Hosts every dialog, popup, toast and resource lookup, and is the activity handed to logout
     * when modal is 1.
     */
    private Activity mainActivity;

    public YsdkAntiAddictListener(Activity mainActivity) {
        this.mainActivity = mainActivity;
        changeExecuteState(false);
    }

    @Override
    public void onTimeLimitNotify(AntiAddictRet ret) {
        // Only a zero ret goes further; any other value ends the call with nothing shown and
        // nothing reported.
        if (ret.ret == 0) { // 非0为接口调用失败
            // The rule family does not steer the outcome: each branch breaks at once, and every
            // successful notice reaches executeInstruction the same way.
            switch (ret.ruleFamily) {
                case "xg_holiday_tip":
                case "xg_guset":
                    break;
                case "xg_work_noplay":
                case "xg_alltime_noplaytime":
                case "xg_work_tip":
                case "xg_holiday_noplay":
                default:
                    break;
            }
            this.executeInstruction(ret);
        }
    }

    @Override
    public void onLoginLimitNotify(AntiAddictRet ret) {
        // Handled exactly like onTimeLimitNotify, so login-time and play-time limits produce the
        // same prompts.
        if (ret.ret == 0) { // 非0为接口调用失败
            switch (ret.ruleFamily) {
                case "xg_holiday_tip":
                case "xg_guset":
                    break;
                case "xg_work_noplay":
                case "xg_alltime_noplaytime":
                case "xg_work_tip":
                case "xg_holiday_noplay":
                default:
                    break;
            }
            this.executeInstruction(ret);
        }
    }


    /**
     * 根据运营(modal)指示，提示玩家，或执行特定的动作
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void executeInstruction(final AntiAddictRet ret) {
        // Copied into a final local so both click handlers, which run after this method returns,
        // can decide whether to force a logout.
        final int modal = ret.modal;
        Log.d(TAG, "executeInstruction: type == " + ret.type);

        // Types 1 and 2 share the dialog path and type 3 uses the web popup; any other type shows
        // nothing, leaves the flag alone and sends no report.
        switch (ret.type) {
            case 1:
            case 2: // 对话框提醒

                // If a prompt is already open, the instruction is skipped entirely, including its
                // report to YSDK.
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mainActivity);
                    builder.setTitle(ret.title);
                    builder.setMessage(ret.content);
                    builder.setPositiveButton("知道了", new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int
                                        whichButton) {
                                    // With modal 1 the button press also logs the user out through
                                    // UserAdapter; any other modal value only closes the dialog
                                    // and clears the flag.
                                    if (modal == 1) {
                                        Log.d(TAG, "onClick: 强制用户下线");
                                        UserAdapter.getInstance().logout(mainActivity);
                                    }
                                    changeExecuteState(false);
                                }
                            });
                    // The dialog is not cancelable, so its button is the only way to close it.
                    // That button clears the busy flag, as does the next activity's listener.
                    builder.setCancelable(false);
                    builder.show();

                    // The report goes out right after the dialog is shown, stamped with the
                    // current wall-clock time in milliseconds, not when the player presses the
                    // button.
                    YSDKApi.reportAntiAddictExecute(ret,
                            System.currentTimeMillis());
                }
                break;
            case 3: // 网页弹窗提醒
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    // Layout and view IDs are found by resource name at run time, so the host app
                    // must package resources with these exact names; getIdentifier returns 0 for a
                    // missing name, which the logs below make visible.
                    int layoutResId = mainActivity.getResources().getIdentifier("pop_window_web_layout", "layout", mainActivity.getPackageName());
                    View popwindowView = View.inflate(mainActivity, layoutResId, null);
                    int webViewResId = mainActivity.getResources().getIdentifier("pop_window_webview", "id", mainActivity.getPackageName());
                    int closeButtonResId = mainActivity.getResources().getIdentifier("pop_window_close", "id", mainActivity.getPackageName());
                    Log.d(TAG, "layoutResId====" + layoutResId);
                    Log.d(TAG, "webViewResId====" + webViewResId);
                    Log.d(TAG, "closeButtonResId====" + closeButtonResId);
                    WebView webView = (WebView) popwindowView.findViewById(webViewResId);
                    Button closeButton = (Button) popwindowView.findViewById(closeButtonResId);
                    // JavaScript is turned on for the page, and setting a plain WebViewClient
                    // keeps link navigation inside this WebView instead of handing it to a
                    // browser.
                    webView.getSettings().setJavaScriptEnabled(true);
                    // 设置Web视图
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(ret.url);// 加载url


                    // Fixed at 1000 by 1000 pixels whatever the screen size.
                    final PopupWindow popupWindow = new PopupWindow(popwindowView, 1000, 1000);
                    popupWindow.setTouchable(true);
                    // Outside touches do not dismiss the popup, while touches inside still reach
                    // the page and the close button.
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    // The close button is the only path in this class that dismisses the popup. It
                    // clears the busy flag, as does the next activity's listener.
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same modal rule as the dialog: 1 logs the user out before the popup
                            // is dismissed and the flag is cleared.
                            if (modal == 1) {
                                Log.d(TAG, "onClick: 强制用户下线1");
                                UserAdapter.getInstance().logout(mainActivity);
                            }
                            popupWindow.dismiss();
                            changeExecuteState(false);
                        }
                    });
                    popupWindow.showAtLocation(popwindowView, Gravity.CENTER, 0, 0);

                    // As with the dialog, the report is sent when the popup is shown, not when it
                    // is closed.
                    YSDKApi.reportAntiAddictExecute(ret,
                            System.currentTimeMillis());
                }
                break;
        }
    }

    /**
     * Static, so the constructor and both click handlers write the same class-wide flag.
     */
    private static void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }

    /**
     * The player is told to log in again, any registered login notifier receives a cancel, and the
     * login view reopens so the login flow can start over.
     */
    @Override
    public void onWindowClose() {
        Log.d(TAG, "实名认证弹窗关闭,请重新登录游戏");
        Log.d(TAG, "发出一次登录取消通知");
        Toast.makeText(mainActivity, "实名认证弹窗关闭,请重新登录游戏", Toast.LENGTH_LONG).show();
        // The notifier may be unset, so it is checked before the cancel is reported.
        if (QuickSDK.getInstance().getLoginNotifier() != null){
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
        UserAdapter.getInstance().showLoginView();
    }

}
