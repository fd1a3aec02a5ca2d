// Stand-in for the Aliyun phone-number authentication SDK (one-tap login; not available here).
// The carrier's part is played from this device: the SIM's own number (TelephonyManager line 1)
// is the number the carrier vouches for, and the login token names it, in the form
// "gw:<phone>:<random id>", which the stand-in server's one-tap login exchanges for the phone.
// No authorization page is drawn: once the page would show, the player is taken to confirm.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.UUID;

public class PhoneNumberAuthHelper {

    private static PhoneNumberAuthHelper instance;
    private static boolean carrierAvailable = true;

    private final Context context;
    private final PnsReporter reporter = new PnsReporter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;
    private String authSDKInfo;
    private AuthUIConfig uiConfig;
    private boolean pageShown;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.listener = listener;
        return instance;
    }

    /**
     * For tests: false makes the SDK report that no carrier can be determined (code 600009).
     */
    public static void setCarrierAvailable(boolean available) {
        carrierAvailable = available;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    /**
     * The app's secret key for the service; without it nothing works (600017).
     */
    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public void setAuthListener(TokenResultListener tokenResultListener) {
        listener = tokenResultListener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
        reporter.log("setAuthUIConfig " + (config != null));
    }

    /**
     * No custom XML layouts can be registered with the stand-in, so there are none to remove.
     */
    public void removeAuthRegisterXmlConfig() {
        reporter.log("removeAuthRegisterXmlConfig");
    }

    /**
     * No custom views can be registered with the stand-in, so there are none to remove.
     */
    public void removeAuthRegisterViewConfig() {
        reporter.log("removeAuthRegisterViewConfig");
    }

    /**
     * Reports 600024 through the listener when one-tap login can work here, else the reason.
     */
    public void checkEnvAvailable(int type) {
        final TokenRet error = environmentError(context);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    deliver(false, error);
                } else {
                    deliver(true, new TokenRet("600024", "终端支持认证", null));
                }
            }
        });
    }

    /**
     * Shows the authorization page (600001) and, when the player confirms, hands out the login
     * token (600000).
     */
    public void getLoginToken(Context ctx, int totalTimeout) {
        final TokenRet error = environmentError(ctx);
        final String phone = simNumber(ctx);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    deliver(false, error);
                    return;
                }
                pageShown = true;
                deliver(true, new TokenRet("600001", "唤起授权页成功", null));
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A page closed before the player confirmed gives no token.
                if (error != null || !pageShown) {
                    return;
                }
                String token = "gw:" + phone + ":" + UUID.randomUUID().toString();
                deliver(true, new TokenRet("600000", "获取token成功", token));
            }
        });
    }

    public void quitLoginPage() {
        pageShown = false;
    }

    private TokenRet environmentError(Context ctx) {
        if (TextUtils.isEmpty(authSDKInfo)) {
            return new TokenRet("600017", "AppID、Appkey解析失败", null);
        }
        if (!carrierAvailable) {
            return new TokenRet("600009", "无法判运营商", null);
        }
        if (TextUtils.isEmpty(simNumber(ctx))) {
            return new TokenRet("600007", "未检测到sim卡", null);
        }
        return null;
    }

    private static String simNumber(Context ctx) {
        TelephonyManager telephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return null;
        }
        try {
            return telephony.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    private void deliver(boolean success, TokenRet ret) {
        reporter.log(ret.getCode() + " " + ret.getMsg());
        TokenResultListener current = listener;
        if (current == null) {
            return;
        }
        if (success) {
            current.onTokenSuccess(ret.toJsonString());
        } else {
            current.onTokenFailed(ret.toJsonString());
        }
    }
}
