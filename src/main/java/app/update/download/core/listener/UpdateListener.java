package app.update.download.core.listener;

/**
 * Callbacks of a download, all called on the main thread.
 */
public interface UpdateListener {
    void onStart();

    void onDownloaded(String apk);

    void onProgress(int progress);

    void onFinish();

    void onError(String error);

    void pause();
}
