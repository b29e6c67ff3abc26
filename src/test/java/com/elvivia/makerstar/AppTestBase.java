package com.elvivia.makerstar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Starts the backend stand-in once per run (unless makerstar.server points at a running one) and
 * waits for the app's answers on the main looper.
 */
public abstract class AppTestBase {

    protected static final BackendServer SERVER = startServer();

    private static BackendServer startServer() {
        if (System.getProperty("makerstar.server") != null) {
            return null;
        }
        try (ServerSocket s = new ServerSocket(0)) {
            int port = s.getLocalPort();
            s.close();
            System.setProperty("makerstar.server", "http://localhost:" + port);
            return BackendServer.start(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
        }
    }
}
