package com.NorreVel.common;

/**
 * Signs the app's requests with the session's auth id, and reads the backend's answer for a
 * request whose auth id it no longer accepts.
 */
public class AddString {

    /**
     * The body the backend sends instead of data when the auth id is unknown or expired.
     */
    public static final String AUTHORITATIVE = "---------authoritative----------";

    /**
     * Appends authid to the URL's query, e.g. ".../api/isnow?tid=3" gives ".../api/isnow?tid=3&authid=ab12".
     */
    public static String AddString(String url, String authid) {
        return url + (url.contains("?") ? "&" : "?") + "authid=" + authid;
    }

    /**
     * Reads an answer holding {@link #AUTHORITATIVE}. "relogin" when the backend asks for a full
     * log-in (the long-lived auth is no longer valid either); otherwise "autologin": a silent
     * re-login through api/autologin with the stored auth gives a new auth id.
     */
    public static String IsLogin(String response) {
        if (response != null && response.toLowerCase().contains("relogin")) {
            return "relogin";
        }
        return "autologin";
    }
}
