package com.garvefen.pay.virtual;

/** Lets a test change one SDK parameter of the loaded config. */
public final class TestParams {

    public static String set(String key, String value) {
        SDKParams params = BCSDK.getInstance().getSDKParams();
        String old = params.getString(key);
        params.put(key, value);
        return old;
    }
}
