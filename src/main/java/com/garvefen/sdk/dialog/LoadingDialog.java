/*
 * Shows a modal loading indicator for the current activity through the static showLoading and
 * dismissLoading calls, keeping one shared dialog.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.android.widgets.LoadingIndicatorView;
import com.garvefen.sdk.ui.presenter.BasePresenter;
import com.garvefen.sdk.ui.view.BaseDialogView;
import com.garvefen.sdk.util.MResource;

/**
 * Single loading indicator, rebuilt by showLoading when the current activity changes.
 */
public class LoadingDialog extends BaseDialog<BaseDialogView, BasePresenter<BaseDialogView>> {

    /**
     * Shared indicator. showLoading replaces it when it is null or belongs to another activity.
     */
    private static LoadingDialog instance;


    private LoadingDialog(Activity context) {
        super(context, MResource.getStyleId(context, "ylhd_dialog_activity_style"));
        // The base dialog's dismissEnabled flag is turned off for every loading indicator.
        dismissEnabled = false;
    }

    @Override
    protected BasePresenter<BaseDialogView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutId() {
        return layoutIdOf("garvefen_dialog_loading");
    }

    public static void dismissLoading() {
        Activity activity = SDKController.getInstance().getActivity();
        // Nothing is dismissed when there is no current activity or it is finishing, so an
        // indicator in that state stays as it is.
        if (activity != null && !activity.isFinishing()) {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
            }
        }
    }

    public static void showLoading() {
        Activity activity = SDKController.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (instance == null || instance.getActivity() != activity) {
                instance = new LoadingDialog(activity);
            }
            // Calling showLoading twice shows one indicator; the second call finds it showing and
            // does nothing.
            if (!instance.isShowing()) {
                instance.show();
            }
        }
    }

    @Override
    public void initView(View dialogView) {
        LoadingIndicatorView loadingIndicatorView = dialogView.findViewById(idOf("ylhd_loading_indicator"));
        loadingIndicatorView.setIndicatorColor(Color.parseColor("#333333"));
    }

    @Override
    public int getMarginOffset() {
        // The base dialog reads this value as its margin offset, and here it is given the CENTER
        // gravity constant.
        return Gravity.CENTER;
    }

    @Override
    public int getHeight() {
        // Both dimensions wrap content, so the window is only as large as the indicator layout.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
