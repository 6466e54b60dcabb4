package com.valnonix.lljz.upload;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * Lets the HTTP client try a request again after an IOException, at most MAX_RETRIES times.
 */
public class RetryHandler implements HttpRequestRetryHandler {

    private static final int MAX_RETRIES = 3;

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        return executionCount <= MAX_RETRIES;
    }
}
