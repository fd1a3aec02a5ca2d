/*
 * Declares a single countdown whose end is reported through a callback.
 */
package com.garvefen.sdk.ui.contract;

import com.garvefen.sdk.callback.VoidCallback;

public interface SplashContract {

    void startCountdown(VoidCallback cb);
}
