/*
 * Gives update screens their own download path. fallbackDownload fetches UpdateInfo.url to
 * update.apk in the external cache on a background thread, passes each download callback on to the
 * subclass's DownloadListener, and opens the package installer on the finished file.
 */
package app.update.lib.core.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.zaltarex.poker.UpdateInfo;

import java.io.File;

import app.update.download.core.Downloader;
import app.update.download.core.listener.UpdateListener;
import app.update.lib.core.listener.DownloadListener;

/**
 * Update screen base: downloads the new APK itself and hands it to the installer through the
 * app's FileProvider.
 */
public abstract class BaseUpdateActivity extends Activity {

    /**
     * Called once for each fallbackDownload, so each download gets a fresh listener.
     */
    public abstract DownloadListener createDownloadListener();

    // 直接下载安装包，完成后交给安装器
    public void fallbackDownload() {
        final DownloadListener listener = createDownloadListener();
        // The file name never changes, so a new download overwrites the previous APK.
        File apk = new File(getExternalCacheDir(), "update.apk");
        Downloader.start(UpdateInfo.url, apk, new UpdateListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onDownloaded(String apk) {
                listener.onComplete(apk);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The APK is shared as a content URI from the provider whose authority is the
                // package name plus ".fileprovider", which has to be declared in the manifest; the
                // read grant flag lets the installer open it.
                intent.setDataAndType(FileProvider.getUriForFile(BaseUpdateActivity.this,
                        getPackageName() + ".fileprovider", new File(apk)), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }

            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress);
            }

            // Left empty because success and failure are already passed on by onDownloaded and
            // onError.
            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String error) {
                // An error calls the listener's onError with the message and then onFailed, in
                // that order.
                listener.onError(error);
                listener.onFailed();
            }

            @Override
            public void pause() {
                listener.pause();
            }
        });
    }
}
