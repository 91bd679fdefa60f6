/*
 * Reads connectivity, the local IP and the carrier name. getNetworkType builds on
 * isNetworkAvailable and maps the active network to none, wifi or mobile.
 */
package com.tencent.klevin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtil {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    public static int getNetworkType(Context context) {
        // Checked first, so the active network info used below is not null.
        if (!isNetworkAvailable(context)) {
            return NETWORK_NONE;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Every connected type other than wifi, ethernet included, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that is present but not connected, such as one still connecting, counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    // The first IPv4 address of this device that is not a loopback one, else "".
    public static String getIpAddress() {
        try {
            // Interfaces and their addresses are walked in the order the system lists them. The
            // first non-loopback IPv4 address wins, and IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failure to list the interfaces prints the stack trace and falls through to "".
            e.printStackTrace();
        }
        return "";
    }

    public static String getCarrier(Context context) {
        String carrier = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        // A null name becomes "", so callers always get a string.
        return carrier != null ? carrier : "";
    }
}
