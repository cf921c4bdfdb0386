/*
 * Holds the parts of a received HTTP response in final fields set once by the constructor and
 * returns them unchanged through the HttpResponse accessors.
 */
package com.obdera.sps.httpclient.impl;

import com.obdera.sps.httpclient.HttpResponse;

import java.util.List;
import java.util.Map;

/**
 * HTTP response
 */
public class HttpResponseImpl implements HttpResponse {

    private final int statusCode;
    private final String message;
    private final Map<String, List<String>> headers;
    private final String body;

    /**
     * The headers map is kept as the same reference that was passed in, so later changes to that
     * map show through headers().
     */
    public HttpResponseImpl(int statusCode, String message, Map<String, List<String>> headers, String body) {
        this.statusCode = statusCode;
        this.message = message;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public int statusCode() {
        return statusCode;
    }

    @Override
    public String message() {
        return message;
    }

    @Override
    public Map<String, List<String>> headers() {
        return headers;
    }

    @Override
    public String body() {
        return body;
    }
}
