/*
 * Builds the multipart request on the caller's thread and sends it on OkGo's shared OkHttp client.
 * Every outcome, including a request that cannot be built, reaches the callback once through
 * OkGo's delivery handler. A call succeeds only on an HTTP success whose JSON has a true
 * "success".
 */
package com.telmetec.trtc.utils;

import android.os.Handler;

import com.lzy.okgo.OkGo;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads an image for a live play as a multipart form: live_play_id and the image in "file".
 * The live server answers {"success":..,"msg":..}; the callback runs on the main thread.
 */
public class UpLoadFile {

    public interface UpLoadCallback {
        void onSuccess();

        void onError(String errorMsg);
    }

    public static void upImage(String url, String playId, File file, final UpLoadCallback callback) {
        // OkGo's delivery handler; each callback call is posted through it.
        final Handler delivery = OkGo.getInstance().getDelivery();
        Request request;
        // Request.Builder.url throws IllegalArgumentException on a malformed URL. The catch turns
        // that into onError instead of an exception to the caller.
        try {
            // A null playId is sent as an empty field.
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("live_play_id", playId == null ? "" : playId)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                    .build();
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            delivery.post(() -> callback.onError(e.getMessage()));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection failures and cancelled calls.
                delivery.post(() -> callback.onError(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String error = null;
                try {
                    // A non-2xx status becomes an error such as "HTTP 500", and the body is not
                    // read.
                    if (!response.isSuccessful()) {
                        error = "HTTP " + response.code();
                    } else {
                        JSONObject answer = new JSONObject(response.body().string());
                        // A missing "success" counts as false. A missing "msg" gives "upload
                        // refused".
                        if (!answer.optBoolean("success")) {
                            error = answer.optString("msg", "upload refused");
                        }
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into "null", so message stays
                    // non-null and the failure still reaches onError.
                    error = String.valueOf(e.getMessage());
                } finally {
                    // The response is closed on every path, including after a parse error.
                    response.close();
                }
                final String message = error;
                delivery.post(() -> {
                    // A null message means no step set an error.
                    if (message == null) {
                        callback.onSuccess();
                    } else {
                        callback.onError(message);
                    }
                });
            }
        });
    }
}
