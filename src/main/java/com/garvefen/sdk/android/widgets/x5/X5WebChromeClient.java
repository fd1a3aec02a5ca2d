/*
 * Holds the host activity only to start the picker. The pending page callback is left in
 * ImageWebUploadUtil's static fields until the picker answers.
 */
package com.garvefen.sdk.android.widgets.x5;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.garvefen.sdk.util.ImageWebUploadUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Shows the page's load progress in the given bar (hidden once loaded) and answers the page's
 * file chooser with the image picker of ImageWebUploadUtil, whose result comes back through the
 * activity's onActivityResult.
 */
public class X5WebChromeClient extends WebChromeClient {

    private final Activity activity;
    private final ProgressBar progressBar;

    public X5WebChromeClient(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // A null bar is allowed; the progress is then only passed on to the base class.
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            // The bar becomes visible again whenever a new load reports less than 100.
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Array-based path; returning true tells the web view that this callback will be answered,
        // so the page waits for it.
        ImageWebUploadUtil.uploadMessageAboveL = filePathCallback;
        ImageWebUploadUtil.openImageChooserActivity(activity);
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // Older single-Uri hook, whose callback goes in a separate field from the array one.
        ImageWebUploadUtil.uploadMessage = uploadFile;
        ImageWebUploadUtil.openImageChooserActivity(activity);
    }
}
