/*
 * Test helper that switches the app's server through the soldato.endpoint system property. start
 * launches ApiServer once per test run and points the property at it. serve starts one loopback
 * HttpServer the first time and, on every call, swaps in a status, a JSON body and a new request
 * log. The static fields outlive single tests, and the fixture values are volatile because the
 * handler runs on the server's own threads. await pumps the Robolectric main looper, so callbacks
 * posted there run while the test waits.
 */
package de.soldato.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.soldato.stub.ApiServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Points the app at the API stand-in (started once), or at a fixture of the test's own that gives
 * one answer to every request, and waits for answers on the main looper.
 */
public final class Api {

    /**
     * Started by the first start call and reused by every later call.
     */
    private static ApiServer server;
    private static HttpServer fixture;
    private static volatile int fixtureStatus;
    private static volatile byte[] fixtureBody;
    private static volatile List<String> requests;

    public static void start() throws IOException {
        if (server == null) {
            server = ApiServer.start(0);
        }
        System.setProperty("soldato.endpoint", server.url());
    }

    /**
     * Answers every request with the status and the answer as JSON of the model classes, from now
     * on (the app keeps the endpoint that it first read).
     *
     * @return the paths and queries asked from now on, in order
     */
    public static List<String> serve(int status, Object answer) throws IOException {
        fixtureStatus = status;
        // Serialised with the same GSON that ApiServer uses and encoded as UTF-8 bytes.
        fixtureBody = ApiServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        // Each call starts a new log, so lists returned by earlier calls stop growing; the
        // copy-on-write list lets handler threads add entries while the test reads.
        requests = new CopyOnWriteArrayList<>();
        if (fixture == null) {
            // Port 0 lets the system choose a free port, and a backlog of 0 takes the system
            // default.
            fixture = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            fixture.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    requests.add(exchange.getRequestURI().toString());
                    // The volatile body is read once so that the length sent and the bytes written
                    // match, even if serve swaps the body during a request.
                    byte[] body = fixtureBody;
                    exchange.sendResponseHeaders(fixtureStatus, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
            });
            fixture.start();
        }
        System.setProperty("soldato.endpoint", "http://127.0.0.1:" + fixture.getAddress().getPort());
        return requests;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the tasks already posted to the main looper, such as retrofit callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // The short sleep gives background request threads time before the looper is checked
            // again.
            Thread.sleep(20);
        }
    }
}
