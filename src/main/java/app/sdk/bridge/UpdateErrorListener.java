/*
 * Update download listener that reacts only to errors, showing a short toast through the
 * application context. The start, progress, downloaded, finish and pause callbacks do nothing.
 */
package app.sdk.bridge;

import android.app.Application;
import android.widget.Toast;

import app.update.download.core.listener.UpdateListener;

public final class UpdateErrorListener implements UpdateListener {

    public final Application application;

    public UpdateErrorListener(Application application) {
        this.application = application;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDownloaded(String apk) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError(String error) {
        Toast.makeText(application, "更新出错，请稍后再试(1002)...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void pause() {

    }
}
