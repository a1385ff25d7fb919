package com.NorreVel.net;

/**
 * Told by {@link NetStateChangeReceiver} when the connection is lost or comes (back).
 */
public interface NetStateChangeObserver {
    void onNetDisconnected();

    void onNetConnected(NetworkType networkType);
}
