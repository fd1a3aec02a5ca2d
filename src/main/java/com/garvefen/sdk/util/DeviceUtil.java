/*
 * Gives the SDK a stable device id and the OAID. getDeviceId tries, in order, the value already
 * found in this run, the system ANDROID_ID, and a random id kept in its own preferences file. A
 * device without a usable ANDROID_ID therefore keeps the same id across launches until the app's
 * data is cleared. fetchOaid leaves the lookup to OAIDHelper and forwards its answer.
 */
package com.garvefen.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.garvefen.sdk.OAIDHelper;
import com.garvefen.sdk.callback.DeviceIdCallback;

import java.util.UUID;

/**
 * Device identifiers: the SDK's device id (used for device login) and the OAID.
 */
public class DeviceUtil {

    private static final String PREFS = "garvefen_device";
    private static final String KEY_DEVICE_ID = "device_id";
    /**
     * ANDROID_ID that a batch of old devices all report, so it identifies nothing.
     */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    /**
     * Kept for the life of the process after the first lookup, so later calls skip the system
     * query and the preferences.
     */
    private static String deviceId;

    /**
     * Hands the device id to the callback once it is known.
     */
    public static void fetchDeviceId(Context context, DeviceIdCallback callback) {
        // The callback runs on the calling thread before this method returns.
        callback.onDeviceId(getDeviceId(context));
    }

    /**
     * Asks the device's identifier service for the OAID. The callback gets "" when the device
     * has none.
     */
    public static void fetchOaid(Context context, final DeviceIdCallback callback) {
        new OAIDHelper(new OAIDHelper.OAIDListener() {
            @Override
            public void onDeviceId(String oaid) {
                callback.onDeviceId(oaid);
            }
        }).getDeviceIds(context);
    }

    /**
     * The device's ANDROID_ID; where it is missing, a random id made once and kept in the app's
     * preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The value in BROKEN_ANDROID_ID counts as missing and falls through to the generated id.
        if (!TextUtils.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)) {
            deviceId = androidId;
            return deviceId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(saved)) {
            // A random UUID with its hyphens removed, 32 hex characters; the method is
            // synchronized, so two first calls cannot create two different ids.
            saved = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, saved).apply();
        }
        deviceId = saved;
        return deviceId;
    }
}
