package app.sdk.bridge;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing, so the click only dismisses the dialog.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
