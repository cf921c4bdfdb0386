/*
 * Contract for sending one HttpRequest and returning its HttpResponse, blocking until the exchange
 * completes.
 */
package com.obdera.sps.httpclient;

import java.io.IOException;

/**
 * HTTP client
 */
public interface HttpClient {

    HttpResponse execute(HttpRequest request) throws IOException, InterruptedException;
}
