/*
 * Tracks the SDK's own activities and opens the login dialog. register installs one
 * application-wide lifecycle callback that adds each created activity whose class name starts with
 * the SDK package, and drops it again when it is destroyed. clearActivities finishes whatever the
 * list holds. SDK pages created before register runs are never added, so clearActivities does not
 * close them.
 */
package com.garvefen.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garvefen.sdk.dialog.LoginDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the SDK's own pages (activities of the SDK package opened over the game) and
 * opens the login screen.
 */
public class ActivityLifecycleUtil {

    /**
     * Compared as a class-name prefix; the trailing dot keeps packages whose names merely begin
     * with the same letters from matching.
     */
    private static final String SDK_PACKAGE = "com.garvefen.sdk.";

    private static final List<Activity> activities = new ArrayList<>();
    /**
     * Set before the callback is installed, so a second register returns at once and the callback
     * is never registered twice.
     */
    private static boolean registered = false;

    /**
     * Starts tracking SDK pages. Called once init has succeeded; later calls change nothing.
     */
    public static void register(Activity activity) {
        if (registered) {
            return;
        }
        registered = true;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
                if (created.getClass().getName().startsWith(SDK_PACKAGE)) {
                    activities.add(created);
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                activities.remove(destroyed);
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityResumed(Activity resumed) {
            }

            @Override
            public void onActivityPaused(Activity paused) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Closes every SDK page still open (logout and exit).
     */
    public static void clearActivities() {
        // Iterates over a copy and empties the list first, so removals made by onActivityDestroyed
        // never touch the list being iterated.
        List<Activity> open = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : open) {
            // Skips pages that are already finishing, so finish is not called on them again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Nothing to log in with automatically: closes the SDK pages and shows the login screen over
     * the game in the last used login mode.
     */
    public static void finishAll() {
        // The SDK pages are closed before the login dialog is shown.
        clearActivities();
        LoginDialog.showInstance(1);
    }

    /**
     * Login screen in account + password mode.
     */
    public static void showAccountLogin() {
        LoginDialog.showInstance(2);
    }

    /**
     * Login screen in phone + SMS code mode.
     */
    public static void showPhoneLogin() {
        LoginDialog.showInstance(3);
    }
}
