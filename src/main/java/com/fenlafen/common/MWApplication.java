/*
 * Application subclass that runs the framework onCreate first and then hands itself to
 * MwkjSDK.onApplicationOnCreate.
 */
package com.fenlafen.common;

import android.app.Application;
import android.util.Log;

public class MWApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        MwkjSDK.onApplicationOnCreate(this);

        Log.i("kk", "GSApplication");
    }
}
