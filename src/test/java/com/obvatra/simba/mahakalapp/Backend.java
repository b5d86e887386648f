/*
 * The base URL is passed through the mahakal.baseUrl system property. start() sets it only when it
 * is absent, so test classes in one JVM share one server. session() and files() make real
 * synchronous Retrofit calls through the app's ApiClient, so start() must run first. files() opens
 * a new session on every call.
 */
package com.obvatra.simba.mahakalapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.obvatra.simba.mahakalapp.RetrofitConnection.ApiClient;
import com.obvatra.simba.mahakalapp.RetrofitConnection.ApiInterface;
import com.obvatra.simba.mahakalapp.gsonclass.FileList;
import com.obvatra.simba.mahakalapp.util.AppPref;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: starts the backend stand-in once per JVM and points the app's base URL at it,
 * and waits for work that the app hands to other threads.
 */
final class Backend {

    private Backend() {
    }

    static void start() throws IOException {
        // The property doubles as the started flag; a value set from outside skips the local
        // server entirely.
        if (System.getProperty("mahakal.baseUrl") == null) {
            // Port 0 lets the system pick a free port, which is read back from the server's
            // address.
            HttpServer server = BackendServer.start(0, new File("stubs/backend"));
            System.setProperty("mahakal.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
    }

    /** A new session key from the backend, stored as the app stores it. */
    static String session() throws IOException {
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionVal", "test");
        // execute() blocks until the reply arrives, and body() is null on an error reply, so a
        // failed call ends here in a NullPointerException.
        String key = ApiClient.getClient().create(ApiInterface.class).SET_SESSION_CALL(map).execute().body().val;
        // Stored so that app code reading the session from AppPref sees the same key.
        new AppPref(RuntimeEnvironment.getApplication()).setSession(key);
        return key;
    }

    /** The backend's files of a category and type, in the order it sends them. */
    static List<FileList.Datum> files(String categoryId, String type) throws IOException {
        HashMap<String, String> map = new HashMap<>();
        // The file list call wants a session key under acc-key, so a new one is fetched first.
        map.put("acc-key", session());
        map.put("mahadev_gods_category_id", categoryId);
        map.put("file_type", type);
        return ApiClient.getClient().create(ApiInterface.class).FILE_LIST_CALL(map).execute().body().data;
    }

    /**
     * Runs the main looper, its clock going on 100 ms a turn, until the condition holds; fails
     * after ten seconds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of real time in nanoseconds, measured apart from the looper's clock.
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            // Each turn advances the looper's clock by 100 ms and runs what became due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // A short real-time pause lets background threads progress between looper turns.
            Thread.sleep(20);
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
