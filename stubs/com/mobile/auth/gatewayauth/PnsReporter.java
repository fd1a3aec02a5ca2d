// Stand-in for the Aliyun phone-number authentication SDK (one-tap login; not available here).
package com.mobile.auth.gatewayauth;

import android.util.Log;

/**
 * The SDK's own log switch.
 */
public class PnsReporter {

    private static final String TAG = "PhoneNumberAuth";

    private boolean loggerEnable = false;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }

    void log(String msg) {
        if (loggerEnable) {
            Log.d(TAG, msg);
        }
    }
}
