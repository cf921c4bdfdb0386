package com.obdera.sps.httpclient;

/**
 * Holder for POST data
 */
public interface PostData {

    /**
     * Sent as the Content-Type header; data itself is always written as UTF-8.
     */
    String contentType();

    String data();
}
