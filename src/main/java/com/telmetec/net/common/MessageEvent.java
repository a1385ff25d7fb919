package com.telmetec.net.common;

/**
 * A WeChat result carried on EventBus from the WeChat callback activities. Pay: type 0 paid,
 * 1 failed, extdata = the extData the pay request carried ("app_pk", "app_reward"...).
 * Log-in: type 3, extdata = the authorization code.
 */
public class MessageEvent {
    private final int type;
    private final String extdata;

    public MessageEvent(int type, String extdata) {
        this.type = type;
        this.extdata = extdata;
    }

    public int getType() {
        return type;
    }

    public String getExtdata() {
        return extdata;
    }
}
