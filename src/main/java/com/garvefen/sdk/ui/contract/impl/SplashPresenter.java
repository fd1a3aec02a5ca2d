/*
 * Waits through a fixed countdown and then reports success. Nothing here calls cb.onError.
 */
package com.garvefen.sdk.ui.contract.impl;

import com.garvefen.sdk.callback.SmsCountDownTimer;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.ui.contract.SplashContract;

public class SplashPresenter implements SplashContract {

    @Override
    public void startCountdown(final VoidCallback cb) {

        // report success once the 3.5 second countdown finishes
        new SmsCountDownTimer(3500L) {
            @Override
            public void onFinish() {
                // The parent's onFinish runs before cb is notified.
                super.onFinish();
                cb.onSuccess();
            }
        }.start();
    }
}
