/*
 * Connects this SDK's user calls to YSDK. Login first reads YSDK's stored login record: a usable
 * record goes straight to a server login, and otherwise an agreement login dialog is shown. A good
 * record becomes a UserInfo whose token is Base64-encoded JSON of the record's pf, access token,
 * pf_key and platform. Connect then logs in on the server through TenLoginNotifier, which passes
 * results on to the QuickSDK login notifier. The single shared instance from getInstance holds the
 * dialog, user, role, activity and login-in-progress state used by logout, role reporting and the
 * prompt dialogs.
 */
package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.apiadapter.ui.Dialog_qk_tencent_login_with_agreement;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.LoginNotifier;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

import org.json.JSONObject;

public class UserAdapter implements IUserAdapter{

    private static final String TAG = ActivityAdapter.TAG;
    private boolean isSkmLogin;
    /**
     * The login dialog held by this adapter. showLoginViewWithAgreement replaces it only when it
     * is null or hidden, and dismissLoginView closes it and clears it.
     */
    private Dialog dialog;
    private UserInfo userInfo;
    private GameRoleInfo roleInfo;
    /**
     * Set true when login starts and back to false as soon as letUserLogin starts handling the
     * record. It stays true if login throws or the user leaves the dialog without logging in.
     */
    private boolean isOnLogining;// 是否正在登录
    private Activity mActivity;
    /**
     * Starts at YSDK's None value and is overwritten with the record's platform on every isLogined
     * call.
     */
    public static int platform = ePlatform.None.val();
    // 当前用户是否是qq 用户 true 是 false wx
    private boolean isQQUser = true;

    @Override
    public void login(Activity paramActivity) {
        Log.d(TAG, "login");
        if (paramActivity != null) {
            try {
                // Stored so that showToastTips and the login dialog's owner use the activity
                // passed to the latest login call.
                mActivity = paramActivity;
                isOnLogining = true;
                // A stored record with flag 0 skips the dialog and is handled at once by
                // letUserLogin.
                if (isLogined()) {
                    Log.e(TAG, "letUserLogin");
                    letUserLogin();
                } else {
                    Log.e(TAG, "showLoginView");
                    getInstance().showLoginView();
                }
            } catch (Exception e) {
                Log.e(TAG, "login Exception");
                ExUtils.printThrowableInfo(e);
                ExCollector.reportError(e, ExNode.LOGIN);
            }
        } else {
            Log.e(TAG, "login failed, the activity is null");
        }

    }

    /**
     * 检查是否已经登陆<BR>
     *
     * @return 是否已经登陆
     */
    public boolean isLogined() {

        // getLoginRecord fills the passed object in place. Only flag is tested here, while
        // letUserLogin also checks ret and platform before logging in.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        platform = ret.platform;
        Log.e(TAG, "isLogined" + " " + ret.flag);
        if (ret.flag == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否正在登录<BR>
     *
     * @return 是否正在登录
     */
    public boolean isOnLogining() {
        return isOnLogining;
    }

    public void setOnLogining(boolean isOnLogining) {
        this.isOnLogining = isOnLogining;
    }

    public void showToastTips(final String msg) {
        if (mActivity != null) {
            // Toasts are posted to the UI thread so that this can be called from any thread.
            // Nothing is shown until login has stored an activity.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public void setQQUser(boolean QQUser) {
        isQQUser = QQUser;
    }

    /**
     * 显示带用户协议的登录框
     */
    public void showLoginViewWithAgreement() {
        // The check keeps repeated login calls from stacking dialogs while one is still on screen.
        if (dialog == null || !dialog.isShowing()) {
            // The dialog is built on ActivityAdapter's context but owned by mActivity, so both
            // should be set before it is shown.
            Activity ctx = ActivityAdapter.getInstance().getCtx();
            dialog = new Dialog_qk_tencent_login_with_agreement(ctx);
            dialog.setOwnerActivity(mActivity);
            dialog.show();
        }
    }

    /**
     * 显示登录框
     */
    public void showLoginView() {
         showLoginViewWithAgreement();
    }

    /**
     * Centers the window and sets its y offset to 10% of the screen height, so a 1920-pixel-high
     * display gives lp.y = 192. The background is made transparent and nothing behind it is
     * dimmed.
     */
    private void setDialog(Dialog dialog, Activity activity) {

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.CENTER);

        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager manage = activity.getWindowManager();
        Display disp = manage.getDefaultDisplay();
        disp.getMetrics(metrics);

        lp.y = (int) (metrics.heightPixels * 0.1);

        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        dialogWindow.setDimAmount(0.0f);

        dialogWindow.setAttributes(lp);
    }

    public void setLoginType(boolean isqq) {

    }

    @Override
    public void logout(Activity paramActivity) {
        Log.d(TAG, "logout");
        // Cached user and role are cleared before the YSDK logout. Success is reported whenever a
        // logout notifier is registered, with no check on the YSDK result.
        userInfo = null;
        roleInfo = null;
        letUserLogout();
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            Log.d(TAG, "logout successed");
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    @Override
    public void setGameRoleInfo(Activity ctx, GameRoleInfo info,
                                boolean isCreateRole) {
        Log.d(TAG, "setGameRoleInfo");
        roleInfo = info;

        // info is dereferenced directly, so a null role info throws here.
        String zoneId = info.getServerID();
        String zoneName = info.getServerName();
        String roleId = info.getGameRoleID();
        String roleName = info.getGameRoleName();
        long roleCTime;
        // A missing or non-numeric create time falls back to the current epoch seconds; for
        // example, "abc" gives System.currentTimeMillis() / 1000.
        try {
            roleCTime = Long.parseLong(info.getRoleCreateTime());
        } catch (Exception e) {
            roleCTime = System.currentTimeMillis() / 1000;
        }

        // An unparsable level is reported as 0.
        long roleLevel = 0l;
        try {
            roleLevel = Long.parseLong(info.getGameRoleLevel());
        } catch (Exception e) {
        }

        // The level-change time is always the moment of this call, and no extra data is sent.
        long roleLevelMTime = System.currentTimeMillis() / 1000;
        HashMap<String, String> extraData = null;

        Log.d(TAG, "zoneId====" + zoneId);
        Log.d(TAG, "zoneName====" + zoneName);
        Log.d(TAG, "roleId====" + roleId);
        Log.d(TAG, "roleName====" + roleName);
        Log.d(TAG, "roleInfo.getRoleCreateTime()====" + info.getRoleCreateTime());
        Log.d(TAG, "roleInfo.getGameRoleLevel()====" + info.getGameRoleLevel());
        Log.d(TAG, "roleCTime====" + roleCTime);
        Log.d(TAG, "roleLevel====" + roleLevel);
        Log.d(TAG, "roleLevelMTime====" + roleLevelMTime);
        Log.d(TAG, "extraData====" + extraData);

        YSDKApi.reportGameRoleInfo(zoneId, zoneName, roleId, roleName,
                roleCTime, roleLevel, roleLevelMTime, extraData);
    }

    public GameRoleInfo getGameRoleInfo() {
        return roleInfo;
    }

    /**
     * The holder class is initialized by the JVM only on the first call, so every caller gets the
     * same instance without locking.
     */
    public static UserAdapter getInstance() {

        return AdapterHolder.adapter;
    }

    private static class AdapterHolder {
        private static UserAdapter adapter = new UserAdapter();
    }

    /**
     * 拉取用户信息登录<BR>
     */
    public void letUserLogin() {
        Log.d(TAG, "letUserLogin");

        // Cleared before any branch runs, so every outcome below ends the in-progress state.
        isOnLogining = false;

        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        Log.d(TAG, "letUserLogin platform = " + ret.platform);
        // A nonzero ret fails the login. Each failure branch logs out of YSDK first so that no
        // stale record remains, then reports onFailed with the record's msg and an empty trace.
        if (ret.ret != 0) {
            letUserLogout();
            if (QuickSDK.getInstance().getLoginNotifier() != null) {
                Log.d(TAG, "login failed" + ret.msg);
                QuickSDK.getInstance().getLoginNotifier()
                        .onFailed(ret.msg, "");
            }

        } else {
            // 1 为 QQ，2 为微信
            if (ret.platform == 1) {
                // Even with ret 0, a nonzero flag fails the login.
                if (ret.flag != 0) {
                    letUserLogout();
                    if (QuickSDK.getInstance().getLoginNotifier() != null) {
                        Log.d(TAG, "qq login failed" + ret.msg);
                        QuickSDK.getInstance().getLoginNotifier()
                                .onFailed(ret.msg, "");
                    }

                } else {
                    login(ret);
                }
            } else if (ret.platform == 2) {
                if (ret.flag != 0) {
                    letUserLogout();
                    if (QuickSDK.getInstance().getLoginNotifier() != null) {
                        Log.d(TAG, "wx login failed" + ret.msg);
                        QuickSDK.getInstance().getLoginNotifier()
                                .onFailed(ret.msg, "");
                    }

                } else {
                    login(ret);
                }
            } else {
                // Any platform value other than 1 or 2 fails the login, whatever its flag.
                letUserLogout();
                if (QuickSDK.getInstance().getLoginNotifier() != null) {
                    QuickSDK.getInstance().getLoginNotifier()
                            .onFailed(ret.msg, "");

                }

            }
        }

    }

    /**
     * 登出<BR>
     */
    public void letUserLogout() {
        // Unlike logout, this keeps roleInfo and calls no notifier. It is the shared cleanup step
        // for the failure paths.
        userInfo = null;
        YSDKApi.logout();// 退出账号
    }


    /**
     * 用登录态组装 token 并向服务端登录
     */
    private void login(UserLoginRet ret) {
        Activity ctx = ActivityAdapter.getInstance().getCtx();
        // userInfo is replaced before the server replies, so getUserInfo returns the new object
        // even while Connect is still working.
        userInfo = new UserInfo();

        JSONObject json = new JSONObject();
        // If a put throws, the error is only logged and the token is built from whatever keys were
        // added before it.
        try {
            YSDKApi.getPf();
            YSDKApi.getPfKey();

            json.put("pf", ret.pf);
            json.put("access_token", ret.getAccessToken());
            json.put("pf_key", ret.pf_key);
            // letUserLogin calls this only with platform 1 or 2, so one of these labels is chosen.
            if (ret.platform == 2) {
                json.put("platform", "wx");
            } else if (ret.platform == 1) {

                json.put("platform", "qq");
            }

            Log.d(TAG, "login json created");

        } catch (Exception e) {

            Log.e(TAG, "login Exception = " + e.getMessage());
            e.printStackTrace();
        }
        // NO_WRAP keeps the Base64 text on a single line with no trailing newline. getBytes uses
        // the platform default charset.
        String token = Base64.encodeToString(json.toString().getBytes(),
                Base64.NO_WRAP);
        userInfo.setToken(token);
        userInfo.setUID(ret.open_id);
        String userName;
        // The prefix follows the record's platform, also when the record logs in directly without
        // the dialog's setQQUser. For example, open_id "abc" on QQ gives "QQ_abc".
        isQQUser = ret.platform == 1;
        if (isQQUser) {
            userName = "QQ_" + ret.open_id;
        } else {
            userName = "WX_" + ret.open_id;
        }
        userInfo.setUserName(userName);
        Log.d(TAG, "=>login token set");
        Log.d(TAG, "=>login uid = " + ret.open_id);
        // SdkAdapter also keeps the platform of the last successful record.
        SdkAdapter.platform = ret.platform;
        // Wraps the notifier that is current at this moment. A null notifier makes every callback
        // of the wrapper do nothing.
        TenLoginNotifier notifier = new TenLoginNotifier(QuickSDK.getInstance().getLoginNotifier());
        Connect.getInstance().login(ctx, userInfo, notifier);
    }

    /**
     * 登录之后关闭登录框
     */
    public void dismissLoginView() {
        Log.d(TAG, "dismissLoginView");
        // A dialog that is hidden but still referenced is left in place here, and the next
        // showLoginViewWithAgreement replaces it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
    /**
     * show login error dialog
     *
     * @param ret
     */
    public void showLoginErrorDialog(final UserLoginRet ret) {
        Log.d(TAG, "showLoginErrorDialog");
        // The dialog is created and shown directly, with no runOnUiThread, so callers must already
        // be on the UI thread.
        Activity ctx = ActivityAdapter.getInstance().getCtx();
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("提示");
        String platformString = null;
        String warningString = null;

        // 1004/1005 为 QQ 未安装/版本过低，2000/2001 为微信未安装/版本过低
        switch (ret.flag) {
            case 1004:
                platformString = "QQ";
                warningString = String.format("您的手机没有安装%s，", platformString);
                break;
            case 1005:
                platformString = "QQ";
                warningString = String.format("您的%s版本太低，", platformString);
                break;
            case 2000:
                platformString = "微信";
                warningString = String.format("您的手机没有安装%s，", platformString);
                break;
            case 2001:
                platformString = "微信";
                warningString = String.format("您的%s版本太低，", platformString);
                break;
            default:
                // Flags other than the four listed skip the dialog and fail the login at once.
                QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
                return;
        }
        // For example, flag 1004 gives the not-installed warning naming QQ, followed by the hint
        // to download QQ from the official site.
        String message = String.format("%s请到官网下载最新版本的%s后再进行登录",
                warningString, platformString);

        builder.setMessage(message);
        builder.setPositiveButton("确定", null);
        AlertDialog dialog = builder.create();
        // Failure is reported when the dialog is dismissed. That covers both the OK button and
        // other ways of closing it, so the game hears of it only after the user has closed the
        // prompt.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.d(TAG, "login failed" + ret.msg);
                QuickSDK.getInstance().getLoginNotifier()
                        .onFailed(ret.msg, "");
            }
        });
        dialog.show();

    }

    public boolean isSkmLogin() {
        return isSkmLogin;
    }

    @Override
    public UserInfo getUserInfo(Activity ctx) {
        return userInfo;
    }

    /**
     * 异账号提示
     */
    public void showDiffLogin() {
        Log.d(TAG, "showDiffLogin");
        // With no context the choice cannot be shown, so the user is just logged out and no
        // notifier is called.
        final Activity ctx = ActivityAdapter.getInstance().getCtx();
        if (ctx == null) {
            UserAdapter.getInstance().letUserLogout();
        } else {
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle("异账号提示");
                    builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
                    builder.setPositiveButton("本地账号",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {

                                    // false asks YSDK to keep the local account. If the call
                                    // returns false, the adapter logs out and reports a cancel. A
                                    // true return triggers nothing further in this code.
                                    if (!YSDKApi.switchUser(false)) {
                                        UserAdapter.this.letUserLogout();
                                        if (QuickSDK.getInstance().getLoginNotifier() != null) {
                                            Log.d(TAG, "login cancel");
                                            QuickSDK.getInstance()
                                                    .getLoginNotifier().onCancel();
                                        }
                                    }

                                }
                            });
                    builder.setNeutralButton("拉起账号",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {

                                    // true asks YSDK to switch to the account that was launched. A
                                    // failed switch is handled the same way as for the local
                                    // button.
                                    if (!YSDKApi.switchUser(true)) {
                                        UserAdapter.this.letUserLogout();
                                        if (QuickSDK.getInstance().getLoginNotifier() != null) {
                                            QuickSDK.getInstance()
                                                    .getLoginNotifier().onCancel();
                                        }
                                    }

                                }
                            });
                    builder.show();

                }
            });

        }

    }

    /**
     * A wrapper created for each server login that forwards the three callbacks to the QuickSDK
     * notifier it was built with.
     */
    private class TenLoginNotifier implements LoginNotifier {
        private LoginNotifier notifier;

        public TenLoginNotifier(LoginNotifier notifier) {
            super();
            this.notifier = notifier;
        }

        @Override
        public void onSuccess(UserInfo userInfo) {
            if (notifier != null) {
                // The logged flag is true when userInfo is null. It is not a success indicator.
                Log.d(TAG, "TenLoginNotifier...notifier.onSuccess ? " + (userInfo == null));
                notifier.onSuccess(userInfo);
                // 通知 YSDK 防沉迷游戏开始
                YSDKApi.setAntiAddictGameStart();
            }

        }

        @Override
        public void onFailed(String message, String trace) {
            if (notifier != null) {
                Log.d(TAG, "TenLoginNotifier...notifier.onFailed");
                // Forwarded unchanged. This path does not log out of YSDK, unlike the failure
                // paths in letUserLogin.
                notifier.onFailed(message, trace);
            }

        }

        @Override
        public void onCancel() {
            if (notifier != null) {
                Log.d(TAG, "TenLoginNotifier...notifier.onCancel");
                notifier.onCancel();
            }

        }

    }
}
