/*
 * Declares fetching the pop-up's data and showing its image in a given view, both reported through
 * callbacks.
 */
package com.garvefen.sdk.ui.contract;

import android.widget.ImageView;

import com.garvefen.sdk.bean.H5PopInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.callback.VoidCallback;

public interface H5PopContract {

    void loadH5Pop(ResultCallback<H5PopInfo> cb);

    void showH5Pop(ImageView imageView, String imageUrl, VoidCallback cb);
}
