package com.solratra.leya.host;

import com.solratra.leya.utils.Constants;
import com.solratra.leya.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: the shop server replacement on this machine, the app's environment setting pointed at
 * it, and the main looper run while replies land (Robolectric only runs it when asked).
 */
public final class Host {
    private static ShopServer server;

    private Host() {
    }

    /**
     * Starts the server once per JVM and chooses the app's local environment. Each test's app gets a fresh
     * EventBus, so subscribers of an earlier test's screens hear nothing.
     */
    public static ShopServer startServer() throws IOException {
        if (server == null) {
            server = new ShopServer(Constants.LOCAL_PORT);
            server.start();
        }
        try {
            java.lang.reflect.Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Utils.putEnvironment(RuntimeEnvironment.getApplication(), Constants.ENVIRONMENT_LOCAL);
        return server;
    }

    /** Runs the main looper until done holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            sleep();
        }
    }

    /** Runs the main looper for the given time, for replies that are awaited without a visible sign. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            sleep();
        }
        shadowOf(getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
