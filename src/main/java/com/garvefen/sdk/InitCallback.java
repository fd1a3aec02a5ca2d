/*
 * Forwards an error reported by SdkStartUtil to SDKController.initSdk for the runnable's activity,
 * with loading shown.
 */
package com.garvefen.sdk;

import com.garvefen.sdk.util.SdkStartUtil;

class InitCallback implements SdkStartUtil.ErrorCallback {

    final InitRunnable runnable;

    InitCallback(InitRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onError() {
        runnable.controller.initSdk(runnable.activity, true);
    }
}
