/*
 * Resolves a picked image's Uri to a File by trying, in order, the file: path itself, the DATA
 * column that a content query returns, and last a byte copy streamed into the cache folder. Each
 * step that fails falls through to the next one.
 */
package com.telmetec.trtc.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * The file behind a picked image: a file: URI's path, a content: URI's DATA column when it
     * names a readable file, else a copy of the content in the cache folder. Null when the URI
     * can't be read.
     */
    public static File getFileFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath() == null ? null : new File(uri.getPath());
        }
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media.DATA};
        // A query that throws is only logged, so a provider that refuses the DATA column still
        // reaches the copy below.
        try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = index < 0 ? null : cursor.getString(index);
                // DATA can be missing or name a file this app cannot open, so it is used only when
                // readable; otherwise the content is copied.
                if (path != null && new File(path).canRead()) {
                    return new File(path);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // The copy is always named .jpg with the current millisecond time, whatever the content's
        // real type.
        File copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        // Both streams close on every exit, including the null return and the catch below.
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            // Removes the partly written copy so a failed read leaves nothing behind in the cache
            // folder.
            copy.delete();
            return null;
        }
    }
}
