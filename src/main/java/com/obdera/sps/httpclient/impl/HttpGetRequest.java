/*
 * GET request holding a fixed URL, a redirect flag and a mutable header map. It never carries a
 * body, so HttpClientImpl opens no output stream for it. The String constructors parse the URL and
 * throw MalformedURLException on bad input, and the forms without a followRedirect argument
 * default it to true.
 */
package com.obdera.sps.httpclient.impl;

import com.obdera.sps.httpclient.HttpRequest;
import com.obdera.sps.httpclient.PostData;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * HTTP GET request
 */
public class HttpGetRequest implements HttpRequest {

    private final URL url;
    /**
     * Backs both headers() and addHeader, so changes made through either are shared; keys are
     * case-sensitive and a repeated key replaces the earlier value.
     */
    private final Map<String, String> headers;
    private final boolean followRedirect;

    public HttpGetRequest(String url) throws MalformedURLException {
        this(new URL(url));
    }

    public HttpGetRequest(String url, boolean followRedirect) throws MalformedURLException {
        this(new URL(url), followRedirect);
    }

    public HttpGetRequest(URL url) {
        this(url, true);
    }

    public HttpGetRequest(URL url, boolean followRedirect) {
        this.url = url;
        this.followRedirect = followRedirect;
        headers = new HashMap<>();
    }

    @Override
    public URL url() {
        return url;
    }

    @Override
    public Map<String, String> headers() {
        return headers;
    }

    @Override
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public String method() {
        return "GET";
    }

    @Override
    @Nullable
    public PostData postData() {
        return null;
    }

    @Override
    public boolean isFollowRedirect() {
        return followRedirect;
    }
}
