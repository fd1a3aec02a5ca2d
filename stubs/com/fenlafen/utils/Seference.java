// Stand-in for the fenlafen channel SDK's preferences helper (not available here): plain SharedPreferences.
package com.fenlafen.utils;

import android.content.Context;

public class Seference {

    private final Context context;

    public Seference(Context context) {
        this.context = context;
    }

    public void savePreferenceData(String prefsName, String key, String value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
