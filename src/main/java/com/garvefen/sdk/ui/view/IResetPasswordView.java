/*
 * Reset-password dialog contract used by ResetPasswordPresenter: supplies the code and new
 * password and receives countdown, step and error signals.
 */
package com.garvefen.sdk.ui.view;

/**
 * 修改密码弹窗
 */
public interface IResetPasswordView extends BaseDialogView {

    String getCode();

    String getPassword();

    /**
     * Called once the SMS code has been sent.
     */
    void startCountDown();

    /**
     * 4: the code was verified; 15: the new password was saved.
     */
    void onStep(int step);
}
