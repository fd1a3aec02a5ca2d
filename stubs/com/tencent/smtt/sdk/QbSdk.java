// Stand-in for the Tencent X5 (TBS) WebView SDK (not available here): there is no X5 core, so
// every page is shown by Android's own WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {

    private static boolean sysWebViewForced = false;
    private static final Map<String, Object> tbsSettings = new HashMap<>();

    public interface PreInitCallback {
        void onCoreInitFinished();

        /**
         * @param isX5Core true when the X5 core loaded, false when the system WebView is used
         */
        void onViewInitFinished(boolean isX5Core);
    }

    public static void forceSysWebView() {
        sysWebViewForced = true;
    }

    public static void initTbsSettings(Map<String, Object> settings) {
        tbsSettings.putAll(settings);
    }

    /**
     * Reports on the main thread that the core is ready and that the system WebView is in use.
     */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCoreInitFinished();
                    callback.onViewInitFinished(false);
                }
            }
        });
    }
}
