package com.garvefen.sdk.wechat;

/**
 * Result of a WeChat share.
 */
public interface ShareListener {

    void onSuccess();

    void onError();
}
