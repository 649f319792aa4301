/*
 * Runs one runtime permission request through a transparent UtilsTransActivity. request() answers
 * at once when everything is already granted; otherwise the activity starts, onCreated either
 * shows the rationale or asks, and onRequestPermissionsResult sorts the answers and reports them.
 * The rationale's PermissionRequest calls back into ask or stop. resultListener must be set before
 * request(); rationaleListener is optional.
 */
package app.utils.android.tools;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.blankj.utilcode.util.UtilsTransActivity;

import java.util.ArrayList;
import java.util.List;

import app.base.context.AppContext;

/**
 * Asks for the permissions of the given groups ("STORAGE"). Those not yet granted are asked on a
 * UtilsTransActivity, after the rationale when Android says one should be shown; the result goes
 * to resultListener once the activity has finished.
 */
public class PermissionRequester extends UtilsTransActivity.TransActivityDelegate {

    public interface RationaleListener {

        /** The pending request; the rationale's answer makes it proceed or stop. */
        interface Request {
        }

        /**
         * The handler must finally call proceed on the given request, because until then nothing
         * finishes the transparent activity.
         */
        void onRationale(UtilsTransActivity activity, Request callback);
    }

    public interface ResultListener {

        void onGranted(List<String> permissionsNames);

        /**
         * The second list is the subset of the first that Android will no longer prompt for.
         */
        void onDenied(List<String> permissionsNames, List<String> permanentlyDenyPermissionsNames);
    }

    public RationaleListener rationaleListener;
    public ResultListener resultListener;
    /**
     * Filled only by the constructor, and unknown group names add nothing, so a requester with no
     * known group reports onGranted with an empty list.
     */
    private final List<String> permissions = new ArrayList<>();

    public PermissionRequester(String[] groups) {
        for (String group : groups) {
            if ("STORAGE".equals(group)) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    public static void openSettings() {
        Context context = AppContext.getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK is needed because the settings screen is started from the application context,
        // not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void request() {
        Context context = AppContext.getContext();
        for (String permission : permissions) {
            // One missing permission is enough to start the activity, and the whole list is then
            // asked again, including permissions already granted.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                UtilsTransActivity.start(context, this);
                return;
            }
        }
        // A copy is passed, so the listener can't change the requester's own list.
        resultListener.onGranted(new ArrayList<>(permissions));
    }

    @Override
    public void onCreated(UtilsTransActivity activity, Bundle savedInstanceState) {
        // A rationale is shown only when a listener is set and at least one permission reports
        // that a rationale should be shown, meaning it was denied before without "don't ask
        // again".
        if (rationaleListener != null) {
            for (String permission : permissions) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    rationaleListener.onRationale(activity, new PermissionRequest(this, activity));
                    return;
                }
            }
        }
        ask(activity);
    }

    void ask(UtilsTransActivity activity) {
        // The result callback never checks request code 1.
        activity.requestPermissions(permissions.toArray(new String[0]), 1);
    }

    @Override
    public void onRequestPermissionsResult(UtilsTransActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> permanentlyDenied = new ArrayList<>();
        // These are the arrays Android returned, which shadow the field; grantResults[i] is the
        // answer for permissions[i].
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // Denied with no rationale left to show: Android will not ask again.
                if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    permanentlyDenied.add(permissions[i]);
                }
            }
        }
        // Finished before either listener call, so the transparent activity is closed whatever the
        // listener then does.
        activity.finish();
        // Reported as granted only when nothing was denied; after any denial, only the denied and
        // permanently denied names are reported and the granted ones are dropped.
        if (denied.isEmpty()) {
            resultListener.onGranted(granted);
        } else {
            resultListener.onDenied(denied, permanentlyDenied);
        }
    }

    /** The rationale was refused: nothing is asked, and every permission counts as denied. */
    void stop(UtilsTransActivity activity) {
        activity.finish();
        // The permanently denied list is empty because Android was never asked.
        resultListener.onDenied(new ArrayList<>(permissions), new ArrayList<String>());
    }
}
