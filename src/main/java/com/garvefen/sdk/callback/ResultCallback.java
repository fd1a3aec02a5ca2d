/*
 * Reports either a typed result value or an error message string.
 */
package com.garvefen.sdk.callback;

public interface ResultCallback<T> {
    void onSuccess(T model);
    void onError(String error);
}
