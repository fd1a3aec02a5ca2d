/*
 * Acts on the alert dialog's buttons through SDKController's login manager or a session model,
 * closing the dialog first in each button path. retryInit only asks the session model to
 * reinitialise.
 */
package com.garvefen.sdk.ui.presenter;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.ui.contract.impl.SessionPresenter;
import com.garvefen.sdk.ui.view.AlertCallback;

/**
 * Alert dialog presenter: the confirm and single-button actions. The prompt closes before the
 * action runs.
 */
public class AlertPresenter<V extends AlertCallback> extends BasePresenter<V> {

    private final SessionPresenter sessionModel = new SessionPresenter();

    /**
     * 确定: ends the session on the server and logs out for a logout prompt, quits the game for an
     * exit prompt.
     */
    public void onConfirm() {
        if (!isViewAttached()) return;
        V view = getView();
        // The type is read before onDismiss and only the saved value is used afterwards. Types
        // other than logout and exit only close the prompt.
        int dialogType = view.getDialogType();
        view.onDismiss();
        if (dialogType == AlertDialog.TYPE_LOGOUT) {
            // With a null callback, no result comes back to this presenter.
            SDKController.getInstance().getLoginManager().endSession(null);
        } else if (dialogType == AlertDialog.TYPE_EXIT_GAME) {
            SDKController.getInstance().getLoginManager().exitApp(null);
        }
    }

    /**
     * 退出登录 from the single button (offline, forced anti-addiction).
     */
    public void logout(boolean isFromMain) {
        if (isViewAttached()) {
            getView().onDismiss();
        }
        // This runs even if the dialog has already detached.
        sessionModel.handleSessionAction(0, isFromMain, null);
    }

    /**
     * 重试初始化
     */
    public void retryInit() {
        sessionModel.reinit();
    }
}
