/*
 * Dialog button listener that resumes a pending permission request with refusal (false). The
 * request is cast to PermissionRequest, so other Request types throw on click.
 */
package app.sdk.bridge;

import android.content.DialogInterface;

import app.utils.android.tools.PermissionRequest;
import app.utils.android.tools.PermissionRequester;

public final class DenyClickListener implements DialogInterface.OnClickListener {

    public final PermissionRequester.RationaleListener.Request callback;

    public DenyClickListener(PermissionRequester.RationaleListener.Request callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((PermissionRequest) callback).proceed(false);
    }
}
