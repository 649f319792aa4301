/*
 * Update page that fills its views from UpdateInfo's static fields and shows download progress in
 * a status text. A forced update hides the icon that carries the close listener, and tapping the
 * status text goes to MarketUpdateClickListener. createDownloadListener returns the listener the
 * base class reports downloads to, and each callback rewrites statusView or shows a message.
 */
package com.zaltarex.poker;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.update.lib.core.Messages;
import app.update.lib.core.listener.DownloadListener;
import app.update.lib.core.ui.BaseUpdateActivity;
import app.update.lib.core.ui.ResourceHelper;
import app.sdk.bridge.CloseClickListener;
import app.sdk.bridge.MarketUpdateClickListener;

public class UpdateActivity extends BaseUpdateActivity {
    public TextView descriptionView;
    public TextView statusView;
    public ImageView retryIcon;
    public TextView versionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls, which would otherwise return null.
        setContentView(R.layout.activity_update);
        descriptionView = findViewById(R.id.description);
        statusView = findViewById(R.id.download_status);
        retryIcon = findViewById(R.id.retry_icon);
        versionView = findViewById(R.id.version);
        descriptionView.setText(UpdateInfo.description);
        // Lets a long description scroll inside the TextView instead of being cut off.
        descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Joining with an empty string turns the version into text whatever its type.
        versionView.setText("" + UpdateInfo.versionName);
        // The icon's click listener is CloseClickListener, so hiding it on a forced update leaves
        // no way to dismiss the page through it.
        if (UpdateInfo.isForceUpdate())
            retryIcon.setVisibility(View.GONE);
        else
            retryIcon.setVisibility(View.VISIBLE);
        retryIcon.setOnClickListener(new CloseClickListener(this));
        statusView.setOnClickListener(new MarketUpdateClickListener(this));
    }

    @Override
    public DownloadListener createDownloadListener() {
        return new DownloadListener() {
            @Override
            public void onError(String error) {
                // An error puts back the down_update text and shows a short failure toast.
                statusView.setText(ResourceHelper.getString(R.string.down_update));
                Toast.makeText(UpdateActivity.this, ResourceHelper.getString(R.string.match_app_upgrade_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed() {
                // A failure only shows a message; the status text keeps its last value.
                Messages.show("下载失败后点击重试");
            }

            @Override
            public void onProgress(int progress) {
                // The percentage is appended to the downloading text, e.g. progress 45 shows that
                // text followed by 45%.
                statusView.setText(ResourceHelper.getString(R.string.match_downloading) + progress + "%");
            }

            @Override
            public void onStart() {
                statusView.setText(ResourceHelper.getString(R.string.match_downloading));
            }

            @Override
            public void onComplete(String path) {
                // Completion shows the same down_update text as an error.
                statusView.setText(ResourceHelper.getString(R.string.down_update));
            }

            @Override
            public void pause() {

            }
        };
    }
}
