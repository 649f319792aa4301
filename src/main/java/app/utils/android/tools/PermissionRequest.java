package app.utils.android.tools;

import com.blankj.utilcode.util.UtilsTransActivity;

/**
 * A request waiting on its rationale: proceed(true) asks for the permissions, proceed(false) stops.
 */
public class PermissionRequest implements PermissionRequester.RationaleListener.Request {

    public final PermissionRequester requester;
    public final UtilsTransActivity activity;

    public PermissionRequest(PermissionRequester requester, UtilsTransActivity activity) {
        this.requester = requester;
        this.activity = activity;
    }

    public void proceed(boolean again) {
        if (again) {
            requester.ask(activity);
        } else {
            requester.stop(activity);
        }
    }
}
