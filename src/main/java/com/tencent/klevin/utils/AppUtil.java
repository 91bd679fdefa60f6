/*
 * Answers small questions about the running package, its process and APK files through the Android
 * context.
 */
package com.tencent.klevin.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class AppUtil {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    // The package that an APK file holds, or null when it can't be read.
    public static String getApkPackageName(Context context, String apkPath) {
        // Flags of 0 ask only for the basic package info.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info != null ? info.packageName : null;
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // A null process list counts as not in the foreground.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process whose name equals the package counts, so a separate process
                // with a suffixed name never matches. The first match decides.
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
