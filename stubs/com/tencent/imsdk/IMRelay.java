// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the HTTP client of the IM relay that the
// backend stand-in serves (/im/login, /im/send, /im/poll, /im/upload, /im/profile). Not the real SDK.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import com.NorreVel.appcontext.URLS;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking calls to the relay, run on {@link #IO}; results go back through {@link #MAIN}.
 */
final class IMRelay {
    /** The server could not be reached or answered something unreadable. */
    static final int ERR_NETWORK = -1;
    /** The server refused the call (bad sig, unknown group, ...); desc is its msg. */
    static final int ERR_REFUSED = -2;
    /** No user is logged in. */
    static final int ERR_NOT_LOGGED_IN = -3;
    /** The message has no elements, or a file it names does not exist. */
    static final int ERR_BAD_MESSAGE = -4;

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** One worker, so that calls (log-in, sends) reach the server in the order they were made. */
    static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-relay");
        t.setDaemon(true);
        return t;
    });

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    static final class RelayException extends Exception {
        final int code;

        RelayException(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private IMRelay() {
    }

    /** The API host the app was pointed at, e.g. "http://127.0.0.1:8080", without a trailing '/'. */
    static String base() {
        String base = URLS.HTTP + URLS.HOST;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    /** POSTs the form to base()+path and returns the answer's "obj" (a JSONObject or JSONArray). */
    static Object post(String path, Map<String, String> form) throws RelayException {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return call(new Request.Builder().url(base() + path).post(body.build()).build());
    }

    /** Uploads a file with POST /im/upload and returns the URL it can be fetched from. */
    static String upload(File file) throws RelayException {
        if (!file.isFile()) {
            throw new RelayException(ERR_BAD_MESSAGE, "file not found: " + file);
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Object obj = call(new Request.Builder().url(base() + "/im/upload").post(body).build());
        return String.valueOf(obj);
    }

    /** Fetches url into file. */
    static void download(String url, File file) throws RelayException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new RelayException(ERR_NETWORK, "HTTP " + response.code() + " for " + url);
            }
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new RelayException(ERR_BAD_MESSAGE, "cannot create " + dir);
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new RelayException(ERR_NETWORK, e.toString());
        }
    }

    private static Object call(Request request) throws RelayException {
        String text;
        try (Response response = CLIENT.newCall(request).execute()) {
            text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new RelayException(ERR_NETWORK, "HTTP " + response.code() + ": " + text);
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new RelayException(ERR_NETWORK, e.toString());
        }
        try {
            JSONObject json = new JSONObject(text);
            if (json.optInt("errcode") != 1 || !json.optBoolean("success")) {
                throw new RelayException(ERR_REFUSED, json.optString("msg", text));
            }
            return json.opt("obj");
        } catch (JSONException e) {
            throw new RelayException(ERR_NETWORK, "unreadable answer: " + text);
        }
    }

    static void success(final TIMCallBack cb) {
        if (cb != null) {
            MAIN.post(cb::onSuccess);
        }
    }

    static void error(final TIMCallBack cb, final int code, final String desc) {
        if (cb != null) {
            MAIN.post(() -> cb.onError(code, desc));
        }
    }

    static <T> void success(final TIMValueCallBack<T> cb, final T value) {
        if (cb != null) {
            MAIN.post(() -> cb.onSuccess(value));
        }
    }

    static void error(final TIMValueCallBack<?> cb, final int code, final String desc) {
        if (cb != null) {
            MAIN.post(() -> cb.onError(code, desc));
        }
    }
}
