/*
 * A singleton that sends each report URL in a list as its own GET request on the shared
 * HttpClient, without waiting for the answers.
 */
package com.tencent.klevin.utils;

import android.content.Context;

import com.tencent.klevin.net.http.model.HttpRequest;
import com.tencent.klevin.service.http.HttpClient;

import java.util.List;

/**
 * Sends events to report URLs that others give, such as an APK's install report URLs.
 */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();
    private Context context;

    public static ReportManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so no activity is held.
        this.context = context.getApplicationContext();
    }

    // Requests each url with the macro replaced by the event.
    public void reportEvent(List<String> urls, String event, String macro) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            // String.replace swaps every literal occurrence. With macro {INSTALL_EVENT_TYPE} and
            // event ad_apk_install, ...?event={INSTALL_EVENT_TYPE} becomes
            // ...?event=ad_apk_install. Each URL is sent once with no body, and a failure is
            // dropped.
            HttpClient.getInstance().execute(new HttpRequest(url.replace(macro, event), HttpClient.METHOD_GET, null),
                    HttpClient.TRY_ONCE, null);
        }
    }
}
