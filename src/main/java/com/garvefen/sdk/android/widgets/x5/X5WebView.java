/*
 * Tencent X5 WebView subclass that turns on JavaScript and DOM storage when it is constructed. It
 * wraps the JavaScript bridge under one name, so attaching in addJavascriptInterface and detaching
 * in clean always use the same name.
 */
package com.garvefen.sdk.android.widgets.x5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The SDK's web view: pages run with JavaScript and DOM storage, and the native object is exposed
 * to them under one fixed name.
 */
public class X5WebView extends WebView {

    // The name pages use to reach the object passed to addJavascriptInterface(Object).
    private static final String JS_INTERFACE_NAME = "BCNativeObj";

    public X5WebView(Context context) {
        super(context);
        webSetting();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webSetting();
    }

    /**
     * Applies the settings the SDK pages need. Called on creation and again by callers before a
     * load.
     */
    public void webSetting() {
        WebSettings settings = getSettings();
        // A null settings object leaves the view with its defaults instead of throwing.
        if (settings == null) {
            return;
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public void addJavascriptInterface(Object object) {
        addJavascriptInterface(object, JS_INTERFACE_NAME);
    }

    /**
     * Detaches the native object and stops loading, before the owner destroys the view.
     */
    public void clean() {
        // Removed before stopLoading, so script still running in the page can no longer reach the
        // native object.
        removeJavascriptInterface(JS_INTERFACE_NAME);
        stopLoading();
    }
}
