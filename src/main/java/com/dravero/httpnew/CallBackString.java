/*
 * Callback pair through which UrlHttpUtil hands back either a response body or a failure code with
 * its message.
 */
package com.dravero.httpnew;

/**
 * Result of a UrlHttpUtil request, delivered on the main thread.
 */
public interface CallBackString {

    /**
     * code is the HTTP status, or -1 when no answer came.
     */
    void onFailure(int code, String errorMessage);

    void onResponse(String response);
}
