package com.obriza.jlrs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts a fresh stand-in server for each test on a free port and points the app's HTTP proxy
 * settings at it; await runs the main looper until a condition holds.
 */
public class StubServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = new StubServer(Integer.getInteger("stub.port", 0),
                new File(System.getProperty("stub.data", StubServer.DEFAULT_DATA)));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @Override
    protected void after() {
        if (AppApplication.getInstance() != null && AppApplication.getInstance().mRequestQueue != null) {
            AppApplication.getInstance().mRequestQueue.stop();
        }
        server.stop();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
