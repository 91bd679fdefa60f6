/*
 * Immutable except for the body array, which is stored as given rather than copied, so the caller
 * must not change it after building the request.
 */
package com.tencent.klevin.net.http.model;

/**
 * A request for HttpClient: the url, the method (HttpClient.METHOD_GET or METHOD_POST) and the
 * body that a POST sends.
 */
public class HttpRequest {
    private final String url;
    private final int method;
    private final byte[] body;

    public HttpRequest(String url, int method, byte[] body) {
        this.url = url;
        this.method = method;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public byte[] getBody() {
        return body;
    }
}
