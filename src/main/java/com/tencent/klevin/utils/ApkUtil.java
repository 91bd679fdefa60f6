/*
 * Finds a package's install report URLs by scanning every download task. It parses the extra of
 * each downloaded APK task whose file holds that package.
 */
package com.tencent.klevin.utils;

import android.content.Context;

import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.download.DownloadManager;
import com.tencent.klevin.download.DownloadPriority;
import com.tencent.klevin.download.MaterialInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class ApkUtil {
    /**
     * The install report URLs of a package: those that its downloaded APK's task carries as its
     * extra, a JSON array of URLs. None when no such task carries any.
     */
    public static List<String> getInstallReportUrls(Context context, String pkg) {
        List<String> urls = new ArrayList<>();
        for (MaterialInfo task : DownloadManager.getInstance().getAllTasks()) {
            // The cheap checks come first, so the APK file is opened only for downloaded APK tasks
            // that carry an extra. A null pkg matches nothing.
            if (task.getPriority() == DownloadPriority.APK && task.isDownloaded() && task.extra != null
                    && pkg != null && pkg.equals(AppUtil.getApkPackageName(context, task.filePath))) {
                try {
                    // Every matching task adds its URLs in task order, and duplicates are kept. A
                    // task whose extra isn't a JSON array is logged and skipped without stopping
                    // the scan.
                    JSONArray array = new JSONArray(task.extra);
                    for (int i = 0; i < array.length(); i++) {
                        urls.add(array.getString(i));
                    }
                } catch (JSONException e) {
                    ARMLog.e("KLEVINSDK_ads", "install report urls err:" + e.getMessage());
                }
            }
        }
        return urls;
    }
}
