/*
 * Contract of the timed image popup: the presenter takes the image target and URL from it, then
 * calls onShow once the image is loaded.
 */
package com.garvefen.sdk.ui.view;

import android.widget.ImageView;

import com.garvefen.sdk.bean.H5PopInfo;

/**
 * 定时图片弹窗
 */
public interface H5PopView extends BaseDialogView {

    /**
     * The popup info arrived; it may be null.
     */
    void onInfoLoaded(H5PopInfo info);

    ImageView getImageView();

    String getImageUrl();

    /**
     * The image is in place; size the popup and show it.
     */
    void onShow();
}
