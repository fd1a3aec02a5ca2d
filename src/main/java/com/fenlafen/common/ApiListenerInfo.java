package com.fenlafen.common;

/**
 * api回调公共接口,公共回调接口
 */
public interface ApiListenerInfo {
    /**
     * FENLAFEN.login casts obj to LoginMessageinfo. FENLAFEN.payment passes this listener on unchanged.
     */
    void onSuccess(Object obj);
}
