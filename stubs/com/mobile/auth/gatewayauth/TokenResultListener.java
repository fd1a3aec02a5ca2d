// Stand-in for the Aliyun phone-number authentication SDK (one-tap login; not available here).
package com.mobile.auth.gatewayauth;

/**
 * Receives the SDK's results as JSON text (see model.TokenRet).
 */
public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
