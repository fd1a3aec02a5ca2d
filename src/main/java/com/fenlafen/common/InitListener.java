package com.fenlafen.common;

/**
 * SDK初始化回调接口
 */
public interface InitListener {
    /**
     * FENLAFEN.initInterface passes this listener to MwkjSDK.initInterface without wrapping it.
     */
    void Success(String str);

    void fail(String str);
}
