/*
 * Shows the official account's background picture and QR code with a follow button.
 * showWechatPublic builds or reuses a single static instance for SDKController's current activity.
 * loadAndShow has SubscriptionPresenter load both images directly into the dialog's ImageViews and
 * shows the dialog only once that succeeds. Follow hands over to the presenter to open the
 * official account, and close dismisses.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.ui.contract.impl.SubscriptionPresenter;
import com.garvefen.sdk.ui.presenter.BasePresenter;
import com.garvefen.sdk.ui.view.BaseDialogView;

/**
 * 微信公众号弹窗: the official account's background and QR code. One instance is shared, rebuilt
 * when the current activity changes.
 */
public class WechatPublicDialog extends BaseDialog<BaseDialogView, BasePresenter<BaseDialogView>> {

    private static WechatPublicDialog instance;

    private final SubscriptionPresenter subscriptionPresenter = new SubscriptionPresenter();

    private ImageView backgroundImage;//背景图
    private ImageView qrCodeImage;//二维码
    private View closeView;//关闭按钮
    private View followButton;//关注公众号按钮

    private WechatPublicDialog(Activity activity) {
        super(activity);
    }

    public static void dismissWechatPublic() {
        Activity activity = SDKController.getInstance().getActivity();
        // Skipped entirely while the current activity is missing or finishing.
        if (activity != null && !activity.isFinishing()) {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
            }
        }
    }

    /**
     * Both images are loaded first; the dialog shows once they are in place.
     */
    public static void showWechatPublic() {
        Activity activity = SDKController.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Instances are compared by activity reference, so a new activity gets a dialog built
            // on its own window.
            if (instance == null || instance.getActivity() != activity) {
                instance = new WechatPublicDialog(activity);
            }
            if (!instance.isShowing()) {
                instance.loadAndShow();
            }
        }
    }

    private void loadAndShow() {
        // The ImageViews bound in initView are passed in before the dialog is visible, so the
        // pictures are in place when it first appears.
        subscriptionPresenter.loadSubscriptionImages(backgroundImage, qrCodeImage, new VoidCallback() {
            @Override
            public void onSuccess() {
                // Checked again because the dialog may already be open by the time the images
                // arrive.
                if (!isShowing()) {
                    show();
                }
            }

            @Override
            public void onError(String error) {
                // On failure the dialog stays hidden and only the error is reported.
                WechatPublicDialog.this.onError(error);
            }
        });
    }

    @Override
    protected BasePresenter<BaseDialogView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutId() {
        return layoutIdOf("garvefen_dialog_wechat_public");
    }

    @Override
    public void initView(View view) {
        backgroundImage = view.findViewById(idOf("ylhd_wechat_public_bg"));
        qrCodeImage = view.findViewById(idOf("ylhd_wechat_public_qr"));
        closeView = view.findViewById(idOf("ylhd_wechat_public_close"));
        closeView.setOnClickListener(this);
        followButton = view.findViewById(idOf("ylhd_wechat_public_follow"));
        followButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeView.getId()) {
            dismiss();
        } else if (v.getId() == followButton.getId()) {
            // The dialog stays open while the official account is opened.
            subscriptionPresenter.openOfficialAccount();
        }
    }
}
