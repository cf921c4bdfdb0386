/*
 * POST request pairing a URL with a PostData body, a redirect flag and a mutable header map that
 * HttpClientImpl copies onto the connection. The String constructors parse the URL and may throw
 * MalformedURLException. The forms without a followRedirect argument default it to true, and every
 * constructor chains to the URL-based three-argument one.
 */
package com.obdera.sps.httpclient.impl;

import com.obdera.sps.httpclient.HttpRequest;
import com.obdera.sps.httpclient.PostData;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpPostRequest implements HttpRequest {

    private final URL url;
    /**
     * Stored as passed without a null check; HttpClientImpl sets Content-Type and writes a body
     * only when it is non-null.
     */
    private final PostData postData;
    private final Map<String, String> headers;
    private final boolean followRedirect;

    public HttpPostRequest(String url, PostData postData) throws MalformedURLException {
        this(new URL(url), postData, true);
    }

    public HttpPostRequest(String url, PostData postData, boolean followRedirect) throws MalformedURLException {
        this(new URL(url), postData, followRedirect);
    }

    public HttpPostRequest(URL url, PostData postData) {
        this(url, postData, true);
    }

    public HttpPostRequest(URL url, PostData postData, boolean followRedirect) {
        this.url = url;
        this.postData = postData;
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
        return "POST";
    }

    @Override
    public PostData postData() {
        return postData;
    }

    @Override
    public boolean isFollowRedirect() {
        return followRedirect;
    }
}
