package com.sellania;

import static org.junit.Assert.assertTrue;

import com.sellania.stub.StubServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Starts the server stand-in once per sandbox and points the app's base-URL setting at it; waits for replies. */
public final class TestSupport {

    public static StubServer server;

    private TestSupport() {
    }

    public static synchronized StubServer startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("sellania.base_url", server.baseUrl());
        }
        return server;
    }

    /** Idles the main looper (where Volley delivers) until the condition holds, for at most ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
