/*
 * Fetches patch.json from App.patchUrl into the cache directory, parses it, and stores the newest
 * version's fields in static state that callers read after check returns. check answers true only
 * when the remote versionCode is higher than the installed one.
 */
package com.zaltarex.poker;

import android.content.Context;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import app.update.download.core.Downloader;
import app.update.download.core.listener.UpdateListener;

/**
 * The newest version, from the patch JSON at App.patchUrl:
 * {"versionCode":2,"versionName":"1.1","description":"...","url":"http://.../app.apk","force":false}
 */
public class UpdateInfo {
    /**
     * Shared static state that check overwrites. If the download fails, the values from any
     * earlier check are left as they were.
     */
    public static int versionCode;
    public static String versionName;
    public static String description;
    public static String url;
    public static boolean force;

    public static boolean isForceUpdate() {
        return force;
    }

    // 下载补丁信息，有新版本时返回 true；下载出错由 listener 报告
    public static boolean check(Context context, UpdateListener listener) throws Exception {
        File file = new File(context.getCacheDir(), "patch.json");
        // A failed download returns false before the fields are touched. The listener is told
        // about the error.
        if (!Downloader.download(App.patchUrl, file, listener)) {
            return false;
        }
        // The buffer is sized from the file length cast to int, and readFully fills it exactly.
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        in.readFully(bytes);
        in.close();
        JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
        // getInt and the other get calls throw JSONException on a missing key, so fields assigned
        // before that key keep their new values.
        versionCode = json.getInt("versionCode");
        versionName = json.getString("versionName");
        description = json.getString("description");
        url = json.getString("url");
        force = json.getBoolean("force");
        // A remote versionCode of 2 against an installed 1 gives true. Equal codes give false.
        return versionCode > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
}
