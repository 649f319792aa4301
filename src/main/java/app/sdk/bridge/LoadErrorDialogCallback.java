/*
 * Handles error reports from the game runtime. Every message is logged, and a message whose JSON
 * has "error" equal to "load" raises a retry dialog that cannot be cancelled. "Yes" finds the
 * app's launcher activity and restarts it in a fresh task. "No" releases the event sender,
 * finishes the host and ends the process. Messages that are not valid JSON are caught and printed,
 * with no dialog.
 */
package app.sdk.bridge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

import app.base.context.AppContext;
import app.utils.android.tools.StringUtils;

public class LoadErrorDialogCallback implements INativePlayer.INativeInterface {

    public final GameHost host;

    public LoadErrorDialogCallback(GameHost host) {
        this.host = host;
    }

    @Override
    public void callback(String message) {
        Log.e("MainActivity", "Native get onError message: " + message);
        try {
            JSONObject data = new JSONObject(message);

            // Any other error value, or a missing "error" key, is only logged.
            if (data.has("error") && data.getString("error").equals("load")) {
                AlertDialog dialog = new AlertDialog.Builder(host).setTitle("确认")
                        .setMessage("连接网络失败，是否重试？")
                        .setPositiveButton("       是       ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String packageName = AppContext.getContext().getPackageName();
                                String mainAct = null;
                                // With no package name there is nothing to resolve, so mainAct
                                // stays empty and the launch below is skipped.
                                if (StringUtils.isEmpty(packageName)) {
                                    mainAct = "";
                                } else {
                                    Intent intent = new Intent("android.intent.action.MAIN", null);
                                    intent.addCategory("android.intent.category.LAUNCHER");
                                    intent.setPackage(packageName);
                                    // Queries activities in this package that answer MAIN/LAUNCHER
                                    // and takes the first match as the entry screen. A null or
                                    // empty result leaves mainAct empty.
                                    List<ResolveInfo> info = AppContext.getContext().getPackageManager().queryIntentActivities(intent, 0);
                                    if (info != null && info.size() != 0) {
                                        mainAct = info.get(0).activityInfo.name;
                                    } else {
                                        mainAct = "";
                                    }
                                }

                                Intent launchIntent = null;
                                if (!StringUtils.isEmpty(mainAct)) {
                                    launchIntent = new Intent("android.intent.action.MAIN");
                                    launchIntent.addCategory("android.intent.category.LAUNCHER");
                                    launchIntent.setClassName(packageName, mainAct);
                                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }

                                // If no launcher activity was found, the user only gets a log line
                                // and the dialog is already dismissed.
                                if (launchIntent == null) {
                                    Log.e("AppUtils", "Didn't exist launcher activity.");
                                } else {
                                    // NEW_TASK together with CLEAR_TASK wipes the current task
                                    // before the entry activity starts, so the game comes back
                                    // from a fresh start. NEW_TASK is also needed because the
                                    // start goes through the application context.
                                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    AppContext.getContext().startActivity(launchIntent);
                                }
                            }
                        }).setNeutralButton("        否       ", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tears down in this order: the sender, then the activity, then
                                // the whole process with exit code 0.
                                host.eventSender.release();
                                host.finish();
                                System.exit(0);
                            }
                        }).create();
                // Back presses and taps outside cannot dismiss the dialog, so the user must pick
                // one of the two buttons.
                dialog.setCancelable(false);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
