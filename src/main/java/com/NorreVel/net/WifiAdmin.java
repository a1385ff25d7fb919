package com.NorreVel.net;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved Wi-Fi networks of the device, and joining one of them.
 */
public class WifiAdmin {

    private final WifiManager mWifiManager;

    public WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    /**
     * The saved networks; an empty list when the system hands none out.
     */
    public List<WifiConfiguration> getConfiguration() {
        List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
        return list == null ? new ArrayList<WifiConfiguration>() : list;
    }

    /**
     * Adds the network and switches to it; false when the system refuses either step.
     */
    public boolean addNetwork(WifiConfiguration configuration) {
        int netId = mWifiManager.addNetwork(configuration);
        return netId != -1 && mWifiManager.enableNetwork(netId, true);
    }
}
