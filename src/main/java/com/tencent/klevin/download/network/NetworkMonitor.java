/*
 * Reduces the connection type to three states for the download code.
 */
package com.tencent.klevin.download.network;

import android.content.Context;

import com.tencent.klevin.utils.NetworkUtil;

public class NetworkMonitor {
    private final Context context;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    // Read from ConnectivityManager at each call.
    public NetworkState getNetworkState() {
        switch (NetworkUtil.getNetworkType(context)) {
            case NetworkUtil.NETWORK_WIFI:
                return NetworkState.WIFI;
            case NetworkUtil.NETWORK_MOBILE:
                return NetworkState.MOBILE;
            // Any type other than wifi or mobile, including no connection at all, reads as
            // NO_NETWORK.
            default:
                return NetworkState.NO_NETWORK;
        }
    }
}
