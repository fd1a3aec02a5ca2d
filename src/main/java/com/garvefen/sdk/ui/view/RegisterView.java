/*
 * Registration dialog contract: a presenter fills in server-proposed credentials through
 * fillUserInfo, then reads back account, password, token and agreement state to register.
 */
package com.garvefen.sdk.ui.view;

import com.garvefen.sdk.bean.UserInfo;

/**
 * 注册弹窗
 */
public interface RegisterView extends BaseDialogView {

    String getAccount();

    String getPassword();

    boolean isPrivacyChecked();

    /**
     * The registration token that came with the proposed account; null before fillUserInfo.
     */
    String getToken();

    /**
     * Fills in the account, password and token proposed by the server.
     */
    void fillUserInfo(UserInfo userInfo);

    void onRegisterSuccess();
}
