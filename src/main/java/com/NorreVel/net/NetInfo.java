package com.NorreVel.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.NorreVel.appcontext.URLS;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetInfo {

    public enum NetType {
        WIFI, MOBILE, NULL
    }

    /**
     * The kind of the active connection: WIFI, MOBILE (any other connected kind counts as
     * mobile data), or NULL when there is none.
     */
    public static NetType isNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NULL;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
    }

    /**
     * Checks off the main thread whether the current API host (URLS.URL_HOST) answers at all:
     * any HTTP answer is onSuccess, no answer within 5 s is onError. The callback runs on that
     * worker thread.
     */
    public static void isOnline(final NetCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean online;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(URLS.URL_HOST).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.getResponseCode();
                    conn.disconnect();
                    online = true;
                } catch (IOException e) {
                    online = false;
                }
                if (online) {
                    callBack.onSuccess();
                } else {
                    callBack.onError();
                }
            }
        }).start();
    }
}
