/*
 * Builds the two permission alerts. showRationale asks whether to allow storage access and hands
 * the answer to the pending request through the allow and deny click listeners. showSettingsDialog
 * points the user to the app's settings.
 */
package app.ui.dialogs;

import android.app.AlertDialog;

import app.base.context.AppContext;
import app.sdk.bridge.AllowClickListener;
import app.sdk.bridge.DenyClickListener;
import app.sdk.bridge.NoOpClickListener;
import app.sdk.bridge.SettingsClickListener;
import app.utils.android.tools.PermissionRequest;
import app.utils.android.tools.PermissionRequester;

/**
 * The permission dialogs: the rationale, shown on the request's activity, and the settings hint,
 * shown over the game.
 */
public final class PermissionDialogs {

    public static void showRationale(PermissionRequester.RationaleListener.Request request) {
        // The cast only works for a PermissionRequest, which is the only Request type
        // PermissionRequester creates. The dialog can't be cancelled, so the request waits until a
        // button is pressed.
        new AlertDialog.Builder(((PermissionRequest) request).activity)
                .setTitle("权限申请")
                .setMessage("保存文件需要存储权限，是否允许？")
                .setPositiveButton("允许", new AllowClickListener(request))
                .setNegativeButton("拒绝", new DenyClickListener(request))
                .setCancelable(false)
                .show();
    }

    public static void showSettingsDialog() {
        // Uses the activity stored by AppContext.init, so GameHost.onCreate must have run first;
        // this dialog can be cancelled, and cancelling does nothing.
        new AlertDialog.Builder(AppContext.getActivity())
                .setTitle("权限被拒绝")
                .setMessage("存储权限已被拒绝，请到设置中开启权限。")
                .setPositiveButton("去设置", new SettingsClickListener())
                .setNegativeButton("取消", new NoOpClickListener())
                .show();
    }
}
