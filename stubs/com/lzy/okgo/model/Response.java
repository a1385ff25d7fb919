// Stand-in for the OkGo library (com.lzy.okgo): the answer handed to callbacks. Not the real SDK.
package com.lzy.okgo.model;

/** Outcome of one request: the converted body on success, the failure cause on error. */
public final class Response<T> {

    private final T body;
    private final Throwable exception;

    private Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(T body) {
        return new Response<>(body, null);
    }

    public static <T> Response<T> error(Throwable exception) {
        return new Response<>(null, exception);
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
