/*
 * Click listener that closes the update screen by finishing its activity.
 */
package app.sdk.bridge;

import android.view.View;

import com.zaltarex.poker.UpdateActivity;

public class CloseClickListener implements View.OnClickListener {

    public final UpdateActivity activity;

    public CloseClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
