/*
 * Application base class that calls the matching SDKHelper hook after the superclass has handled
 * onCreate, attachBaseContext or onConfigurationChanged, so the host gets the SDK's application
 * hooks by extending it.
 */
package com.garvefen.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.fenlafen.common.MWApplication;

public class SDKApplication extends MWApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        SDKHelper.appOnCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SDKHelper.appAttachBaseContext(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKHelper.appOnConfigurationChanged(this, newConfig);
    }
}
