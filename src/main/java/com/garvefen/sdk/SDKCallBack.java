/*
 * Operations come in success and failed pairs for init, login, role report, chat, logout and pay.
 * Exit has a single notification that carries no result.
 */
package com.garvefen.sdk;

/**
 * Results the SDK reports back to the game. Failures carry a code (1 for local checks, the server
 * code otherwise) and a message.
 */
public interface SDKCallBack {

    void initSuccess();

    void initFailed(int code, String message);

    /**
     * The values come in the order uid, token, create time of the account.
     */
    void loginSuccess(String uid, String token, long loginTime);

    void loginFailed(int code, String message);

    void gameAccountSuccess();

    void gameAccountFailed(int code, String message);

    void chatSuccess();

    void chatFailed(int code, String message);

    void logoutSuccess();

    void logoutFailed(int code, String message);

    void paySuccess(String orderId);

    void payFailed(int code, String message);

    void exit();
}
