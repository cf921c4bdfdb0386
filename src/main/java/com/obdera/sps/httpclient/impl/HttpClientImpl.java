/*
 * Sends requests over HttpURLConnection with fixed connect and read timeouts and turns each reply
 * into an HttpResponseImpl. execute configures the connection from the request, writes the UTF-8
 * body when postData is present, then reads the response. For statuses of 400 and above, where
 * getInputStream throws, it reads the error stream instead, so the caller receives the error reply
 * rather than an exception. readString and readBytes drain a stream fully into memory and decode
 * it as UTF-8 whatever charset the server declares.
 */
package com.obdera.sps.httpclient.impl;

import com.obdera.sps.httpclient.HttpClient;
import com.obdera.sps.httpclient.HttpRequest;
import com.obdera.sps.httpclient.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Implementation of HTTP client.
 */
public class HttpClientImpl implements HttpClient {

    /**
     * Both timeouts are in milliseconds and passed straight to HttpURLConnection, where 0 means
     * wait indefinitely.
     */
    private final int connectionTimeout;
    private final int readTimeout;

    /**
     * Constructs http client with default timeout equal 90s
     */
    public HttpClientImpl() {
        this(90_000, 90_000);
    }

    /**
     * Constructs http client with custom timeout
     *
     * @param connectionTimeout timeout in ms
     * @param readTimeout       timeout in ms
     */
    public HttpClientImpl(int connectionTimeout, int readTimeout) {
        this.connectionTimeout = connectionTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public HttpResponse execute(HttpRequest httpRequest) throws IOException {
        var httpURLConnection = (HttpURLConnection) httpRequest.url().openConnection();
        httpURLConnection.setReadTimeout(readTimeout);
        httpURLConnection.setConnectTimeout(connectionTimeout);
        httpURLConnection.setInstanceFollowRedirects(httpRequest.isFollowRedirect());
        httpURLConnection.setRequestMethod(httpRequest.method());
        // The request's own headers are applied first; addRequestProperty appends values, so a
        // Content-Type in the request map would be sent alongside the one added below.
        httpRequest.headers().forEach(httpURLConnection::addRequestProperty);
        var postData = httpRequest.postData();
        if (postData != null) {
            httpURLConnection.addRequestProperty("Content-Type", postData.contentType());
            // setDoOutput must be set before getOutputStream is called; the whole body is written
            // and the stream closed before the response is requested.
            httpURLConnection.setDoOutput(true);
            try (var out = httpURLConnection.getOutputStream()) {
                out.write(postData.data().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (var in = httpURLConnection.getInputStream()) {
            return new HttpResponseImpl(
                    httpURLConnection.getResponseCode(),
                    httpURLConnection.getResponseMessage(),
                    httpURLConnection.getHeaderFields(),
                    readString(in, StandardCharsets.UTF_8)
            );
        } catch (IOException ex) {
            // Below 400, the failure was not caused by an error status, so the original exception
            // is propagated unchanged.
            if (httpURLConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                throw ex;
            }
            // getErrorStream can return null, for example when the error reply has no body, and
            // the body then becomes an empty string.
            try (var in = httpURLConnection.getErrorStream()) {
                return new HttpResponseImpl(
                        httpURLConnection.getResponseCode(),
                        httpURLConnection.getResponseMessage(),
                        httpURLConnection.getHeaderFields(),
                        in == null ? "" : readString(in, StandardCharsets.UTF_8)
                );
            }
        }
    }

    private static String readString(InputStream inputStream, Charset encoding) throws IOException {
        return new String(readBytes(inputStream), encoding);
    }

    private static byte[] readBytes(InputStream input) throws IOException {
        try (var output = new ByteArrayOutputStream()) {
            int numBytesRead;
            byte[] buf = new byte[1024];
            // try (input) closes the caller's stream once it is drained; reads go through a
            // 1024-byte buffer until read returns -1.
            try (input) {
                while ((numBytesRead = input.read(buf)) != -1) {
                    output.write(buf, 0, numBytesRead);
                }
            }
            return output.toByteArray();
        }
    }
}
