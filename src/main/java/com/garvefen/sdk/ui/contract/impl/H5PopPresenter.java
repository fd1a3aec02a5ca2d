/*
 * Fetches the pop-up data without a loading indicator and shows its image, downloading the file
 * once per URL. showH5Pop remembers the last URL and whether its download worked, so a repeat call
 * with the same URL reports success at once without touching the view. A new URL replaces the
 * remembered one before its download starts, and that download's result sets the flag. Every
 * callback is null-checked, so callers may pass null.
 */
package com.garvefen.sdk.ui.contract.impl;

import android.text.TextUtils;
import android.widget.ImageView;

import com.garvefen.sdk.api.ApiService;
import com.garvefen.sdk.bean.H5PopInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.ui.contract.H5PopContract;
import com.garvefen.sdk.util.FileUtil;
import com.garvefen.sdk.util.ImageLoader;
import com.garvefen.sdk.util.LogUtil;

public class H5PopPresenter implements H5PopContract {

    /**
     * Together these let showH5Pop skip downloading a URL that was already fetched.
     */
    private String lastImageUrl = "";
    private boolean imageLoaded = false;

    @Override
    public void loadH5Pop(final ResultCallback<H5PopInfo> cb) {
        ApiService.getH5Pop(new JsonCallback<H5PopInfo>() {
            @Override
            protected boolean needShowLoading() {
                // Returning false keeps JsonCallback from showing its loading UI for this request.
                return false;
            }

            @Override
            public void onResponse(H5PopInfo popInfo) {
                if (cb != null) {
                    cb.onSuccess(popInfo);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (cb != null) {
                    cb.onError(msg);
                }
            }
        });
    }

    @Override
    public void showH5Pop(final ImageView imageView, final String imageUrl, final VoidCallback cb) {
        LogUtil.debug("H5PopDialog", "showH5Pop()");

        if (TextUtils.isEmpty(imageUrl)) {
            if (cb != null) {
                cb.onError("图片地址为空");
            }
            return;
        }

        // same image already downloaded: nothing to do
        if (imageLoaded && lastImageUrl.equals(imageUrl)) {
            if (cb != null) {
                cb.onSuccess();
            }
            return;
        }

        // The URL is stored before the download. If the download then fails, imageLoaded becomes
        // false and the next call with this URL downloads again.
        lastImageUrl = imageUrl;

        FileUtil.downImageFile(imageUrl, "H5Pop", new ResultCallback<String>() {

            @Override
            public void onSuccess(String filePath) {
                // Set on a successful download and cleared on a failed one.
                imageLoaded = true;
                showImage(imageView, filePath, cb);
            }

            @Override
            public void onError(String msg) {
                imageLoaded = false;
                if (cb != null) {
                    cb.onError(msg);
                }
            }
        });

    }

    /**
     * Success is reported right after the loadImage call, with no result taken back from
     * ImageLoader.
     */
    private void showImage(ImageView imageView, String filePath, VoidCallback cb) {
        ImageLoader.loadImage(imageView, filePath);
        if (cb != null) {
            cb.onSuccess();
        }
    }
}
