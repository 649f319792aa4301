package app.update.lib.core.listener;

/**
 * What the update screen shows of the APK download, called on the main thread.
 */
public interface DownloadListener {
    void onError(String error);

    void onFailed();

    void onProgress(int progress);

    void onStart();

    void onComplete(String path);

    void pause();
}
