/*
 * Shows one shared alert dialog in several modes: logout confirmation, exit game, anti-addiction
 * notice, offline notice and init failure. Each static show method gets the per-activity instance
 * from getInstance. A private builder resets the button layout with setLayoutMode, records the
 * dialog type and flags, and fills the texts through setContent before show. Taps in onClick then
 * close the dialog, report a cancelled logout, retry init or hand off to the AlertPresenter. The
 * presenter can read the recorded type and exit flag through the AlertCallback methods.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.ui.presenter.AlertPresenter;
import com.garvefen.sdk.ui.view.AlertCallback;
import com.garvefen.sdk.util.DeviceCache;

public class AlertDialog extends BaseDialog<AlertCallback, AlertPresenter<AlertCallback>> implements AlertCallback {

    /**
     * Values kept in dialogType and returned by getDialogType; the builders here assign exactly
     * these five.
     */
    public static final int TYPE_LOGOUT = 0;
    public static final int TYPE_EXIT_GAME = 1;
    public static final int TYPE_ANTI_ADDICTION = 4;
    public static final int TYPE_OFFLINE = 5;
    public static final int TYPE_INIT_FAILED = 7;

    private static AlertDialog instance;
    private TextView titleText;
    private TextView contentText;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView singleButton;
    private View singleLayout;
    private View doubleLayout;
    private int dialogType;
    /**
     * When true, the single button hands off to the presenter's logout instead of closing the
     * dialog.
     */
    private boolean loginExit;
    /**
     * When true, cancelling the logout prompt also reports a failed logout to the login manager.
     */
    private boolean logoutFlag;

    private AlertDialog(Activity activity) {
        super(activity);
    }

    /**
     * Without a live current activity, returns the existing instance unchanged, which may be null
     * or tied to an older activity; the show methods check for null.
     */
    public static AlertDialog getInstance() {
        Activity activity = SDKController.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) return instance;
        if (instance == null || instance.getActivity() != activity) {
            instance = new AlertDialog(activity);
        }
        return instance;
    }

    public static void dismissInstance() {
        Activity activity = SDKController.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) return;

        if (getInstance() != null
                && getInstance().isShowing()) {
            getInstance().onDismiss();
        }
    }

    private AlertDialog buildExitGame() {
        setLayoutMode(2);
        dialogType = TYPE_EXIT_GAME;
        setContent("退出游戏", "您确定要退出当前游戏吗？", "确定退出");

        return this;
    }

    public static void showExitGame() {
        if (getInstance() != null) {
            getInstance().buildExitGame().show();
        }
    }

    /**
     * Resets both flags, so each builder must set loginExit or logoutFlag after calling this, as
     * buildOffline, buildLogout and buildAntiAddiction do. Builders that change the content
     * gravity also do so afterwards.
     */
    private void setLayoutMode(int mode) {
        // 1: 单按钮
        // 2: 双按钮
        if (mode == 1) {
            singleLayout.setVisibility(View.VISIBLE);
            doubleLayout.setVisibility(View.GONE);
            contentText.setGravity(Gravity.START);
        } else{
            doubleLayout.setVisibility(View.VISIBLE);
            singleLayout.setVisibility(View.GONE);
            contentText.setGravity(Gravity.CENTER);
        }
        loginExit = false;
        logoutFlag = false;
    }

    /**
     * content must not be null, since startsWith is called on it. Messages starting with "Failed
     * to" or "Unable to" are replaced by a generic network-failure text; others are shown as
     * given.
     */
    private AlertDialog buildInitFailure(String content) {
        setLayoutMode(1);
        loginExit = false;
        dialogType = TYPE_INIT_FAILED;

        if (content.startsWith("Failed to") || content.startsWith("Unable to")) {
            content = "网络连接失败，请重试~~";
        }
        contentText.setGravity(Gravity.CENTER);
        setContent("初始化失败", content, "重试");
        return this;
    }

    private AlertDialog buildOffline(String content) {
        setLayoutMode(1);
        loginExit = true;
        dialogType = TYPE_OFFLINE;
        contentText.setGravity(Gravity.CENTER);
        setContent("下线提示", content, "退出登录");
        return this;
    }

    public static void showInitFailure(String content) {
        if (getInstance() != null) {
            getInstance().buildInitFailure(content).show();
        }
    }

    public static void showOffline(String content) {
        if (getInstance() != null) {
            getInstance().buildOffline(content).show();
        }
    }

    @Override
    public int getLayoutId() {
        return layoutIdOf("garvefen_dialog_alert");
    }

    @Override
    protected AlertPresenter<AlertCallback> createPresenter() {
        return new AlertPresenter<>();
    }

    @Override
    public void initView(View view) {
        titleText = view.findViewById(idOf("ylhd_alert_title"));
        contentText = view.findViewById(idOf("ylhd_alert_content"));
        cancelButton = view.findViewById(idOf("ylhd_alert_cancel"));
        confirmButton = view.findViewById(idOf("ylhd_alert_confirm"));
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        singleButton = view.findViewById(idOf("ylhd_alert_single"));
        singleButton.setOnClickListener(this);

        doubleLayout = view.findViewById(idOf("ylhd_alert_double_btn_layout"));
        singleLayout = view.findViewById(idOf("ylhd_alert_single_btn_layout"));
    }

    @Override
    public void onClick(View view) {
        // Cancel closes the dialog first, then reports the cancellation only for a logout prompt
        // opened through showLogout with force true.
        if (view.getId() == cancelButton.getId()) {
            onDismiss();
            if (logoutFlag) {
                SDKController.getInstance().getLoginManager().failLogoutWithMessage("取消");
            }
        } else if (view.getId() == confirmButton.getId()) {
            presenter.onConfirm();
        } else if (view.getId() == singleButton.getId()) {
            // With loginExit set, the dialog is not closed here and is left to the presenter's
            // logout. Otherwise an init failure retries first, and every other single-button type
            // just closes.
            if (loginExit) {
                presenter.logout(true);
            } else {
                if (dialogType == TYPE_INIT_FAILED) {
                    presenter.retryInit();
                }
                onDismiss();
            }
        }
    }

    @Override
    public boolean isLoginExit() {
        return loginExit;
    }

    @Override
    public int getDialogType() {
        return dialogType;
    }

    public static void showLogout(boolean force) {
        if (getInstance() != null) {
            getInstance().buildLogout(force).show();
        }
    }

    private AlertDialog buildLogout(boolean logoutFlag) {
        setLayoutMode(2);
        dialogType = TYPE_LOGOUT;
        this.logoutFlag = logoutFlag;
        setContent("退出账号", "您确定要退出当前账号吗？", "确定退出");
        return this;
    }

    public static void showAntiAddiction(boolean forceExit, String information) {
        SDKInitInfo initInfo = DeviceCache.getInstance().getInitInfo();
        if (initInfo == null) return;
        // Nothing is shown unless init info is cached and its anti-addiction flag is exactly 1.
        if (initInfo.getPrevention_of_addiction() != 1) return; // 1:开启防沉迷
        if (getInstance() != null) {
            getInstance().buildAntiAddiction(forceExit, information).show();
        }
    }

    private AlertDialog buildAntiAddiction(boolean forceExit, String information) {
        setLayoutMode(1);
        // forceExit turns the single button into a logout button: its label changes, and onClick
        // then calls presenter.logout.
        loginExit = forceExit;
        dialogType = TYPE_ANTI_ADDICTION;
        setContent("防沉迷提示", information, forceExit ? "退出登录" : "确定");
        return this;
    }

    /**
     * An empty title falls back to a generic one, but empty content keeps whatever text the shared
     * instance showed last. The confirm text goes to both the single button and the double-button
     * confirm, since only one of those layouts is visible.
     */
    private void setContent(String title, String content, String confirmText) {
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setText("提示");
        }
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
        singleButton.setText(confirmText);
        confirmButton.setText(confirmText);
        cancelButton.setText("取消");
    }
}
