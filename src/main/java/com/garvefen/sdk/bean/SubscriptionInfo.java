/*
 * Two read-only image fields, both null until filled in.
 */
package com.garvefen.sdk.bean;

/**
 * Images of the official-account page: the background and the QR code.
 */
public class SubscriptionInfo {

    private String background;
    private String QR_code;

    public String getBackground() {
        return background;
    }

    public String getQR_code() {
        return QR_code;
    }
}
