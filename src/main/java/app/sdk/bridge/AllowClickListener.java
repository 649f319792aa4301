/*
 * Dialog button listener that resumes a pending permission request with consent (true). The stored
 * request is cast to PermissionRequest, so any other Request implementation throws
 * ClassCastException on click.
 */
package app.sdk.bridge;

import android.content.DialogInterface;

import app.utils.android.tools.PermissionRequest;
import app.utils.android.tools.PermissionRequester;

public final class AllowClickListener implements DialogInterface.OnClickListener {

    public final PermissionRequester.RationaleListener.Request callback;

    public AllowClickListener(PermissionRequester.RationaleListener.Request callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((PermissionRequest) callback).proceed(true);
    }
}
