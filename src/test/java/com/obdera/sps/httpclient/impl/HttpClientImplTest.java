/*
 * Runs HttpClientImpl against a real HttpServer on a free loopback port, which is started before
 * each test and stopped after it. Each context plays one server behaviour: echoing a header,
 * storing a posted body, returning an error, redirecting, answering late or stalling partway
 * through a body. Handlers write what they received into shared fields, and the test then checks
 * those fields together with the returned response.
 */
package com.obdera.sps.httpclient.impl;

import com.obdera.sps.httpclient.PostData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/**
 * Tests of HttpClientImpl against a local HttpServer
 */
public class HttpClientImplTest {

    private record TextData(String contentType, String data) implements PostData {
    }

    /**
     * JUnit 4 builds a new test instance for every test, so each test gets its own client, server
     * and recorded values.
     */
    private final HttpClientImpl client = new HttpClientImpl();
    private HttpServer server;
    private String base;
    /**
     * Handlers run on the server's threads while the asserts run on the test thread, so volatile
     * makes these writes visible to the asserts.
     */
    private volatile String receivedHeader;
    private volatile byte[] receivedBody;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/get", exchange -> {
            receivedHeader = exchange.getRequestHeaders().getFirst("X-Token");
            exchange.getResponseHeaders().add("Reply", "yes");
            // The non-ASCII character checks that the client decodes the UTF-8 bytes rather than
            // reading them one byte per char.
            respond(exchange, 200, "héllo");
        });
        server.createContext("/post", exchange -> {
            receivedHeader = exchange.getRequestHeaders().getFirst("Content-Type");
            receivedBody = exchange.getRequestBody().readAllBytes();
            respond(exchange, 201, "stored");
        });
        server.createContext("/missing", exchange -> respond(exchange, 404, "no such page"));
        server.createContext("/empty", exchange -> respond(exchange, 500, null));
        server.createContext("/old", exchange -> {
            exchange.getResponseHeaders().add("Location", "/get");
            // With no body, only the status and Location header reach the client.
            respond(exchange, 302, null);
        });
        server.createContext("/slow", exchange -> {
            pause();
            respond(exchange, 200, "late");
        });
        server.createContext("/stall", exchange -> {
            // A length of 0 makes the server send a chunked body of unknown size, so the client
            // gets "part" and then waits during the pause with no end of body in sight.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("part".getBytes(StandardCharsets.UTF_8));
            exchange.getResponseBody().flush();
            pause();
            exchange.close();
        });
        server.start();
        // The real port is read back here because it is only known after binding.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    private static void pause() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        if (body == null) {
            // A length of -1 tells HttpServer that no response body follows.
            exchange.sendResponseHeaders(status, -1);
        } else {
            var bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    @Test
    public void getSendsHeadersAndReturnsResponse() throws IOException {
        var request = new HttpGetRequest(base + "/get");
        request.addHeader("X-Token", "abc");

        var response = client.execute(request);

        assertEquals("abc", receivedHeader);
        assertEquals(200, response.statusCode());
        assertEquals("OK", response.message());
        assertEquals(List.of("yes"), response.headers().get("Reply"));
        assertEquals("héllo", response.body());
    }

    @Test
    public void postSendsContentTypeAndUtf8Data() throws IOException {
        var postData = new TextData("text/plain; charset=utf-8", "données");

        var response = client.execute(new HttpPostRequest(base + "/post", postData));

        assertEquals("text/plain; charset=utf-8", receivedHeader);
        assertArrayEquals("données".getBytes(StandardCharsets.UTF_8), receivedBody);
        assertEquals(201, response.statusCode());
        assertEquals("stored", response.body());
    }

    @Test
    public void errorStatusComesBackWithErrorBody() throws IOException {
        var notFound = client.execute(new HttpGetRequest(base + "/missing"));
        assertEquals(404, notFound.statusCode());
        assertEquals("no such page", notFound.body());

        var serverError = client.execute(new HttpGetRequest(base + "/empty"));
        assertEquals(500, serverError.statusCode());
        // An error status with no body is expected to come back as an empty string, not null.
        assertEquals("", serverError.body());
    }

    @Test
    public void redirectIsFollowedUnlessRequestSaysNot() throws IOException {
        var followed = client.execute(new HttpGetRequest(base + "/old"));
        assertEquals(200, followed.statusCode());
        // The 302 points to /get, so following it yields that handler's status and body.
        assertEquals("héllo", followed.body());

        var notFollowed = client.execute(new HttpGetRequest(base + "/old", false));
        assertEquals(302, notFollowed.statusCode());
        assertEquals(List.of("/get"), notFollowed.headers().get("Location"));
    }

    @Test
    public void readTimeoutIsApplied() {
        // Both endpoints below hold the client for a full 1000 ms pause, and with these two values
        // each call is expected to give up with SocketTimeoutException.
        var impatient = new HttpClientImpl(1000, 100);

        // /stall times out partway through a body that has started, while /slow times out before
        // any response line arrives.
        assertThrows(SocketTimeoutException.class, () -> impatient.execute(new HttpGetRequest(base + "/stall")));
        assertThrows(SocketTimeoutException.class, () -> impatient.execute(new HttpGetRequest(base + "/slow")));
    }
}
