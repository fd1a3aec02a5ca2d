/*
 * Shared holder filled by BCSDK. put and setActivity are package-private, so only the plugin core
 * writes to it, while plugins read through the typed getters, each of which looks up the raw
 * string by name.
 */
package com.garvefen.pay.virtual;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The params of garvefen_plugin_config.xml and the game activity the SDK was started with.
 */
public class SDKParams {

    /**
     * Raw strings as read from the config; a duplicate name keeps the last value.
     */
    private final Map<String, String> params = new HashMap<>();
    private Activity activity;

    void put(String name, String value) {
        params.put(name, value);
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return the value, or null when the param is absent
     */
    public String getString(String key) {
        return params.get(key);
    }

    /**
     * @return true for "true" (any case), false for any other value, null when the param is absent
     */
    public Boolean getBoolean(String key) {
        String value = params.get(key);
        if (value == null) {
            return null;
        }
        // The value is trimmed first, so " True " reads as true.
        return Boolean.valueOf(value.trim());
    }

    /**
     * @return the value as an int, 0 when the param is absent
     */
    public int getInt(String key) {
        String value = params.get(key);
        if (value == null) {
            return 0;
        }
        // A value that is not a whole number, e.g. "12a", throws NumberFormatException; " 12 "
        // gives 12.
        return Integer.parseInt(value.trim());
    }

    public Activity getActivity() {
        return activity;
    }
}
