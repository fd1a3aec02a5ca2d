/*
 * Decides for each link whether the web view follows it or another app opens it.
 */
package com.garvefen.sdk.android.widgets.x5;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.garvefen.sdk.util.LogUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Loads http(s) links in the view itself and hands every other scheme (app links such as
 * weixin:// or tel:) to the system.
 */
public class X5WebViewClient extends WebViewClient {

    private static final String TAG = "X5WebViewClient";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the view load the link. The prefix test also covers https, so an
        // https link stays in the view while tel:123 goes to the system.
        if (url == null || url.startsWith("http")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the view's context need not be an activity, and starting an activity
            // from any other context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.error(TAG, "no app for " + url);
        }
        // Returns true even when no app was found, so the view never tries to load a non-http
        // scheme itself.
        return true;
    }
}
