/*
 * Downloads an image on a new thread for each call and hands the decoded Drawable to a callback. A
 * failure is only logged, and the callback is then never called.
 */
package com.NorreVel.pk;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DrawableUtils {

	public static void loadDrawableFromNetwork(final String picUrl, CallBack callBack) {
		new Thread(() -> {
			Drawable drawable = null;
			try (InputStream in = new URL(picUrl).openStream()) {
				drawable = Drawable.createFromStream(in, "image.jpg");
			} catch (IOException e) {
				LogUtils.e("downDrawable", e.getMessage());
			}
			if (null == drawable) {
				LogUtils.e("downDrawable", "下载失败");
			} else {
				if (callBack != null) {
					// Runs on the download thread, not the main thread, so a callback that touches
					// views must post back to the UI thread.
					callBack.onSuccess(drawable);
				}
			}
		}).start();
	}

	public interface CallBack {
		void onSuccess(Drawable res);
	}
}
