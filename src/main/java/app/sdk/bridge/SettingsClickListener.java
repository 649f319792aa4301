/*
 * Dialog button listener that opens the app's system settings page so the user can grant
 * permissions there.
 */
package app.sdk.bridge;

import android.content.DialogInterface;

import app.utils.android.tools.PermissionRequester;

public final class SettingsClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionRequester.openSettings();
    }
}
