package com.fenlafen.common;

/**
 * SDK退出回调接口
 */
public interface ExitListener {
    /**
     * FENLAFEN.exit passes this listener to MwkjSDK.exit without wrapping it.
     */
    void ExitSuccess(String str);

    void fail(String str);
}
