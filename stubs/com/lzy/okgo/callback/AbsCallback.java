// Stand-in for the OkGo library (com.lzy.okgo): base callback of the replacement over OkHttp 3. Not the real SDK.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

/**
 * Converts the HTTP answer on OkHttp's worker thread; onSuccess/onError and then onFinish are
 * called on the main thread.
 */
public abstract class AbsCallback<T> {

    /** Worker thread: turns a successful HTTP response into the body type. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Log.w("OkGo", "request failed", response.getException());
    }

    /** Called after onSuccess or onError; subclasses override it to end their progress UI. */
    public void onFinish() {
        // no default action
    }
}
