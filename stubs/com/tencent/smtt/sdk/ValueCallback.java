// Stand-in for the Tencent X5 (TBS) WebView SDK (not available here): the same callback as
// Android's own WebView.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
