/*
 * Read-only view of a completed exchange: status code, reason message, multi-valued headers and
 * decoded body text.
 */
package com.obdera.sps.httpclient;

import java.util.List;
import java.util.Map;

/**
 * HTTP response
 */
public interface HttpResponse {

    int statusCode();

    String message();

    Map<String, List<String>> headers();

    String body();
}
