package de.soldato.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.soldato.stub.ApiServer;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Points the app at the API stand-in (started once) and waits for its answers on the main looper.
 */
public final class Api {

    private static ApiServer server;

    public static void start() throws IOException {
        if (server == null) {
            server = ApiServer.start(0);
        }
        System.setProperty("soldato.endpoint", server.url());
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
