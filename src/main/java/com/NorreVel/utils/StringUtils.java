package com.NorreVel.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

public class StringUtils {

    /** WeChat refuses a share whose thumbnail is larger than 32 KB. */
    private static final int WX_THUMB_LIMIT = 32 * 1024;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Shows msg in a dialog over an activity. A context that cannot hold a dialog (the
     * application, or an activity that is finishing) gets a toast instead. May be called from any
     * thread.
     */
    public static void showDialog(final String msg, final Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showDialog(msg, context);
                }
            });
            return;
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setMessage(msg)
                    .setPositiveButton("确定", null)
                    .show();
        } else {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * JPEG bytes of the bitmap for WeChat's thumbData, under its 32 KB limit: the quality is
     * lowered first, then the picture is halved until it fits. The given bitmap is left as it is.
     */
    public static byte[] bmpToByteArray(Bitmap bmp) {
        Bitmap current = bmp;
        while (true) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            for (int quality = 100; quality >= 10; quality -= 10) {
                output.reset();
                current.compress(Bitmap.CompressFormat.JPEG, quality, output);
                if (output.size() <= WX_THUMB_LIMIT) {
                    break;
                }
            }
            if (output.size() <= WX_THUMB_LIMIT || current.getWidth() <= 1 || current.getHeight() <= 1) {
                if (current != bmp) {
                    current.recycle();
                }
                return output.toByteArray();
            }
            Bitmap smaller = Bitmap.createScaledBitmap(current, current.getWidth() / 2, current.getHeight() / 2, true);
            if (current != bmp) {
                current.recycle();
            }
            current = smaller;
        }
    }

    /**
     * Adds the bitmap to the system gallery. Returns 0 when it was saved, -1 otherwise.
     */
    public static int savePicture(Context context, Bitmap bmp) {
        if (bmp == null) {
            return -1;
        }
        String title = "IMG_" + System.currentTimeMillis();
        try {
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, title, title);
            return url == null ? -1 : 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
