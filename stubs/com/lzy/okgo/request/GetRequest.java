// Stand-in for the OkGo library (com.lzy.okgo): GET request of the replacement over OkHttp 3. Not the real SDK.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.HttpUrl;

/** GET: the parameters are appended to the URL's query. */
public class GetRequest<T> extends BaseRequest<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return new okhttp3.Request.Builder().url(builder.build()).get().tag(tag).build();
    }
}
