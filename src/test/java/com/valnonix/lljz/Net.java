package com.valnonix.lljz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valnonix.lljz.cache.UserCache;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Rule that runs the stand-in backend (stubs/server) for each test, and the wait for Volley's replies,
 * which arrive on the main looper.
 */
public class Net extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() {
        // Robolectric keeps static fields from test to test: each test starts with no user in memory, as the app does.
        UserCache.getInstance().setUserinfo(null);
        UserCache.getInstance().setCommunity(null);
        server = StubServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Idles the main looper for 1 s, so that replies still on their way arrive within the test that asked. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Idles the main looper until done holds or 10 s pass; answers done's last value. */
    public static boolean await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
