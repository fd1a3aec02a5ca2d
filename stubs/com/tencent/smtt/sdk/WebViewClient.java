// Stand-in for the Tencent X5 (TBS) WebView SDK (not available here): the page-navigation
// callbacks, handed on from Android's own WebView by com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.sdk;

public class WebViewClient {

    /**
     * @return true when the app handled the URL itself; false lets the WebView load it
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
