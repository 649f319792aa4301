/*
 * Streams an HTTP URL into a file, either on a new thread (start) or on the caller's thread
 * (download). Every listener call is posted to the main looper, so listener code runs on the UI
 * thread in this order: onStart, any onProgress, then onDownloaded or onError, then onFinish.
 */
package app.update.download.core;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.update.download.core.listener.UpdateListener;

/**
 * Fetches a URL to a file and reports to the listener on the main thread.
 */
public class Downloader {

    /** 在后台线程下载 */
    public static void start(final String url, final File file, final UpdateListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, file, listener);
            }
        }).start();
    }

    /** 在当前线程下载，返回是否成功 */
    public static boolean download(String url, final File file, final UpdateListener listener) {
        // Posted before the connection opens, so onStart is queued ahead of every other callback.
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 becomes an IOException and takes the same error path as a
            // network failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            // getContentLength is -1 when the server sends no length; progress then stays at -1
            // and no onProgress is posted.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            // last starts at -1, so the first computed percent is posted, even when it is 0.
            int last = -1;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                // Whole percent of the bytes written, e.g. 4,096,000 of 8,192,000 bytes gives 50;
                // a post happens only when this value changes, so there are at most 101 posts.
                final int progress = total > 0 ? (int) (done * 100 / total) : last;
                if (progress != last) {
                    last = progress;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(progress);
                        }
                    });
                }
            }
            out.close();
            in.close();
            // onDownloaded and onFinish run inside one posted task, so no other queued callback
            // can run between them.
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloaded(file.getPath());
                    listener.onFinish();
                }
            });
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(e.toString());
                    listener.onFinish();
                }
            });
            return false;
        }
    }
}
