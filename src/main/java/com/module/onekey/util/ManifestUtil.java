/*
 * Reads values from the app's manifest meta-data. The first lookup that gets a Bundle caches it in
 * a static field, and later calls of any type read from that cache without asking PackageManager
 * again. Each getter falls back to a default on failure and only prints the exception: defaultVal
 * for the int and boolean lookups and an empty string for strings.
 */
package com.module.onekey.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtil {

    /**
     * Shared by all three getters; it stays null until a lookup returns a Bundle.
     */
    static Bundle metaData;

    /**
     * 获取Manifest属性
     */
    public static int getMetaInt(Context context, String key) {
        // A missing or non-int key yields 0.
        return getMetaInt(context, key, 0);
    }

    public static int getMetaInt(Context context, String key, int defaultVal) {
        int result = defaultVal;

        if (metaData != null) {
            result = metaData.getInt(key, defaultVal);
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // This local shadows the static field and is then copied into it. If the app has
                // no meta-data, the next line throws a NullPointerException that is caught, the
                // default is returned, and the cache stays null so the next call tries again.
                Bundle metaData = info.metaData;
                ManifestUtil.metaData = metaData;
                result = metaData.getInt(key, defaultVal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static String getMetaString(Context context, String key) {
        String result = "";
        if (metaData != null) {
            // Bundle.getString returns null for an absent key, so callers can get null as well as
            // the empty string.
            result = metaData.getString(key);
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                ManifestUtil.metaData = metaData;
                result = metaData.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns defaultVal when the key is absent or not a boolean, or when the lookup throws.
     */
    public static boolean getMetaBoolean(Context context, String key, boolean defaultVal) {
        boolean result = defaultVal;
        if (metaData != null) {
            result = metaData.getBoolean(key, defaultVal);
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                ManifestUtil.metaData = metaData;
                result = metaData.getBoolean(key, defaultVal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
