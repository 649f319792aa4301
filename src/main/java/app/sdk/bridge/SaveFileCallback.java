/*
 * Saves data sent by the game to a file under a fixed folder in external storage, after asking for
 * storage permission. A denied request may show a settings dialog and reports an empty path. A
 * granted request decodes the payload according to its type, writes it, and reports the full path
 * through the "onAppSaveFile" event, or an empty string if any step throws. Both listeners are set
 * before request() is called, so they are in place when the result comes back.
 */
package app.sdk.bridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import com.blankj.utilcode.util.UtilsTransActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

import app.utils.android.tools.PermissionRequester;
import app.ui.dialogs.PermissionDialogs;

public class SaveFileCallback implements INativePlayer.INativeInterface {

    public final GameHost host;

    public SaveFileCallback(GameHost host) {
        this.host = host;
    }

    @Override
    public void callback(final String message) {
        PermissionRequester requester = new PermissionRequester(new String[]{"STORAGE"});
        requester.rationaleListener = new PermissionRequester.RationaleListener() {
            @Override
            public void onRationale(UtilsTransActivity activity, PermissionRequester.RationaleListener.Request callback) {
                // Shows the app's rationale dialog and passes it the pending request, so the
                // dialog's buttons can resume or refuse it.
                PermissionDialogs.showRationale(callback);
            }
        };
        requester.resultListener = new PermissionRequester.ResultListener() {
            @Override
            public void onGranted(List<String> permissionsNames) {
                // On success the event goes out through the shared PlatformConfig sender, while
                // the denied path uses the host's sender.
                final PlatformConfig platformConfig = PlatformConfig.Holder.INSTANCE;
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // Default for a missing or unrecognised type: the data string's own bytes are
                    // written unchanged.
                    byte[] data = jsonObject.getString("data").getBytes();
                    String filePath = jsonObject.getString("file_path");
                    // With type "binary", the whole data string is Base64 and is decoded before
                    // writing.
                    if (jsonObject.has("type") && jsonObject.getString("type").equals("binary")) {  //binary
                        data = Base64.decode(data, Base64.DEFAULT);
                    } else if (jsonObject.has("type") && jsonObject.getString("type").equals("image")) {     //image
                        // With type "image", data is a data URL such as
                        // "data:image/png;base64,AAAA", and only the part after the first comma is
                        // decoded. If there is no comma, index 1 is out of range and the catch
                        // reports an empty path.
                        data = Base64.decode(jsonObject.getString("data").split(",")[1], Base64.DEFAULT);

                        // A non-empty compress_format re-encodes the image at quality 80. "jpg"
                        // gives JPEG and any other value gives PNG.
                        if (jsonObject.has("compress_format") && !jsonObject.getString("compress_format").equals("")) {
                            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

                            if (jsonObject.getString("compress_format").equals("jpg")) {
                                format = Bitmap.CompressFormat.JPEG;
                            }
                            if (bmp == null) {
                                // An image that cannot be decoded leaves data null, so the write
                                // below throws and the game receives an empty path.
                                data = null;
                            } else {
                                ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                                bmp.compress(format, 80, bStream);
                                data = bStream.toByteArray();
                            }
                        }
                    }
                    // 写入手机
                    String fileDir = Environment.getExternalStorageDirectory().getPath() + "/.xnt365poker/";
                    String pathStr = fileDir + filePath;
                    File f = new File(pathStr);
                    // Both paths are made canonical so ".." segments are resolved before
                    // comparing. "a/b.png" stays inside the folder and is written, while "../x"
                    // resolves beside it and throws. Appending the separator stops a sibling
                    // folder whose name merely starts with the same text from passing the prefix
                    // test.
                    String baseCanonical = new File(fileDir).getCanonicalPath();
                    if (!f.getCanonicalPath().startsWith(baseCanonical + File.separator)) {
                        throw new IOException("file_path is outside of " + fileDir);
                    }
                    // If creating the parent folders fails, opening the stream throws and the
                    // catch reports an empty path.
                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }
                    FileOutputStream fout = new FileOutputStream(pathStr);
                    // The finally block closes the stream even when the write throws.
                    try {
                        fout.write(data, 0, data.length);
                    } finally {
                        fout.close();
                    }
                    // The success event carries the absolute path that was written, for example
                    // "<external>/.xnt365poker/a/b.png".
                    platformConfig.eventSender.sendEvent("onAppSaveFile", pathStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    platformConfig.eventSender.sendEvent("onAppSaveFile", "");
                }
            }

            @Override
            public void onDenied(List<String> permissionsNames, List<String> permanentlyDenyPermissionsNames) {
                // The settings dialog appears only when the denied list is non-empty. The game is
                // told of the failure with an empty path either way.
                if (!permissionsNames.isEmpty()) {
                    PermissionDialogs.showSettingsDialog();
                }
                host.eventSender.sendEvent("onAppSaveFile", "");
            }
        };
        requester.request();
    }
}
