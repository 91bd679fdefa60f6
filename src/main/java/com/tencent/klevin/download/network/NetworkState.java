/*
 * The connection states that NetworkMonitor reports; anything other than wifi or mobile is
 * NO_NETWORK.
 */
package com.tencent.klevin.download.network;

public enum NetworkState {
    NO_NETWORK,
    WIFI,
    MOBILE
}
