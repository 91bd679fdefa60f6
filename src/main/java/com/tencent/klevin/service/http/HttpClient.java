/*
 * Runs each request as a task on a shared cached thread pool. The task opens an HttpURLConnection
 * with 10 s connect and read timeouts and writes the body for POST. It then hands the status and
 * stream to the callback and disconnects. Transport errors are retried up to the given number of
 * tries and then go to onFailure. The returned Future shows when the task has ended.
 */
package com.tencent.klevin.service.http;

import com.tencent.klevin.net.http.HttpCallback;
import com.tencent.klevin.net.http.model.HttpRequest;
import com.tencent.klevin.net.http.model.HttpResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Sends requests off the calling thread. The callback runs on the sending thread while the
 * connection is open, so it may read the body.
 */
public class HttpClient {
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;
    // For execute: how many times a request is sent before a transport error is reported.
    public static final int TRY_ONCE = 1;

    private static final HttpClient instance = new HttpClient();
    /**
     * A cached pool gives each waiting request its own thread, so a slow server does not hold back
     * other requests.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpClient getInstance() {
        return instance;
    }

    // The callback may be null when nothing waits for the answer.
    public Future execute(final HttpRequest request, final int tries, final HttpCallback callback) {
        return executor.submit(() -> {
            // i counts attempts from 1. With tries 1 the first IOException ends the loop, and
            // tries of 0 or less behave the same.
            for (int i = 1; ; i++) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Only POST writes a body. Any other method value leaves the connection's
                    // default GET.
                    if (request.getMethod() == METHOD_POST) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        // Closing the output stream before asking for the status ends the request
                        // body.
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(request.getBody());
                        }
                    }
                    // Codes of 400 and up are read from the error stream. For example, a 404 hands
                    // getErrorStream to the callback, and a null from it reads as an empty body.
                    int code = connection.getResponseCode();
                    if (callback != null) {
                        callback.onResponse(request, new HttpResponse(code,
                                code < 400 ? connection.getInputStream() : connection.getErrorStream()));
                    }
                    // An answer with any status counts as done. Only an IOException leads to
                    // another try.
                    return;
                } catch (IOException e) {
                    if (i >= tries) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                        return;
                    }
                } finally {
                    // Runs after every attempt, including failed ones before a retry. It runs
                    // after the callback returns, so the body can't be read once onResponse is
                    // over.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
