/*
 * Base for the Robolectric tests. Once per class it registers a game with StandInServer and starts
 * the server; before each test it builds a fresh Activity, and each test gets a Recorder that
 * turns every SDK callback into a string. Work the SDK posts to the main looper, network answers
 * included, runs only when a test idles that looper, which is what waitFor does. Tests call
 * initSdk before any other SDKHelper method and check results by prefix on Recorder.events.
 */
package com.garvefen.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garvefen.sdk.bean.SDKLoginUser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Shared set-up for the SDK's tests: the stand-in server on this machine, a game activity, and a callback that
 * records what reaches the game.
 */
public abstract class SdkTestSupport {

    protected Activity activity;
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty event list.
     */
    protected final Recorder callBack = new Recorder();

    @BeforeClass
    public static void startServer() throws Exception {
        // The game must be registered before start; SessionJobsTest.serverCode posts the same id
        // and key when it talks to the server directly.
        StandInServer.addGame("1001", "7f3a9c2e5b814d60");
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @Before
    public void createActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (network answers arrive there), or fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, 10000 ms from now. The condition is checked before any
        // idling, so one that already holds returns without running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 10 ms pause lets the server's thread answer between idles, so a full wait is
                // roughly a thousand rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Inits the SDK on the activity and waits for initSuccess. */
    protected void initSdk() {
        SDKHelper.init(activity, callBack);
        waitFor(() -> callBack.has("initSuccess"));
    }

    /** Records each callback as "name" or "name:args"; logins arrive as the game gets them, through NewSDKCallBack. */
    public static class Recorder extends NewSDKCallBack {
        public final List<String> events = new ArrayList<>();

        /**
         * This is a prefix match, so "payFailed" matches any code and message, and "loginSuccess"
         * matches whatever uid and token follow it.
         */
        public boolean has(String prefix) {
            for (String e : events) {
                if (e.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }

        @Override public void initSuccess() { events.add("initSuccess"); }
        @Override public void initFailed(int code, String msg) { events.add("initFailed:" + code + ":" + msg); }
        /**
         * Includes the uid, token and login time, which vary between runs, so tests match this
         * event only by its prefix.
         */
        @Override public void loginSuccess(SDKLoginUser u) { events.add("loginSuccess:" + u.getUid() + ":" + u.getToken() + ":" + u.getLogin_time()); }
        @Override public void loginFailed(int code, String msg) { events.add("loginFailed:" + code + ":" + msg); }
        @Override public void logoutSuccess() { events.add("logoutSuccess"); }
        @Override public void logoutFailed(int code, String msg) { events.add("logoutFailed:" + code + ":" + msg); }
        @Override public void paySuccess(String orderId) { events.add("paySuccess:" + orderId); }
        @Override public void payFailed(int code, String msg) { events.add("payFailed:" + code + ":" + msg); }
        @Override public void gameAccountSuccess() { events.add("gameAccountSuccess"); }
        @Override public void gameAccountFailed(int code, String msg) { events.add("gameAccountFailed:" + code + ":" + msg); }
        @Override public void chatSuccess() { events.add("chatSuccess"); }
        @Override public void chatFailed(int code, String msg) { events.add("chatFailed:" + code + ":" + msg); }
        @Override public void exit() { events.add("exit"); }
    }
}
