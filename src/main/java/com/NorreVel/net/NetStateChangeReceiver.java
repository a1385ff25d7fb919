package com.NorreVel.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Connectivity receiver registered in code (registerReceiver / unRegisterReceiver). When the
 * kind of connection changes it tells every registered observer: onNetDisconnected when it is
 * lost, onNetConnected with the new kind otherwise.
 */
public class NetStateChangeReceiver extends BroadcastReceiver {

    private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();

    private final List<NetStateChangeObserver> mObservers = new ArrayList<>();
    private NetworkType mType;

    public static void registerReceiver(Context context) {
        // The state at registration is the starting point, so the sticky broadcast that comes
        // with the registration reports no change.
        INSTANCE.mType = typeOf(context);
        context.registerReceiver(INSTANCE, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unRegisterReceiver(Context context) {
        context.unregisterReceiver(INSTANCE);
    }

    public static void registerObserver(NetStateChangeObserver observer) {
        if (observer != null && !INSTANCE.mObservers.contains(observer)) {
            INSTANCE.mObservers.add(observer);
        }
    }

    public static void unRegisterObserver(NetStateChangeObserver observer) {
        INSTANCE.mObservers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkType type = typeOf(context);
        if (type == mType) {
            return;
        }
        mType = type;
        for (NetStateChangeObserver observer : new ArrayList<>(mObservers)) {
            if (type == NetworkType.NONE) {
                observer.onNetDisconnected();
            } else {
                observer.onNetConnected(type);
            }
        }
    }

    private static NetworkType typeOf(Context context) {
        switch (NetInfo.isNetType(context)) {
            case WIFI:
                return NetworkType.WIFI;
            case MOBILE:
                return NetworkType.MOBILE;
            default:
                return NetworkType.NONE;
        }
    }
}
