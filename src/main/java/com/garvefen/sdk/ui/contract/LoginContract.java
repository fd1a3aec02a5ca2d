/*
 * Declares the login screen's actions: password, SMS and WeChat login, account check, phone
 * registration and real-name verification. Each one reports only success or an error message,
 * through a void callback.
 */
package com.garvefen.sdk.ui.contract;

import com.garvefen.sdk.callback.VoidCallback;

public interface LoginContract {

    void login(String userName, String pwd, boolean isReadProtocol, int loginType, VoidCallback cb);

    void sendLoginCode(String phone, String symbol, VoidCallback cb);

    void loginByWeChat(boolean isReadProtocol, int loginType, VoidCallback cb);

    void checkAccount(String account, VoidCallback cb);

    void registerByPhone(String phone, String code, boolean isReadProtocol, VoidCallback cb);

    void verifyRealName(String name, String idNum, VoidCallback cb);
}
