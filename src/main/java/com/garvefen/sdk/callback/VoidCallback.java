/*
 * Reports success with no value, or failure with an error message.
 */
package com.garvefen.sdk.callback;

public interface VoidCallback {
    void onSuccess();
    void onError(String error);
}
