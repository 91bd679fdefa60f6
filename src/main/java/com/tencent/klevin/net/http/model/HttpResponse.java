/*
 * Holds the status code and the still-open body stream of one answer. getBody reads the stream to
 * its end, so a second call gets only what is left.
 */
package com.tencent.klevin.net.http.model;

import java.io.IOException;
import java.io.InputStream;

/**
 * The answer to an HttpRequest. The body is read from the connection when asked for, so a read
 * timeout shows there.
 */
public class HttpResponse {
    private final int statusCode;
    private final InputStream body;

    public HttpResponse(int statusCode, InputStream body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getBody() throws IOException {
        // A null body reads as an empty array, as when an error answer has no error stream.
        return body == null ? new byte[0] : body.readAllBytes();
    }
}
