package com.NorreVel.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;

/**
 * Saves a picture a web page asks for into the gallery.
 */
public class ImageUtils {

    /**
     * Downloads the picture on a worker thread and tells the user whether it is in the gallery.
     */
    public static void saveimage(final Context context, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = ImageTools.saveImageToSdCard(context, url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, file != null ? "图片已保存到相册" : "图片保存失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
