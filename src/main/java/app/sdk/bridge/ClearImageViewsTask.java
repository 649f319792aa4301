/*
 * Removes the splash and overlay image views from the event sender's container and detaches their
 * drawables. It touches views, so it has to run on the UI thread.
 */
package app.sdk.bridge;

import android.graphics.drawable.Drawable;

public class ClearImageViewsTask implements Runnable {

    public final GameHost host;

    public ClearImageViewsTask(GameHost host) {
        this.host = host;
    }

    @Override
    public void run() {

        if (host.splashView != null) {
            host.eventSender.getContainer().removeView(host.splashView);
            Drawable drawable = host.splashView.getDrawable();
            host.splashView.setImageDrawable(null);
            // Clearing the drawable's callback after it is taken off the view stops the drawable
            // from keeping a reference back to the removed view.
            drawable.setCallback(null);
            // Nulling the field makes any later run skip this view, so posting the task more than
            // once does no harm.
            host.splashView = null;
        }
        if (host.overlayView != null) {
            host.eventSender.getContainer().removeView(host.overlayView);
            Drawable drawable = host.overlayView.getDrawable();
            host.overlayView.setImageDrawable(null);
            drawable.setCallback(null);
            host.overlayView = null;
        }
    }
}
