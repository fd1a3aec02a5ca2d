/*
 * Main-thread task posted by SDKController.init. It calls SdkStartUtil.start for the stored
 * activity, and InitCallback continues that call's error path into initSdk.
 */
package com.garvefen.sdk;

import android.app.Activity;

import com.garvefen.sdk.util.SdkStartUtil;

class InitRunnable implements Runnable {

    final SDKController controller;
    final Activity activity;

    InitRunnable(SDKController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void run() {
        SdkStartUtil.start(activity, new InitCallback(this));
    }
}
