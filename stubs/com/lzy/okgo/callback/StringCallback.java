// Stand-in for the OkGo library (com.lzy.okgo): text answer callback of the replacement over OkHttp 3. Not the real SDK.
package com.lzy.okgo.callback;

/** Reads the body as text, in the charset the server names (UTF-8 otherwise). */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        okhttp3.ResponseBody body = response.body();
        return body == null ? "" : body.string();
    }
}
