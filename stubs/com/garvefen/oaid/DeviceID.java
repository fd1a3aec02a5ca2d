// Stand-in for the Android_CN_OAID library (device identifier services; not available here).
// It plays the phone vendor's identifier service: the OAID is a random id the service makes once
// and then keeps (here in the app's own preferences, as there is no device-wide service).
package com.garvefen.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceID {

    private static final String PREFS = "oaid_service";
    private static final String KEY_OAID = "oaid";

    public static void getOAID(Context context, IGetter getter) {
        try {
            SharedPreferences prefs = DeviceIdentifier.getContext(context)
                    .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String oaid = prefs.getString(KEY_OAID, null);
            if (oaid == null) {
                oaid = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_OAID, oaid).apply();
            }
            getter.onOAIDGetComplete(oaid);
        } catch (RuntimeException e) {
            getter.onOAIDGetError(e);
        }
    }
}
