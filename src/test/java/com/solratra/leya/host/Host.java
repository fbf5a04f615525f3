package com.solratra.leya.host;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.login.entity.LoginResponse;
import com.solratra.leya.login.entity.UserBean;
import com.solratra.leya.utils.Constants;
import com.solratra.leya.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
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
    private static final AtomicInteger phones = new AtomicInteger();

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

    /**
     * Registers a new user on the server (its own empty cart, orders and coupons) and logs the app in as that user,
     * as a phone login does. Password "123456".
     */
    public static UserBean logInNewUser() throws IOException {
        String phone = String.format("139%08d", phones.incrementAndGet());
        call("/api/user/sendCode", "{\"mobile\":\"" + phone + "\",\"type\":\"1\"}");
        LoginResponse reply = JSON.parseObject(call("/api/user/register", "{\"phone\":\"" + phone
                + "\",\"password\":\"123456\",\"code\":\"" + server.lastCode(phone) + "\"}"), LoginResponse.class);
        reply.setUserToken();
        BaseApplication.getInstance().setUser(reply.getData());
        return reply.getData();
    }

    /** Calls the server as the app's current user (its token); a null json is a GET, else the json is POSTed. */
    public static String call(String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestProperty("token", BaseApplication.getInstance().getToken());
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Takes the step with the server down, as on a network outage, then starts it again with its state. */
    public static void whileServerDown(Runnable step) throws IOException {
        server.stop();
        try {
            step.run();
        } finally {
            server.start();
        }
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

    /** Taps the view and lets the main looper run what the tap started. */
    public static void click(View view) {
        view.performClick();
        idleFor(50);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The text of the TextView with this id inside the view (a list row, a screen part). */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id on the screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
