/*
 * Splash activity whose worker thread prepares the game files while the splash shows. On first
 * launch, or when a zip was left behind, it extracts games.zip from the assets into the game
 * directory, then deletes the cached index page and checks for an update. The thread then waits
 * for onSplashStop, opens MainActivity with the launch URI, opens UpdateActivity on top if a newer
 * version was found, and closes itself.
 */
package com.zaltarex.poker;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.WindowManager;

import app.sdk.bridge.AssetHelper;
import app.sdk.bridge.UpdateErrorListener;

import com.quicksdk.QuickSdkSplashActivity;

import java.io.File;
import java.util.Arrays;

public class StartActivity extends QuickSdkSplashActivity implements Runnable {
    /**
     * Written by onSplashStop and polled by the worker thread; volatile makes the write visible to
     * the polling loop.
     */
    public volatile boolean splashFinished = false;
    public Uri launchData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The launch URI is kept so MainActivity receives the same data this activity was started
        // with.
        launchData = getIntent().getData();
        // The file work and the wait run on a separate thread so the splash keeps drawing.
        new Thread(this).start();
    }

    @Override
    public void onSplashStop() {
        splashFinished = true;
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void run() {
        boolean newer = false;
        try {// 初始化游戏目录
            String dataDir = getFilesDir().toString() + "/games";
            // The condition is also true on first launch, when the directory does not exist yet.
            if (!new File(dataDir).exists() || new File(dataDir + "/games.zip").exists()) {// 上次解压失败时留下了压缩包，重新解压
                new File(dataDir).mkdirs();
                // Without games.zip in the assets, the directory is created but nothing is
                // extracted.
                if (Arrays.asList(getAssets().list("")).contains("games.zip")) {// 从assets目录解压游戏
                    AssetHelper.copyAssets(this, "games.zip", dataDir + "/games.zip");
                    File zip = new File(dataDir + "/games.zip");
                    AssetHelper.unzipFile(zip, AssetHelper.getGameDirectory(this));
                    // The zip is deleted only after unzipping returns; an exception skips this,
                    // leaving the zip for the retry at the next launch.
                    zip.delete();
                }
            }
            // 每次启动删除缓存页面
            dataDir = AssetHelper.getGameDirectory(this);
            new File(dataDir + "index.html").delete();
            // File.delete removes a directory only when it is empty, so this takes effect only if
            // nothing is left in it.
            new File(dataDir).delete();
            // 检查更新
            newer = UpdateInfo.check(this, new UpdateErrorListener(getApplication()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // 等待启动页动画结束，出错时也等待
        while (!splashFinished) {
            // Polls every 100 ms; an exception above leaves newer false but still reaches this
            // wait.
            SystemClock.sleep(100);
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.setData(launchData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        if (newer) {// 更新页在游戏之上，关闭后回到游戏
            startActivity(new Intent(this, UpdateActivity.class));
        }
        finish();
        // Zero for both animations turns off the transition when this activity closes.
        overridePendingTransition(0, 0);
    }
}
