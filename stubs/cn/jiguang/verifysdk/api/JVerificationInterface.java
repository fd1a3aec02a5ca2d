// Stand-in for the JiGuang JVerification SDK (one-click phone sign-in service, not available here).
// The carrier's part is played from this device: the SIM's own number (TelephonyManager line 1)
// is the number the carrier vouches for, and the login token names it, in the form
// "gw:<phone>:<random id>". No authorization page is drawn: once the page would show, the player
// is taken to confirm.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class JVerificationInterface {
    private static final String TAG = "JVerification";
    private static final int CODE_INIT_SUCCESS = 8000;
    private static final int CODE_LOGIN_SUCCESS = 6000;
    private static final int CODE_LOGIN_FAILED = 6001;
    private static final int CODE_NO_AUTH_PAGE = 6003;
    private static final int CODE_PRELOGIN_SUCCESS = 7000;
    private static final int CODE_PRELOGIN_FAILED = 7001;
    private static final int CODE_NOT_INIT = 2002;
    private static final int EVENT_PAGE_CLOSED = 1;
    private static final int EVENT_PAGE_OPENED = 2;

    private static boolean debugMode;
    private static boolean controlWifiSwitch = true;
    private static boolean initSuccess;
    private static JVerifyUIConfig uiConfig;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Whether the SDK may switch to mobile data while on WiFi; the stand-in only records it.
     */
    private static void setControlWifiSwitch(boolean control) {
        controlWifiSwitch = control;
        log("controlWifiSwitch=" + control);
    }

    /**
     * Context is ignored and init success (8000) is reported at once on the caller's thread; the
     * real SDK verifies the app key in the background and can report a failure code.
     */
    public static void init(Context context, RequestCallback<String> callback) {
        initSuccess = true;
        log("init");
        callback.onResult(CODE_INIT_SUCCESS, "init success");
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * One-click login needs a ready SIM card.
     */
    public static boolean checkVerifyEnable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean enable = tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        log("checkVerifyEnable " + enable);
        return enable;
    }

    /**
     * Answers the masked SIM number, or a failure when the SIM gives none.
     */
    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        // The timeout is never used and the masked number is cut from the device's own line-1
        // number, where the real SDK asks the carrier.
        if (!initSuccess) {
            listener.onResult(CODE_NOT_INIT, "not init");
            return;
        }
        String phone = simNumber(context);
        if (TextUtils.isEmpty(phone) || phone.length() < 8) {
            listener.onResult(CODE_PRELOGIN_FAILED, "no phone number on the SIM");
            return;
        }
        // e.g. 13812345678 -> 138****5678
        String masked = phone.substring(0, phone.length() - 8) + "****" + phone.substring(phone.length() - 4);
        listener.onResult(CODE_PRELOGIN_SUCCESS, masked);
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
        log("setCustomUIWithConfig " + config);
    }

    /**
     * Opens the auth page (event 2), takes the player's confirm and answers the token with the
     * operator; with autoFinish the page then closes (event 1).
     */
    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        log("loginAuth " + settings + " wifiSwitch=" + controlWifiSwitch + " ui=" + uiConfig);
        String phone = simNumber(context);
        if (!initSuccess || TextUtils.isEmpty(phone)) {
            listener.onResult(CODE_LOGIN_FAILED, "no phone number on the SIM", null);
            return;
        }
        AuthPageEventListener events = settings.getAuthPageEventListener();
        if (events != null) {
            events.onEvent(EVENT_PAGE_OPENED, "auth page opened");
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperatorName();
        listener.onResult(CODE_LOGIN_SUCCESS, "gw:" + phone + ":" + UUID.randomUUID().toString(), operator);
        if (settings.isAutoFinish() && events != null) {
            events.onEvent(EVENT_PAGE_CLOSED, "auth page closed");
        }
    }

    /**
     * The stand-in's auth page closes as soon as the token is given, so none is open here.
     */
    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
        callback.onResult(CODE_NO_AUTH_PAGE, "no auth page open");
    }

    private static String simNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        try {
            return tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
