package com.NorreVel.net;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Form POSTs to the backend through OkGo, answered as JSON.
 */
public class OkgoUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Posts params (none when null) to url. The callback runs on the main thread: onStart, then
     * onSuccess with the whole JSON answer, or onError with a message, then always onFinish.
     * An error is a failed request, a body that is no JSON object, or an answer with
     * "success":false (its "msg" is the message). An answer with an errcode other than 1 is no
     * error: its "obj" names the page to open instead, which the callers read in onSuccess.
     */
    public static void postService(String url, Map<String, String> params, final OnRequsetCallBack callBack) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
                PostRequest<String> request = OkGo.<String>post(url);
                if (params != null) {
                    request.params(params);
                }
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        answer(response.body(), callBack);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        finish(callBack, null, "网络请求失败，请稍后重试");
                    }
                });
            }
        });
    }

    private static void answer(String body, OnRequsetCallBack callBack) {
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException | NullPointerException e) {
            finish(callBack, null, "数据解析失败，请稍后重试");
            return;
        }
        if (!json.optBoolean("success", true) && json.optInt("errcode", 1) == 1) {
            finish(callBack, null, json.optString("msg"));
        } else {
            finish(callBack, json, null);
        }
    }

    private static void finish(final OnRequsetCallBack callBack, final JSONObject json, final String error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    if (json != null) {
                        callBack.onSuccess(json);
                    } else {
                        callBack.onError(error);
                    }
                } finally {
                    callBack.onFinish();
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
