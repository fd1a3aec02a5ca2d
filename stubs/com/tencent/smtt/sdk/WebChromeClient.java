// Stand-in for the Tencent X5 (TBS) WebView SDK (not available here): the page UI callbacks,
// handed on from Android's own WebView by com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /**
     * The page asks for files (input type=file). Return true and answer the callback once, or
     * false to let the WebView cancel the request.
     */
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    /**
     * The file request of WebViews before Android 5.0. Android's own WebView no longer makes it,
     * so it is never called here; by default it answers "no file".
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
        uploadFile.onReceiveValue(null);
    }

    /**
     * What the page's file request asks for (nothing in the SDK reads it).
     */
    public static class FileChooserParams {

        FileChooserParams() {
        }
    }
}
