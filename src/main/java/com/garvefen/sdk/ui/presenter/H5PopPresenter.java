/*
 * Thin relay from the popup dialog to the model of the same simple name, which is why the field
 * type is fully qualified. loadPopInfo passes the loaded H5PopInfo to onInfoLoaded. displayPop
 * hands the model the view's image view and URL, and calls onShow once the model reports success.
 * Every result is dropped if the dialog has detached by then.
 */
package com.garvefen.sdk.ui.presenter;

import com.garvefen.sdk.bean.H5PopInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.ui.view.H5PopView;

/**
 * H5 popup presenter over the pop model. The model keeps the last downloaded image, so one
 * presenter (and one dialog) is kept for the session.
 */
public class H5PopPresenter<V extends H5PopView> extends BasePresenter<V> {

    private final com.garvefen.sdk.ui.contract.impl.H5PopPresenter model = new com.garvefen.sdk.ui.contract.impl.H5PopPresenter();

    /**
     * 加载弹窗配置
     */
    public void loadPopInfo() {
        // The request starts even with no dialog attached; only the delivery checks for one.
        model.loadH5Pop(new ResultCallback<H5PopInfo>() {
            @Override
            public void onSuccess(H5PopInfo info) {
                if (isViewAttached()) {
                    getView().onInfoLoaded(info);
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    getView().onError(msg);
                }
            }
        });
    }

    /**
     * 下载并显示弹窗图片
     */
    public void displayPop() {
        // The image target and URL both come from the view, so nothing starts without it.
        if (!isViewAttached()) return;
        V view = getView();
        model.showH5Pop(view.getImageView(), view.getImageUrl(), new VoidCallback() {
            @Override
            public void onSuccess() {
                if (isViewAttached()) {
                    getView().onShow();
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    getView().onError(msg);
                }
            }
        });
    }
}
