/*
 * Login dialog contract: supplies the agreement setting, checkbox state, account, password, phone
 * and SMS code that a login presenter needs.
 */
package com.garvefen.sdk.ui.view;

/**
 * 登录弹窗
 */
public interface ILoginView extends BaseDialogView {

    /**
     * 公告配置; 1 means the agreement must be accepted for account login.
     */
    int getAnnounceStatus();

    boolean isPrivacyChecked();

    String getAccount();

    String getPassword();

    String getPhone();

    String getCode();

    /**
     * Called once the SMS code has been sent.
     */
    void startCountDown();
}
