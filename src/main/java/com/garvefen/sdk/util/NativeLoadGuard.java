package com.garvefen.sdk.util;

import dalvik.system.BaseDexClassLoader;

/**
 * Decides whether BCUtils may load its native libraries: only when the app ships both of them
 * for this device, so a build without them does not try.
 */
public class NativeLoadGuard {

    public static boolean shouldLoadNative() {
        ClassLoader loader = NativeLoadGuard.class.getClassLoader();
        if (!(loader instanceof BaseDexClassLoader)) {
            return false;
        }
        BaseDexClassLoader dexLoader = (BaseDexClassLoader) loader;
        return dexLoader.findLibrary("crypto") != null && dexLoader.findLibrary("bc") != null;
    }
}
