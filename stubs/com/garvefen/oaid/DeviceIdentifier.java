// Stand-in for the Android_CN_OAID library (device identifier services; not available here).
package com.garvefen.oaid;

import android.content.Context;

public final class DeviceIdentifier {

    private static Context appContext;

    /**
     * Prepares the identifier service for the app (the library takes the Application).
     */
    public static void register(Context context) {
        appContext = context.getApplicationContext();
    }

    static Context getContext(Context fallback) {
        return appContext != null ? appContext : fallback.getApplicationContext();
    }
}
