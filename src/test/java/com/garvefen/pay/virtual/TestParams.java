/*
 * Test helpers that change the loaded SDK config in place.
 */
package com.garvefen.pay.virtual;

/** Lets a test change one SDK parameter of the loaded config. */
public final class TestParams {

    /**
     * Returns the previous value so the caller can restore it in finally.
     */
    public static String set(String key, String value) {
        SDKParams params = BCSDK.getInstance().getSDKParams();
        String old = params.getString(key);
        params.put(key, value);
        return old;
    }

    /** Loads a config text over the shipped one, e.g. one listing a plugin. */
    public static void load(String config) {
        BCSDK.getInstance().load(config);
    }
}
