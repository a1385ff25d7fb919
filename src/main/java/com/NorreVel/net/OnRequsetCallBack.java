package com.NorreVel.net;

import org.json.JSONObject;

/**
 * Answer of {@link OkgoUtils#postService}, on the main thread: onStart, then onSuccess or
 * onError, then always onFinish.
 */
public abstract class OnRequsetCallBack {

    public void onStart() {
    }

    public abstract void onSuccess(JSONObject jsonObject);

    public abstract void onError(String error);

    public void onFinish() {
    }
}
