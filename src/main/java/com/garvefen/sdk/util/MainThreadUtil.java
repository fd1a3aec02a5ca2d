package com.garvefen.sdk.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MainThreadUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task on the main thread: at once when already there, otherwise posted. Before init
     * there is no activity yet; the task is then posted to the main looper, where the callers'
     * own checks drop it.
     */
    public static void runOnMainThread(Activity activity, Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
