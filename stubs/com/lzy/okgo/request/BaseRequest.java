// Stand-in for the OkGo library (com.lzy.okgo): shared request builder of the replacement over OkHttp 3. Not the real SDK.
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Holds the URL, tag and parameters of one request, runs it with OkHttp and posts the outcome
 * (onSuccess or onError, then onFinish) to the main thread. A parameter set again replaces the
 * earlier value.
 *
 * @param <T> type of the converted body
 * @param <R> the concrete request type, returned by the chained setters
 */
public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R params(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return self();
    }

    /** Builds the OkHttp request; throws IllegalArgumentException for a URL OkHttp can't parse. */
    protected abstract okhttp3.Request buildRequest();

    public void execute(final AbsCallback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            deliverError(delivery, callback, e);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    deliverError(delivery, callback, e);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + response.request().url());
                    }
                    final T body = callback.convertResponse(response);
                    delivery.post(() -> {
                        if (call.isCanceled()) return;
                        callback.onSuccess(Response.success(body));
                        callback.onFinish();
                    });
                } catch (Throwable e) {
                    if (!call.isCanceled()) {
                        deliverError(delivery, callback, e);
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliverError(Handler delivery, final AbsCallback<T> callback, final Throwable e) {
        delivery.post(() -> {
            callback.onError(Response.<T>error(e));
            callback.onFinish();
        });
    }
}
