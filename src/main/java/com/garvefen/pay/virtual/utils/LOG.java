/*
 * Thin wrapper that sends every message to Android's debug log.
 */
package com.garvefen.pay.virtual.utils;

import android.util.Log;

/**
 * Debug log of the plugin core and its plugins.
 */
public class LOG {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
