// Stand-in for the fenlafen channel SDK core (another vendor's sign-in and billing SDK, not available here):
// init succeeds, login signs in an account it makes up (uid and token), payment gets no answer (unpaid) unless
// a test calls setPaid(true), exit confirms, switchAccount logs out.
package com.fenlafen.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenlafen.model.LoginMessageinfo;
import com.fenlafen.model.PaymentInfo;

import java.util.UUID;

public class MwkjSDK {

    private static final String TAG = "MwkjSDK";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static boolean initialized = false;
    private static boolean paid = false;
    private static String uid;
    private static String token;
    private static LogoutListenerInfo logoutListener;

    /**
     * Test hook: whether payments go through. Off by default (unpaid).
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void onApplicationOnCreate(Application application) {
        Log.i(TAG, "onApplicationOnCreate " + application.getPackageName());
    }

    public static void initInterface(Context context, final InitListener initListener) {
        initialized = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener.Success("init success");
            }
        });
    }

    /**
     * Signs in the current account, making one up on the first login after start or switchAccount.
     * Before initInterface the login is answered as cancelled.
     */
    public static void login(Activity activity, final ApiListenerInfo listener) {
        final LoginMessageinfo info;
        if (!initialized) {
            info = null;
        } else {
            if (uid == null) {
                uid = "fl" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            }
            token = UUID.randomUUID().toString().replace("-", "");
            info = new LoginMessageinfo("success", uid, token);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(info);
            }
        });
    }

    public static void showFloat() {
        Log.i(TAG, "showFloat uid=" + uid);
    }

    /**
     * Answers only a paid order; an unpaid one gets no callback, as the channel gives none.
     */
    public static void payment(Activity activity, final PaymentInfo paymentInfo, final ApiListenerInfo listener) {
        Log.i(TAG, "payment " + paymentInfo + " paid=" + paid);
        if (!paid) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(paymentInfo);
            }
        });
    }

    public static void exit(Activity activity, final ExitListener exitListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                exitListener.ExitSuccess("exit");
            }
        });
    }

    public static void setExtData(Context context, String type, String roleid, String rolename, String level,
                                  String gender, String serverno, String zoneName, String balance, String power,
                                  String viplevel, String roleCTime, String roleLevelMTime, String ext) {
        Log.i(TAG, "setExtData uid=" + uid + " type=" + type + " roleid=" + roleid + " rolename=" + rolename
                + " level=" + level + " serverno=" + serverno + " zoneName=" + zoneName);
    }

    public static void setUserListener(LogoutListenerInfo listener) {
        logoutListener = listener;
    }

    /**
     * Logs the current account out; the next login makes a new one.
     */
    public static void switchAccount(Context context) {
        final String oldUid = uid;
        uid = null;
        token = null;
        if (logoutListener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                logoutListener.onLogout(oldUid);
            }
        });
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate " + activity);
    }

    public static void onStart(Activity activity) {
        Log.i(TAG, "onStart " + activity);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity);
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity);
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart " + activity);
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy " + activity);
    }

    public static void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
