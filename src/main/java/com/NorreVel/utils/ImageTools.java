/*
 * Fetches a URL into memory and checks that BitmapFactory can read its size. It then writes the
 * bytes unchanged into the public Pictures directory and asks the media scanner to index them.
 * saveImageToSdCard runs the whole path on the calling thread, and extension picks the file suffix
 * from the MIME type found while decoding.
 */
package com.NorreVel.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Downloads pictures into the phone's picture folder, where the gallery shows them.
 */
public class ImageTools {

    /**
     * Downloads the picture at url into the picture folder and adds it to the gallery. Blocks,
     * so it must run off the main thread. Returns the file, or null when the download failed or
     * did not give a picture.
     */
    public static File saveImageToSdCard(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000);
            // Only HTTP(S) connections have a status to check; a non-200 reply returns null before
            // any bytes are read.
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
            }
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Bounds-only decoding reads the size and MIME type without allocating pixels. A width
            // or height of zero or less means BitmapFactory did not recognise the bytes as a
            // picture.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // The name depends only on the URL's hash, so saving the same URL again overwrites the
            // earlier file, and two URLs with equal hashes share one name.
            File file = new File(dir, "IMG_" + Integer.toHexString(url.hashCode()) + extension(bounds.outMimeType));
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            // scanFile returns before scanning is done and no callback is passed, so the picture
            // can show in the gallery a little after this method returns.
            MediaScannerConnection.scanFile(context.getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, new String[]{bounds.outMimeType}, null);
            return file;
        } catch (Exception e) {
            // Any exception, whether from the network, storage access or a write, ends here, and
            // the caller only sees null.
            e.printStackTrace();
            return null;
        }
    }

    private static String extension(String mimeType) {
        if (mimeType == null || !mimeType.startsWith("image/")) {
            return ".jpg";
        }
        String ext = mimeType.substring("image/".length()).toLowerCase(Locale.US);
        // Example: image/JPEG becomes .jpg and image/png becomes .png; a null or non-image type
        // falls back to .jpg.
        return "." + (ext.equals("jpeg") ? "jpg" : ext);
    }
}
