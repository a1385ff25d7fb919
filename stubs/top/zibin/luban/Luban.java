// Stand-in for the Luban library (top.zibin.luban): a small JPEG recompressor using Bitmap.compress. Not the real SDK.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Recompresses one image off the main thread: it is decoded at a power-of-two scale that keeps
 * its long side near {@link #MAX_SIDE} pixels at most, and written as a JPEG of quality
 * {@link #QUALITY} into the app's cache folder "luban". The listener hears onStart, then
 * onSuccess(new file) or onError, on the main thread.
 */
public final class Luban {

    static final int MAX_SIDE = 1280;
    static final int QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private File source;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(File file) {
            this.source = file;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final File input = source;
            final OnCompressListener l = listener;
            main.post(() -> {
                if (l != null) {
                    l.onStart();
                }
            });
            new Thread(() -> {
                try {
                    final File out = compress(input);
                    main.post(() -> {
                        if (l != null) {
                            l.onSuccess(out);
                        }
                    });
                } catch (final Throwable e) {
                    main.post(() -> {
                        if (l != null) {
                            l.onError(e);
                        }
                    });
                }
            }, "luban-compress").start();
        }

        private File compress(File input) throws IOException {
            // The library by default returns files under 100 KB untouched; this stub decodes and
            // re-encodes every file.
            if (input == null || !input.isFile()) {
                throw new IOException("no image file: " + input);
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(input, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("not a decodable image: " + input);
            }
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            // The stub keeps halving only while the halved long side stays at or above MAX_SIDE,
            // so a 4000-pixel side gives sample 2 and a 2000-pixel decode, where the library
            // computes its own scale from the image's size and aspect ratio.
            while (longSide / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap = decode(input, opts);
            if (bitmap == null) {
                throw new IOException("cannot decode " + input);
            }
            File dir = new File(context.getCacheDir(), "luban");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File out = File.createTempFile("luban_", ".jpg", dir);
            try (OutputStream os = new FileOutputStream(out)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) {
                    throw new IOException("JPEG encoding failed");
                }
            } finally {
                bitmap.recycle();
            }
            return out;
        }

        private static Bitmap decode(File file, BitmapFactory.Options opts) throws IOException {
            try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                return BitmapFactory.decodeStream(in, null, opts);
            }
        }
    }
}
