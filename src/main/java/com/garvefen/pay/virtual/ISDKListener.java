/*
 * Callback through which a plugin reports its results. The plugin gets it from
 * BCSDK.getListener(), which stays null until the game calls setListener, and the int codes take
 * the values documented below.
 */
package com.garvefen.pay.virtual;

import java.util.Map;

/**
 * Results a plugin reports back to the SDK.
 */
public interface ISDKListener {

    /**
     * @param code 8 success, 9 failure
     */
    void onInitResult(int code, String msg);

    /**
     * @param code 1 success (data from BCSDK.getLoginSuccessData), 2 cancel or failure (data from
     *             BCSDK.getLoginFailData)
     */
    void onLoginResult(int code, Map<String, String> data);

    /**
     * @param code 3 logged out
     */
    void onLogoutResult(int code, String msg);

    /**
     * @param code 7 paid (msg is the order id), 6 bad pay params (msg is the error)
     */
    void onPayResult(int code, String msg);

    void onExitResult();
}
