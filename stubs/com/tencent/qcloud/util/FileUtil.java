// Stand-in for the Tencent IM demo layer (com.tencent.qcloud), written for this app from its
// callers. Not the real SDK.
package com.tencent.qcloud.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Files of the chat: recordings and fetched pictures live in an "im" folder of the process's
 * temporary directory (on Android, the app's cache directory).
 */
public class FileUtil {

    public enum FileType {
        AUDIO
    }

    private FileUtil() {
    }

    /** A new empty file for the given kind of content. */
    public static File getTempFile(FileType type) {
        File dir = cacheDir();
        try {
            return File.createTempFile("tmp", type == FileType.AUDIO ? ".m4a" : "", dir);
        } catch (IOException e) {
            Log.w("FileUtil", "cannot create a file in " + dir, e);
            return new File(dir, "tmp" + System.nanoTime() + ".m4a");
        }
    }

    /** Where a fetched file with this uuid is kept. */
    public static String getCacheFilePath(String uuid) {
        return new File(cacheDir(), uuid).getAbsolutePath();
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static File cacheDir() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "im");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w("FileUtil", "cannot create " + dir);
        }
        return dir;
    }
}
