package com.fenlafen.common;

/**
 * SDK登录回调接口
 */
public interface LoginListener {
    /**
     * FENLAFEN.login calls onCancel for a null result or any result other than "success".
     */
    void onCancel();

    void onSuccess(Object obj);
}
