package com.NorreVel.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.NorreVel.appcontext.MyApplication;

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
     * Checks off the main thread whether the active network reaches the internet as Android
     * reports it (validated; before Android 6, connected). No request is made, so a failed API
     * host doesn't count against it. The callback runs on that worker thread.
     */
    public static void isOnline(final NetCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = MyApplication.getContext();
                boolean online;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    online = isNetType(context) != NetType.NULL;
                } else {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
                    online = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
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
