/*
 * Shows a web page in a dialog sized by screen orientation and a width-to-height scale. showDialog
 * and showReloaded pick or rebuild the shared instance for SDKController's current activity, and
 * adjustLayout sizes and anchors the web panel before the page is loaded. showReloaded first
 * closes the open panel. If the web view already holds the requested URL, it calls into the page
 * through JavaScript instead of reloading. The back key, the backdrop and the close button all
 * close through dismissInstance, and dismiss reports each close to DismissTracker.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.android.widgets.x5.X5WebChromeClient;
import com.garvefen.sdk.android.widgets.x5.X5WebView;
import com.garvefen.sdk.android.widgets.x5.X5WebViewClient;
import com.garvefen.sdk.ui.floating.DismissTracker;
import com.garvefen.sdk.ui.presenter.BasePresenter;
import com.garvefen.sdk.ui.view.BaseDialogView;
import com.garvefen.sdk.util.DisplayUtil;
import com.garvefen.sdk.util.LogUtil;
import com.garvefen.sdk.util.MResource;

public class ActivityDialog extends BaseDialog<BaseDialogView, BasePresenter<BaseDialogView>> {

    private static final String TAG = "ActivityDialog";
    /**
     * Shared dialog, tied to the activity it was built with and replaced when that activity
     * changes.
     */
    private static ActivityDialog instance;

    private View rootView;
    private View layoutView;
    private View closeLayout;
    private View closeButton;
    private X5WebView webView;

    private ActivityDialog(Activity activity, String styleName) {
        super(activity, MResource.getStyleId(activity, styleName));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // BaseDialog makes the dialog non-cancelable, so the back key closes it only through this
        // listener. On key-up it calls dismissInstance, and it returns false so the back key is
        // not consumed. Every other key returns true and is swallowed.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dismissInstance();
                    }
                    return false;
                }
                return true;
            }
        });
    }

    public static boolean isInstanceShowing() {
        return instance != null && instance.isShowing();
    }

    /**
     * Closes through onDismiss, which BaseDialog routes to dismiss, so the DismissTracker notice
     * in the overridden dismiss also fires.
     */
    public static void dismissInstance() {
        Activity activity = SDKController.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) return;
        if (instance != null && instance.isShowing()) {
            instance.onDismiss();
        }
    }

    /**
     * The style is chosen only when the instance is created for the current activity; a later
     * orientation change keeps the old style. The layout is re-applied on every call, but the URL
     * is loaded and the dialog shown only when it is not showing.
     */
    public static void showDialog(double scale, String position, String url) {
        Activity activity = SDKController.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) return;
        if (instance == null || instance.getActivity() != activity) {
            int width = DisplayUtil.getScreenWidth(activity);
            int height = DisplayUtil.getScreenHeight(activity);
            // A width at least equal to the height counts as landscape and picks the activity
            // style; otherwise it uses the same default style that BaseDialog uses.
            String styleName = width >= height ? "ylhd_dialog_activity_style" : "ylhd_dialog_style";
            instance = new ActivityDialog(activity, styleName);
        }

        instance.adjustLayout(scale, position);
        if (!instance.isShowing()) {
            // 未显示时载入
            instance.loadPage(url);
            instance.show();
        }
    }

    public static void showReloaded(double scale, String position, String url) {
        // Closes any open panel first, so the not-showing check below normally passes and the page
        // is recalled or reloaded. If the current activity is gone, both this step and the rest of
        // the method do nothing.
        dismissInstance();

        Activity activity = SDKController.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) return;
        if (instance == null || instance.getActivity() != activity) {
            int width = DisplayUtil.getScreenWidth(activity);
            int height = DisplayUtil.getScreenHeight(activity);
            String styleName = width >= height ? "ylhd_dialog_activity_style" : "ylhd_dialog_style";
            instance = new ActivityDialog(activity, styleName);
        }

        instance.adjustLayout(scale, position);
        if (!instance.isShowing()) {
            // 未显示时载入
            instance.loadOrCallback(url);
        }
    }

    /**
     * Re-applies the web settings on every load. A null, empty or non-http URL, for example one
     * starting with "ftp:", falls back to the fixed portal address. Anything starting with "http",
     * https included, goes through SDKController.buildUrl first.
     */
    private void loadPage(String url) {
        webView.webSetting();
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            url = "http://www.sdk-portal.example";
        } else {
            url = SDKController.getInstance().buildUrl(url);
        }
        LogUtil.debug(TAG, "onLoad-----> " + url);
        webView.loadUrl(url);
    }

    /**
     * Matches by substring on the web view's current URL. If the open page contains the requested
     * url, the page's showBackcall handler is invoked instead of reloading. A null url makes
     * contains throw when a page is loaded, and that, like any other throwable, falls back to
     * loadPage. The dialog is shown on every path.
     */
    private void loadOrCallback(String url) {
        try {
            String webUrl = webView.getUrl();
            if (!TextUtils.isEmpty(webUrl) && webUrl.contains(url)) {
                webView.loadUrl("javascript:window.BCNativeObjHandlers.showBackcall()");
            } else {
                loadPage(url);
            }
        } catch (Throwable e) {
            loadPage(url);
        }
        show();
    }

    @Override
    protected BasePresenter<BaseDialogView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutId() {
        return layoutIdOf("garvefen_dialog_activity");
    }

    /**
     * 关闭dialog
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the base dismiss, so the tracker is told once the window is closed, whether
        // the close came from dismissInstance, the controls or a direct call.
        DismissTracker.onActivityDialogDismiss();
    }

    @Override
    public void onClick(View view) {
        // Only the backdrop and the close button close the panel. layoutView also has this
        // listener, so taps inside the panel are taken by it and fall through here with no effect
        // instead of reaching the backdrop.
        if (view.getId() == rootView.getId() || view.getId() == closeButton.getId()) {
            dismissInstance();
        }
    }

    /**
     * scale is the panel width divided by its height. Zero means unset and becomes 0.8. At exactly
     * 0.8 or above 1.5 the web view is transparent; otherwise it is light gray.
     */
    private void adjustLayout(double scale, String position) {
        if (scale == 0) {
            scale = 0.8;
        }
        if (scale == 0.8 || scale > 1.5) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            webView.setBackgroundColor(Color.parseColor("#eeeeee"));
        }
        int width = DisplayUtil.getScreenWidth(getActivity());
        int height = DisplayUtil.getScreenHeight(getActivity());
        // Caps the landscape panel width at 1280 design units converted to pixels.
        int maxWidth = DisplayUtil.designToPx(getActivity(), 1280);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutView.getLayoutParams();
        if (width >= height) {
            rootView.setEnabled(true);
            closeLayout.setVisibility(View.GONE);
            int cappedWidth = width > maxWidth ? maxWidth : width;
            int widthAtFullHeight = (int) (height * scale);
            // Prefers full height. If full height would make the panel wider than the cap, it fits
            // the capped width and derives the height. Example: height 1080 with scale 1.5 gives
            // 1620; with a capped width of 1600 the panel becomes 1600 by 1066 (1600 / 1.5
            // truncated). With scale 0.8 it would be 864 wide and full height.
            if (widthAtFullHeight >= cappedWidth) {
                params.width = cappedWidth;
                params.height = (int)(cappedWidth / scale);
            } else {
                params.width = widthAtFullHeight;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // A null or empty position keeps the gravity and window animation from the previous
            // call. Unknown values center the panel and use the bottom animation.
            if (!TextUtils.isEmpty(position)) {
                switch (position) {
                    case "left":
                        params.gravity = Gravity.START;
                        if (getWindow() != null) {
                            getWindow().setWindowAnimations(styleIdOf("bc_left_anim_style"));
                        }
                        break;
                    case "right":
                        params.gravity = Gravity.END;
                        if (getWindow() != null) {
                            getWindow().setWindowAnimations(styleIdOf("bc_right_anim_style"));
                        }
                        break;
                    default:
                        params.gravity = Gravity.CENTER;
                        if (getWindow() != null) {
                            getWindow().setWindowAnimations(styleIdOf("bc_bottom_anim_style"));
                        }
                        break;
                }
            }
        } else {
            // In portrait the backdrop is disabled, so tapping it no longer closes the panel. A
            // close strip of 10% of the screen width appears, and the panel fills the other 90%
            // from the start edge. For example, a 1080-pixel-wide screen gives 108 and 972.
            rootView.setEnabled(false);
            closeLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) closeLayout.getLayoutParams();
            closeParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            closeParams.width = (int)(0.1 * width);
            closeLayout.setLayoutParams(closeParams);


            params.gravity = Gravity.START;
            params.width = (int)(width * 0.9);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (getWindow() != null) {
                getWindow().setWindowAnimations(styleIdOf("bc_left_anim_style"));
            }
        }
        LogUtil.debug(TAG, "params.width-----> " + params.width);
        LogUtil.debug(TAG, "params.height-----> " + params.height);
        layoutView.setLayoutParams(params);
    }

    @Override
    public void initView(View view) {
        rootView = view.findViewById(idOf("bc_activity_root_layout"));
        rootView.setOnClickListener(this);
        layoutView = view.findViewById(idOf("bc_activity_layout"));
        layoutView.setOnClickListener(this);

        webView = view.findViewById(idOf("bc_activity_webview"));
        // Registers this dialog with the web view as its JavaScript interface object. The chrome
        // client is handed the progress bar view.
        webView.addJavascriptInterface(this);
        ProgressBar progressBar = view.findViewById(idOf("bc_activity_progressBar"));
        webView.setWebChromeClient(new X5WebChromeClient(getActivity(), progressBar));
        webView.setWebViewClient(new X5WebViewClient());

        closeLayout = view.findViewById(idOf("bc_activity_close_layout"));
        closeButton = view.findViewById(idOf("bc_activity_close"));
        closeButton.setOnClickListener(this);
    }
}
