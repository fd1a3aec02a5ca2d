/*
 * Keeps one yes/no flag, whether the user has agreed on first open, in a private SharedPreferences
 * file, reached through a lazily created shared instance.
 */
package com.garvefen.pay;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

    private static final String PREFERENCE_NAME = "PREFERENCE_GARVEFEN";
    /**
     * Created from the first Context passed to getInstance; later Contexts are ignored.
     */
    private static PreferencesUtil instance = null;

    private final SharedPreferences sp;

    private PreferencesUtil(Context context) {
        this.sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static PreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesUtil(context);
        }
        return instance;
    }


    private final static String FIRST_OPEN_AGREE = "first_open_agree";
    /**
     * Returns false until setAgreeFirst has run.
     */
    public boolean isAgreeFirst() {
        return this.sp != null && this.sp.getBoolean(FIRST_OPEN_AGREE, false);
    }

    public void setAgreeFirst() {
        if (this.sp != null) {
            // The flag can only be set to true here; nothing clears it.
            this.sp.edit().putBoolean(FIRST_OPEN_AGREE, true).apply();
        }
    }


}
