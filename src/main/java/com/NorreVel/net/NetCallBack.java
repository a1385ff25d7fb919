package com.NorreVel.net;

/**
 * Result of {@link NetInfo#isOnline}, called on a worker thread.
 */
public interface NetCallBack {
    void onSuccess();

    void onError();
}
