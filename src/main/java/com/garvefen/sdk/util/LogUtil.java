package com.garvefen.sdk.util;

import android.util.Log;

/**
 * SDK log output. Nothing is written unless {@link #enabled} is on; SDKController sets it from the
 * debug setting when the application starts.
 */
public class LogUtil {

    public static boolean enabled = false;

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
