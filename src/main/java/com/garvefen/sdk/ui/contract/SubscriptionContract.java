/*
 * Declares loading a background image and a QR image into given views, and opening an official
 * account.
 */
package com.garvefen.sdk.ui.contract;

import android.widget.ImageView;

import com.garvefen.sdk.callback.VoidCallback;

public interface SubscriptionContract {

    void loadSubscriptionImages(ImageView backgroundView, ImageView qrView, VoidCallback cb);

    void openOfficialAccount();
}
