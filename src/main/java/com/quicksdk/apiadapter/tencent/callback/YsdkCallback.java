/*
 * Routes YSDK user events for the adapter. Login results are mapped by flag to combinations of
 * toasts, error dialogs, login-view changes and logout through UserAdapter. Relation results are
 * rebroadcast locally as text, and wake-up results record the platform and may log the user out.
 * The constructor must run before sendResult can deliver anything, because it sets the static
 * activity, action name and broadcast manager the rest reads. Those fields are static, so the
 * newest instance's activity is the one the callbacks use.
 */
package com.quicksdk.apiadapter.tencent.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.SdkAdapter;
import com.quicksdk.apiadapter.tencent.UserAdapter;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class YsdkCallback implements UserListener {
    private static final String TAG = ActivityAdapter.TAG;
    /**
     * Static and overwritten by each constructor; the cast means the context passed in must be an
     * Activity, or construction fails with ClassCastException.
     */
    public static Activity mainActivity;
    Context context;
    /**
     * Set to the package name, so receivers must listen for an action equal to the app's own
     * package.
     */
    public static String LOCAL_ACTION ;
    /**
     * Stays null until a YsdkCallback is built, so sendResult does nothing before then.
     */
    private static LocalBroadcastManager lbm;
    public YsdkCallback(Context context) {
        Log.d(TAG, "=>YsdkCallback");
        mainActivity = (Activity)context;
        LOCAL_ACTION = mainActivity.getPackageName();
        lbm = LocalBroadcastManager.getInstance(mainActivity.getApplicationContext());
    }
    /**
     * Delivers the text as the "Result" extra of a local broadcast, seen only by receivers
     * registered through LocalBroadcastManager in this process.
     */
    public static void sendResult(String extraMsg){
        Log.d(TAG, "=>sendResult");
        if (lbm != null) {
            Intent sendResult = new Intent(LOCAL_ACTION);
            sendResult.putExtra("Result", extraMsg);
            Log.d(TAG, "=>sendResult...if result = " + extraMsg);
            lbm.sendBroadcast(sendResult);
        }
    }

    // 登录回调消息处理
    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        Log.e(TAG, "=>OnLoginNotify　ret.flag　= " + ret.flag);
        switch (ret.flag) {
            case -1: // 登录错误;
                Log.d(TAG, "=>OnLoginNotify eFlag_Error");
                UserAdapter.getInstance().showLoginView();
                UserAdapter.getInstance().letUserLogout();
                break;
            case 0: // 登陆成功回调;
                Log.d(TAG, "=>OnLoginNotify eFlag_Succ");
                Log.d(TAG, "=>UserAdapter.getInstance().isOnLogining()==" + UserAdapter.getInstance().isOnLogining());
                UserAdapter.getInstance().dismissLoginView();
                // A successful login starts the adapter's own login step only while a login is in
                // progress and no user info is stored yet; otherwise it just closes the login
                // view.
                if (UserAdapter.getInstance().isOnLogining()) {
                    if (null == UserAdapter.getInstance().getUserInfo(mainActivity)) {
                        Log.e("OnLoginNotify", "come in ");
                        UserAdapter.getInstance().letUserLogin();
                    }
                }
                break;
            // 1001 has no break, so a QQ cancel runs the same steps as the WeChat cancel in 2002:
            // tip, cancel notification, logout, then the login view.
            case 1001: // 用户取消;
                Log.d(TAG, "=>c QQ_UserCancel");
            case 2002:
                Log.d(TAG, "=>OnLoginNotify WX_UserCancel");
                UserAdapter.getInstance().showToastTips("用户取消授权，请重试");
                QuickSDK.getInstance().getLoginNotifier().onCancel();
                UserAdapter.getInstance().letUserLogout();
                UserAdapter.getInstance().showLoginView();
                break;
            case 2003: // 用户拒绝;
                Log.d(TAG, "=>OnLoginNotify WX_UserDeny");
                UserAdapter.getInstance().showToastTips("用户拒绝了授权，请重试");
                QuickSDK.getInstance().getLoginNotifier().onCancel();
                UserAdapter.getInstance().showLoginView();
                UserAdapter.getInstance().letUserLogout();
                break;
            case 1002:// 登陆失败;
                Log.d(TAG, "=>OnLoginNotify QQ_LoginFail");
                UserAdapter.getInstance().showToastTips("QQ登录失败，请重试");
                UserAdapter.getInstance().showLoginView();
                UserAdapter.getInstance().letUserLogout();
                break;
            case 2004:
                Log.d(TAG, "=>OnLoginNotify WX_LoginFail");
                UserAdapter.getInstance().showToastTips("微信登录失败，请重试");
                UserAdapter.getInstance().showLoginView();
                UserAdapter.getInstance().letUserLogout();
                break;
            case 1003: // 网络异常;
                Log.d(TAG, "=>OnLoginNotify QQ_NetworkErr");
                UserAdapter.getInstance().showToastTips("QQ登录异常，请重试");
                UserAdapter.getInstance().showLoginView();
                UserAdapter.getInstance().letUserLogout();
                break;
            case 1005: // 手机手Q版本太低;
                // 1005 has no break, so it runs on into 1004, which ends as 2000 does: one error
                // dialog, then letUserLogout.
                Log.d(TAG, "=>OnLoginNotify QQ_NotSupportApi");
            case 1004: // 手Q未安装;
                Log.d(TAG, "=>OnLoginNotify QQ_NotInstall");
                UserAdapter.getInstance().showLoginErrorDialog(ret);
                UserAdapter.getInstance().letUserLogout();
                break;
            case 2001: // 手机微信版本太低;
                Log.d(TAG, "=>OnLoginNotify WX_NotSupportApi");
            case 2000: // 微信未安装;
                Log.d(TAG, "=>OnLoginNotify WX_NotInstall");
                UserAdapter.getInstance().showLoginErrorDialog(ret);
                UserAdapter.getInstance().letUserLogout();
                break;
            case 3100: // 票据过期;
                Log.d(TAG, "=>OnLoginNotify Login_TokenInvalid");
                UserAdapter.getInstance().letUserLogout();
                // The session is always dropped, but the tip and login view appear only while a
                // login is in progress, so an expiry found at another time logs out silently.
                if(UserAdapter.getInstance().isOnLogining()){
                    UserAdapter.getInstance().showToastTips("您尚未登录或者之前的登录已过期，请重试");
                    UserAdapter.getInstance().showLoginView();
                }
                break;
            case 3103: // 用户需要实名认证;
                Log.d(TAG, "=>OnLoginNotify Login_NeedRegisterRealName");
                UserAdapter.getInstance().showToastTips("用户需要实名认证,请实名认证后重试");
                // Unlike the other failures, this case closes the login view instead of reopening
                // it.
                UserAdapter.getInstance().dismissLoginView();
                UserAdapter.getInstance().letUserLogout();
                break;
            case 3101:
                Log.d(TAG, "=>OnLoginNotify Login_NotRegisterRealName");
                // The real-name notice dialog is shown first, then the login view reopens and the
                // user is logged out.
                showTips(mainActivity);
                UserAdapter.getInstance().showLoginView();
                UserAdapter.getInstance().letUserLogout();
                break;

            case 3104:
                Log.d(TAG, "=>OnLoginNotify Login_Free_Login_Auth_Failed");
                UserAdapter.getInstance().showToastTips("免登录校验失败，请重启重试");
                UserAdapter.getInstance().showLoginView();
                UserAdapter.getInstance().letUserLogout();
                break;

            case 3105:
                Log.d(TAG, "=>OnLoginNotify Login_User_Logout");
                UserAdapter.getInstance().letUserLogout();
                // Local logout runs before the game's logout notifier is told of success.
                QuickSDK.getInstance().getLogoutNotifier().onSuccess();
                break;
            // Unknown flags reopen the login view without logging the user out.
            default:
                Log.d(TAG, "=>OnLoginNotify default = " + ret.flag);
                UserAdapter.getInstance().showLoginView();
                break;
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
        Log.d(TAG, "OnRelationNotify");
        // The whole relation result is sent as its toString text, not as separate fields.
        String result = relationRet.toString();
        sendResult(result);
    }


    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
        Log.d(TAG, "=>OnWakeupNotify");
        Log.d(TAG, "=>OnWakeupNotify " + wakeupRet.toString() + " flag = " + wakeupRet.flag);
        Log.d(TAG, "=>OnWakeupNotify " + wakeupRet.toString() + " msg = " + wakeupRet.msg);
        Log.d(TAG, "=>OnWakeupNotify " + wakeupRet.toString() + " platform = " + wakeupRet.platform);
        // Recorded before the flag check, so the platform is updated even when the flag is 3302
        // and nothing else happens.
        SdkAdapter.platform = wakeupRet.platform;
        // 3302 takes no action; 3303 shows the different-account prompt, and 3301 and every other
        // flag log the user out.
        if (3302 != wakeupRet.flag) {
            if (wakeupRet.flag == 3303) {
                Log.d(TAG, "=>OnWakeupNotify diff account");
                // 账号不一致
                UserAdapter.getInstance().showDiffLogin();
            } else if (wakeupRet.flag == 3301) {
                Log.d(TAG, "=>OnWakeupNotify need user login");
                UserAdapter.getInstance().letUserLogout();
            } else {
                Log.d(TAG, "=>OnWakeupNotify logout");
                UserAdapter.getInstance().letUserLogout();
            }
        }
        Log.d(TAG, "<=OnWakeupNotify");
    }

    private void showTips(Activity activity) {
        String title = "游戏温馨提示";
        String info = "根据国家防沉迷的相关要求和腾讯最新的防沉迷策略，所有用户必须使用真实有效的实名信息进行实名认证，建议您完成实名认证再登录进行游戏";
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(info)
                .setCancelable(false)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The button only closes the dialog; the caller goes on to reopen
                                // the login view and log out.
                                dialogInterface.cancel();
                            }
                        }
                ).create();
        alertDialog.show();
    }

}
