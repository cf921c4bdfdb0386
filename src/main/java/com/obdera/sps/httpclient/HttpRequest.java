/*
 * Describes an outgoing request: target URL, method, mutable headers, an optional body and the
 * redirect policy, all of which an HttpClient reads when executing it.
 */
package com.obdera.sps.httpclient;

import java.net.URL;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * HTTP request
 */
public interface HttpRequest {

    URL url();

    String method();

    Map<String, String> headers();

    void addHeader(String key, String value);

    @Nullable
    PostData postData();

    boolean isFollowRedirect();
}
