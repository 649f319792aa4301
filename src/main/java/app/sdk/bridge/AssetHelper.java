/*
 * Copies the game pack out of the APK into app storage. copyAssets writes one asset to a file
 * path, unzipFile expands a zip archive under a directory, and getGameDirectory names
 * files/games/. Both writers stream their bytes through the shared copy loop.
 */
package app.sdk.bridge;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The game pack: copies an asset to a file, unpacks a zip, and names the games directory.
 */
public class AssetHelper {

    public static void copyAssets(Context context, String assetName, String destPath) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        // FileOutputStream does not create folders, so destPath's directory must already exist.
        OutputStream out = new FileOutputStream(destPath);
        copy(in, out);
        out.close();
        in.close();
    }

    public static void unzipFile(File zip, String destDir) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        ZipEntry entry;
        while ((entry = in.getNextEntry()) != null) {
            File file = new File(destDir, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
            } else {
                // Parent folders are created for each file entry because a zip may list a file
                // before its directory entry, or may have no directory entry at all.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                // On a ZipInputStream, copy reads only until the current entry ends, so the next
                // getNextEntry moves on to the following entry.
                copy(in, out);
                out.close();
            }
        }
        in.close();
    }

    /** files/games/, with a trailing slash. */
    public static String getGameDirectory(Context context) {
        return context.getFilesDir().getPath() + "/games/";
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads up to 8192 bytes at a time and writes only the n bytes actually read; the caller
        // closes both streams.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
