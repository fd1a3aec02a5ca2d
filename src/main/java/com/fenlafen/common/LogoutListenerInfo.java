package com.fenlafen.common;

/**
 *  登出回调公共接口
 */
public interface LogoutListenerInfo {
    /**
     * Registered through FENLAFEN.setUserListener, which passes it to MwkjSDK unchanged.
     */
    void onLogout(Object obj);
}
