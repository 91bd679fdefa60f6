/*
 * Reads the device facts that an ad request carries straight from Android APIs on each call, with
 * no caching. The string values fall back to an empty string. fillGeo writes into a given
 * Sspservice.Geo instead of returning a value.
 */
package com.tencent.klevin.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

import java.util.Locale;

/**
 * What an ad request tells of the device, read from the Android APIs; "" or 0 where the device
 * won't tell.
 */
public class DeviceInfo {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_TABLET = 2;

    // The IMEI where the app may read it, else the Android id.
    public static String getDeviceIdentifier(Context context) {
        String imei = getImei(context);
        // An empty IMEI switches to the Android id, so the result is "" only when both are
        // missing.
        return StringUtil.isEmpty(imei) ? getAndroidId(context) : imei;
    }

    public static String getSdkVersion() {
        return "1.5.0.16";
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static int getDeviceType(Context context) {
        // The mask keeps only the size bits. LARGE and XLARGE both count as tablet, while SMALL
        // and NORMAL count as phone.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? DEVICE_TYPE_TABLET : DEVICE_TYPE_PHONE;
    }

    public static int getScreenWidth(Context context) {
        // Pixels in the current orientation, so width and height swap when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getImei(Context context) {
        try {
            // Without the phone-state permission the call throws SecurityException, which reads as
            // empty.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei != null ? imei : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    public static int getOrientation(Context context) {
        // Returns a Configuration orientation constant, not degrees.
        return context.getResources().getConfiguration().orientation;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getLanguage() {
        // Only the language code, such as en, with no country.
        return Locale.getDefault().getLanguage();
    }

    public static String getOs() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    // The last known network location; the geo stays at 0 without permission or provider.
    public static void fillGeo(Context context, Sspservice.Geo geo) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only the network provider is asked, so a location known only to GPS is not used.
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                geo.lat = location.getLatitude();
                geo.lng = location.getLongitude();
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // A missing permission or unknown provider is logged at debug level, and nothing is
            // written.
            ARMLog.d("KLEVINSDK_ads", "fillGeo: " + e.getMessage());
        }
    }
}
