package com.NorreVel.net;

/**
 * The kind of connection {@link NetStateChangeReceiver} reports to its observers.
 */
public enum NetworkType {
    WIFI, MOBILE, NONE
}
