/*
 * A finished HTTP call ends in onResponse, which gets its request back along with the response, or
 * in onFailure.
 */
package com.tencent.klevin.net.http;

import com.tencent.klevin.net.http.model.HttpRequest;
import com.tencent.klevin.net.http.model.HttpResponse;

public interface HttpCallback {
    void onResponse(HttpRequest request, HttpResponse response);

    // No response arrived: the connection or the request failed.
    void onFailure(Exception e);
}
