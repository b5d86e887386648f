package com.obvatra.simba.mahakalapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Test helper: starts the backend stand-in once per JVM and points the app's base URL at it,
 * and waits for work that the app hands to other threads.
 */
final class Backend {

    private Backend() {
    }

    static void start() throws IOException {
        if (System.getProperty("mahakal.baseUrl") == null) {
            HttpServer server = BackendServer.start(0, new File("stubs/backend"));
            System.setProperty("mahakal.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
    }

    /**
     * Runs the main looper, its clock going on 100 ms a turn, until the condition holds; fails
     * after ten seconds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
