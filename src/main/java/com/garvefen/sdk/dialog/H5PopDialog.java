/*
 * Shows an image popup whose content comes from H5PopPresenter, and routes a tap on it to a web
 * page or to another SDK dialog. showInstance creates or reuses the shared dialog and asks the
 * presenter to load the info. onInfoLoaded stores the info and schedules dismissTask on a
 * main-thread handler, and onShow sizes the layout from that info before showing. When the timer
 * fires, the popup closes and the presenter is asked to display it again; a tap on the popup or
 * its close view cancels the timer and closes the popup.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.bean.H5PopInfo;
import com.garvefen.sdk.config.SdkConfig;
import com.garvefen.sdk.ui.presenter.H5PopPresenter;
import com.garvefen.sdk.ui.view.H5PopView;
import com.garvefen.sdk.util.DisplayUtil;
import com.garvefen.sdk.util.LogUtil;

/**
 * Popup shown on a timer. One instance is kept; it is rebuilt when the current activity changes
 * and is reused otherwise.
 */
public class H5PopDialog extends BaseDialog<H5PopView, H5PopPresenter<H5PopView>> implements H5PopView {
    public static final String TAG = "H5PopDialog";


    /**
     * Shared popup. It is replaced only in showInstance, when it is null or was built for an
     * activity other than the current one.
     */
    private static H5PopDialog instance;


    private View layoutView;
    private ImageView imageView;
    private View closeView;

    /**
     * Info last delivered to onInfoLoaded, null until then or when null is delivered. While it is
     * null, onShow keeps the layout size, getImageUrl returns null and a tap routes nothing.
     */
    private H5PopInfo popInfo;

    /**
     * Scheduled by onInfoLoaded and removed by cancelAutoDismiss. When it fires, it closes the
     * popup and then asks the presenter to display it again.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug(TAG, "Runnable()");
            dismissInstance();
            showIfActive();
        }
    };
    /**
     * Bound to the main looper so dismissTask runs on the UI thread, where the dialog may be
     * dismissed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private H5PopDialog(Activity context) {
        super(context);
    }

    // 尺寸换算的基准值
    private static final int DESIGN_BASE_DP = 573;

    /**
     * 显示弹窗
     */
    private void showPopup() {
        // Nothing is shown here. The presenter loads the info, and showing happens later through
        // onShow.
        presenter.loadPopInfo();
    }

    /**
     * Every tap first cancels the timer and closes the popup, then routes by the link. A link
     * starting with http opens ActivityDialog when a position is set, or otherwise a web page with
     * the URL built by SDKController. A plain keyword opens the matching dialog.
     */
    private void handlePopClick() {
        cancelAutoDismiss();

        if (popInfo != null) {
            String targetLink = popInfo.getUrl();
            String position = popInfo.getPosition();
            if (!TextUtils.isEmpty(targetLink)) {
                if (targetLink.startsWith("http")) {
                    if (!TextUtils.isEmpty(position)) {
                        ActivityDialog.showReloaded(popInfo.getSize(), position, targetLink);
                    } else {
                        openWebPage("", SDKController.getInstance().buildUrl(targetLink));
                    }
                } else {
                    // Only these three keywords are handled. Any other non-http value, for example
                    // "shop", just closes the popup.
                    switch (targetLink) {
                        case "gift":
                            GiftDialog.showGift();
                            break;
                        case "wode":
                            AccountDialog.showDialog();
                            break;
                        case "wx_public":
                            WechatPublicDialog.showWechatPublic();
                            break;
                    }
                }
            }
        }

    }




    /**
     * The pending task is removed before dismissing; otherwise it would still fire later and ask
     * the presenter to show the popup again.
     */
    private void cancelAutoDismiss() {
        handler.removeCallbacks(dismissTask);
        dismissInstance();
    }

    public static void dismissInstance() {
        Activity activity = SDKController.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (instance != null && instance.isShowing()) {
                LogUtil.debug(TAG, "dismiss()");
                instance.dismiss();
            }
        }
    }

    public static void showInstance() {
        Activity activity = SDKController.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            // The activity check is by reference, so a new activity instance gets a fresh dialog
            // and the old one is dropped.
            if (instance == null || instance.getActivity() != activity) {
                instance = new H5PopDialog(activity);
            }
            // A popup already on screen is left alone, so repeated calls do not reload the info.
            if (!instance.isShowing()) {
                instance.showPopup();
            }
        }
    }

    private void showIfActive() {
        LogUtil.debug(TAG, "showDialog()");
        Activity activity = SDKController.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (instance != null) {
                presenter.displayPop();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return layoutIdOf("garvefen_dialog_h5pop");
    }

    @Override
    protected H5PopPresenter<H5PopView> createPresenter() {
        return new H5PopPresenter<>();
    }

    @Override
    public void onShow() {
        LogUtil.debug(TAG, "onShow()");
        if (popInfo != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutView.getLayoutParams();

            // Width and height from the info are design values, scaled to pixels by DisplayUtil
            // against the design base of 573.
            int newWidth = DisplayUtil.designToPx(getActivity(), popInfo.getWidth(), DESIGN_BASE_DP);
            int newHeight = DisplayUtil.designToPx(getActivity(), popInfo.getHeight(), DESIGN_BASE_DP);

            layoutParams.width = newWidth;
            layoutParams.height = newHeight;

            layoutView.setLayoutParams(layoutParams);

        }

        if (!isShowing()) {
            LogUtil.debug(TAG, "show()");
            show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == layoutView.getId()) {
            handlePopClick();
        }
        if (v.getId() == closeView.getId()) {
            cancelAutoDismiss();
        }
    }

    @Override
    public void onError(String msg) {
        LogUtil.error(TAG, "onError():" + msg);
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public String getImageUrl() {
        return popInfo != null ? popInfo.getImage_url() : null;
    }

    @Override
    public void initView(View dialogView) {
        layoutView = dialogView.findViewById(idOf("bc_h5pop_layout"));
        layoutView.setOnClickListener(this);
        imageView = dialogView.findViewById(idOf("bc_h5pop_image"));
        closeView = dialogView.findViewById(idOf("bc_h5pop_close"));
        closeView.setOnClickListener(this);
    }

    @Override
    public void onInfoLoaded(H5PopInfo info) {
        popInfo = info;
        if (info != null) {
            LogUtil.debug(TAG, "onSuccess() " + info.toString());
            if (!TextUtils.isEmpty(getImageUrl())) {
                // The delay is the info's time multiplied by SdkConfig.TIME_UNIT_MS; a time of 5,
                // for example, gives 5 × TIME_UNIT_MS milliseconds. An empty image URL schedules
                // nothing.
                long delayMs = popInfo.getTime() * SdkConfig.TIME_UNIT_MS;
                // Removing first keeps a single pending task when info arrives again before the
                // old timer fires.
                handler.removeCallbacks(dismissTask);
                handler.postDelayed(dismissTask, delayMs);
            } else {
                LogUtil.error(TAG, "onSuccess() getImageUrl() == null ");
            }
        } else {
            LogUtil.error(TAG, "onSuccess() H5PopInfo == null ");
        }
    }
}
