package com.NorreVel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.example.test_webview_demo.utils.X5WebView;

import java.io.File;

/**
 * Downloads one picture into the gallery when run (on a worker thread), then calls back on that
 * thread with the saved file and then with the decoded bitmap, or reports the failure.
 */
public class ImageDown implements Runnable {

    public interface ImageDownLoadCallBack {
        void onDownLoadSuccess(File file);

        void onDownLoadSuccess(Bitmap bitmap);

        void onDownLoadFailed();
    }

    private final Context context;
    private final String url;
    private final ImageDownLoadCallBack callBack;

    public ImageDown(Context context, String url, ImageDownLoadCallBack callBack) {
        this.context = context;
        this.url = url;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        File file = ImageTools.saveImageToSdCard(context, url);
        Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            callBack.onDownLoadFailed();
            return;
        }
        callBack.onDownLoadSuccess(file);
        callBack.onDownLoadSuccess(bitmap);
    }

    /**
     * A picture of what the web view shows now.
     */
    public static Bitmap captureWebView(X5WebView webView) {
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        return bitmap;
    }
}
