package com.garvefen.sdk.wechat;

/**
 * Result of a WeChat authorization (bind or login).
 */
public interface BindListener {

    /**
     * @param code the authorization code WeChat returned
     */
    void onSuccess(String code);

    void onError();
}
