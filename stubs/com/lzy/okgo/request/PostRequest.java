// Stand-in for the OkGo library (com.lzy.okgo): POST request of the replacement over OkHttp 3. Not the real SDK.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;

/** POST: the parameters are sent form-encoded in the body. */
public class PostRequest<T> extends BaseRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return new okhttp3.Request.Builder().url(url).post(form.build()).tag(tag).build();
    }
}
