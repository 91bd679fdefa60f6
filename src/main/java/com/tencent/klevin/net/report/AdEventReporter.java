/*
 * Turns one ad event's fields into a JSON object and posts it as UTF-8 bytes through the shared
 * HttpClient. It is sent once with no callback, so a transport failure is dropped without a trace.
 */
package com.tencent.klevin.net.report;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.net.http.model.HttpRequest;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.service.http.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Sends each ad event as JSON to the ad server's "v2/report", on the same base URL as the ad
 * requests. Nothing waits for the answer.
 */
public class AdEventReporter {
    public static void report(String adTypeName, String requestId, String event, int code, String msg, String customData,
                              int level, String extra, String status, Sspservice.Position position, int dur) {
        try {
            JSONObject json = new JSONObject()
                    .put("ad_type", adTypeName)
                    .put("request_id", requestId)
                    .put("event", event)
                    .put("code", code)
                    .put("msg", msg)
                    .put("custom_data", customData)
                    .put("level", level)
                    .put("extra", extra)
                    .put("status", status)
                    .put("dur", dur);
            // pos_id is added only when a position is given. The other keys are always put, though
            // org.json leaves out a key whose value is null.
            if (position != null) {
                json.put("pos_id", position.posId);
            }
            // Plain concatenation, so the host URL must end with a slash: a base ending in /ads/
            // gives .../ads/v2/report.
            String url = KlevinManager.getInstance().getHostUrl() + "v2/report";
            HttpClient.getInstance().execute(new HttpRequest(url, HttpClient.METHOD_POST,
                    json.toString().getBytes(StandardCharsets.UTF_8)), HttpClient.TRY_ONCE, null);
        } catch (JSONException e) {
            // A JSON failure is only logged, and the event is not sent.
            ARMLog.e("KLEVINSDK_ads", "report err:" + e.getMessage());
        }
    }
}
