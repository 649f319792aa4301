/*
 * Game host activity that connects QuickSDK account, payment and exit callbacks to the game's
 * event bridge and forwards every activity lifecycle event to the SDK. onCreate registers the
 * bridge callbacks by name. SDK setup waits for the first permission result: a grant runs
 * initNotifiers and then Sdk.init, and a denial ends the process. Init success sets
 * sdkInitialized, which a later login failure checks to decide whether to retry init. Login
 * success starts a real-name check, and an account switch reaches the game as a logout event
 * followed by a login event.
 */
package com.zaltarex.poker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import app.sdk.bridge.AlipayCallback;
import app.sdk.bridge.AppInfoCallback;
import app.sdk.bridge.GameHost;
import app.sdk.bridge.LoadErrorDialogCallback;
import app.sdk.bridge.LoginCallback;
import app.sdk.bridge.LogoutCallback;
import app.sdk.bridge.QuickPayCallback;
import app.sdk.bridge.RealNameAuthTask;
import app.sdk.bridge.RestartCallback;
import app.sdk.bridge.RewardAdCallback;
import app.sdk.bridge.RoleInfoCallback;
import app.sdk.bridge.SaveFileCallback;
import app.sdk.bridge.ShareCallback;
import app.sdk.bridge.StateCallback;
import app.sdk.bridge.WxPayCallback;

import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class MainActivity extends GameHost {

    public boolean loginPending = false;
    /**
     * Set only by the init notifier's onSuccess and read only by the login failure handler.
     */
    public boolean sdkInitialized = false;
    /**
     * Index of the single entry of grantResults that onRequestPermissionsResult checks.
     */
    public static final int DEFAULT_CODE = 0;

    // 通知初始化
    public final void initNotifiers() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onFailed(String code, String error) {
                Log.e("MainActivity", "" + code);
            }

            @Override
            public void onSuccess() {
                sdkInitialized = true;
                Log.e("MainActivity", "");
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A null user is ignored, so no real-name check starts.
                if (userInfo == null) return;

                RealNameAuthTask realNameAuthTask = new RealNameAuthTask(MainActivity.this, MainActivity.this, userInfo);
                // runOnUiThread runs the task at once when already on the UI thread and posts it
                // otherwise, so the task always runs on the UI thread.
                runOnUiThread(realNameAuthTask);
            }

            @Override
            public void onFailed(String code, String error) {
                // If login fails before init has succeeded, init is run again with the same empty
                // arguments; the notifiers stay registered from the first call.
                if (!sdkInitialized) {
                    Sdk.getInstance().init(MainActivity.this, "", "");
                }
                // The user sees only the failure code, not the error text.
                Toast.makeText(MainActivity.this, "" + code, Toast.LENGTH_LONG).show();
                Log.e("MainActivity", "" + code);
            }

            @Override
            public void onCancel() {
                Log.e("MainActivity", "");
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.e("MainActivity", "");

                // Tells the game the logout finished by sending the sdkLogout event with the
                // payload onSuccess.
                eventSender.sendEvent("sdkLogout", "onSuccess");
            }

            @Override
            public void onFailed(String code, String error) {
                Log.e("MainActivity", "" + code);
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo == null) return;
                Log.e("MainActivity", "" + userInfo.getUID() +
                        "\n\rUserName:  " + userInfo.getUserName());

                // An account switch is sent as a logout and then a login, in that order, so the
                // game drops the old account before taking the new one.
                eventSender.sendEvent("sdkLogout", "onSuccess");
                // The payload is built by string joining, e.g. token abc and uid 42 give
                // {"token":"abc","uid":"42","product_code":"YOUR_PRODUCT_CODE"}.
                String tauth = "{\"token\":\"" + userInfo.getToken() + "\",\"uid\":\"" + userInfo.getUID() + "\",\"product_code\":\"YOUR_PRODUCT_CODE\"}";
                eventSender.sendEvent("sdkLogin", tauth);

            }

            @Override
            public void onFailed(String code, String error) {
                Log.e("MainActivity", "" + code);
            }

            @Override
            public void onCancel() {
                Log.e("MainActivity", "");
            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String result, String info, String extra) {
                // Payment results are only logged here; nothing is sent to the game.
                Log.e("MainActivity", result + info);
            }

            @Override
            public void onFailed(String result, String error, String extra) {
                Log.e("MainActivity", "支付失败:pay failed,cpOrderID:" + result + ",message:" + error);
            }

            @Override
            public void onCancel(String result) {
                Log.e("MainActivity", "" + result);
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // Runs when the SDK's own exit flow from onKeyDown completes, closing this
                // activity.
                finish();
            }

            @Override
            public void onFailed(String code, String error) {
                Log.e("MainActivity", "" + code);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to GameHost first and then to the SDK, so both see every result.
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // eventSender comes from GameHost; each name maps a call from the game to a callback that
        // holds this activity, so a name must match what the game sends.
        eventSender.setExternalInterface("sdkLogin", new LoginCallback(this));
        eventSender.setExternalInterface("sdkLogout", new LogoutCallback(this));
        eventSender.setExternalInterface("onSetGameRoleInfo", new RoleInfoCallback(this));
        eventSender.setExternalInterface("alipay", new AlipayCallback(this));
        eventSender.setExternalInterface("wxpay", new WxPayCallback(this));
        eventSender.setExternalInterface("quickpay", new QuickPayCallback(this));
        eventSender.setExternalInterface("onAppShare", new ShareCallback(this));
        eventSender.setExternalInterface("onAppSaveFile", new SaveFileCallback(this));
        eventSender.setExternalInterface("onAppIMEIResult", new AppInfoCallback(this));
        eventSender.setExternalInterface("@onState", new StateCallback(this));
        eventSender.setExternalInterface("@onError", new LoadErrorDialogCallback(this));
        eventSender.setExternalInterface("restart", new RestartCallback(this));
        eventSender.setExternalInterface("showRewardAd", new RewardAdCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the SDK shows its own exit dialog, the exit is handed to it and the key is
            // consumed; the exit notifier then finishes the activity.
            if (QuickSDK.getInstance().isShowExitDialog()) {
                Sdk.getInstance().exit(this);
                return true;
            }
            // Otherwise this activity shows its own confirmation; the back key is consumed in both
            // branches, so default back handling never runs.
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The bridge is released and the SDK told to exit before System.exit
                            // ends the process, so both get to clean up first.
                            eventSender.release();
                            Sdk.getInstance().exit(MainActivity.this);
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();

            return true;
        }
        // Every key other than back goes to GameHost unchanged.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the SDK receives the new intent here, after GameHost.
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) {// 请求被中断时结果为空，等待下一次请求的结果
            return;
        }
        // requestCode is not checked and only the first result counts, so any granted request
        // starts SDK setup.
        if (grantResults[DEFAULT_CODE] == PackageManager.PERMISSION_GRANTED) {
            // Notifiers are set before init so the init result reaches the init notifier.
            initNotifiers();
            Sdk.getInstance().init(this, "", "");
        } else {
            // A denied permission ends the process, so the game never runs without it.
            System.exit(0);
            finish();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle override calls super first and then passes this activity to the matching
        // SDK method.
        Sdk.getInstance().onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

}
