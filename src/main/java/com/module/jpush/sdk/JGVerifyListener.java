package com.module.jpush.sdk;

/**
 * Results of the one-click phone login.
 */
public interface JGVerifyListener {

    /**
     * Pre-login result, or the login token with its operator.
     */
    void onResult(int code, String content, String operator);

    /**
     * Events of the auth page.
     */
    void onEvent(int cmd, String msg);

    /**
     * The player chose another login method.
     */
    void onClicked(boolean otherLogin);
}
