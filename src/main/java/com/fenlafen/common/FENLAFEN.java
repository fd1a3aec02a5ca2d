/*
 * Static front door that forwards each game-side call to MwkjSDK and logs it under the "kk" tag.
 * Most listeners go through unchanged; login instead wraps the caller's LoginListener so the SDK's
 * result is posted back through a shared Handler and turned into onSuccess or onCancel. That
 * Handler is created only in initInterface, so initInterface must run before any login result
 * arrives. The lifecycle methods each forward the Activity event and then log it.
 */
package com.fenlafen.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.fenlafen.config.AppConfig;
import com.fenlafen.model.LoginMessageinfo;
import com.fenlafen.model.PaymentInfo;

/**
 * 游戏接口使用说明
 */
public class FENLAFEN {

    private static final String TAG = "kk";

    /**
     * Shared between initInterface, which creates it, and the login callback, which posts to it;
     * it stays null until initInterface runs.
     */
    private static Handler handler;

    /**
     * 退出
     */
    public static void exit(Activity activity, final ExitListener exitListener) {

        Log.i(TAG, "exit");
        MwkjSDK.exit(activity, exitListener);
    }

    /**
     * 初始化
     */
    public static void initInterface(Context context, final InitListener initListener) {

        // The no-argument Handler binds to the Looper of the calling thread, so login results run
        // on whichever thread called initInterface. A later call replaces the earlier handler.
        handler = new Handler();
        Log.i(TAG, "initInterface");
        MwkjSDK.initInterface(context, initListener);

    }

    /**
     * 调用登录信息
     */
    public static void login(final Activity activity, final LoginListener loginListener) {

        Log.i(TAG, "login");

        MwkjSDK.login(activity, new ApiListenerInfo() {
            @Override
            public void onSuccess(final Object obj) {

                // Posting moves the result onto the initInterface thread before the game's
                // listener sees it; if initInterface was never called, handler is still null here.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (obj != null) {
                            // The login result object must be a LoginMessageinfo, or this cast
                            // throws inside the posted Runnable.
                            String res = ((LoginMessageinfo) obj).getResult();
                            // TextUtils.equals treats a null result as unequal to "success", so a
                            // missing result falls through to onCancel.
                            if (TextUtils.equals(res, "success")) {
                                loginListener.onSuccess(obj);
                                // The float is shown only after a successful login and only when
                                // the config flag is exactly the string "1".
                                if (TextUtils.equals(AppConfig.is_sdk_float_on, "1")) {
                                    MwkjSDK.showFloat();
                                }
                            } else {
                                loginListener.onCancel();
                            }
                        } else {
                            loginListener.onCancel();
                        }
                    }
                });

            }
        });
    }

    /**
     * Activity结果回调
     */
    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {

        MwkjSDK.onActivityResult(activity, requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");
    }

    /**
     * 进行初始化操作(请在activity的初始化方法内使用)
     */
    public static void onCreate(final Activity activity) {
        MwkjSDK.onCreate(activity);
        Log.i(TAG, "onCreate");
    }

    /**
     * 调用生命周期函数
     */
    public static void onDestroy(Activity activity) {
        MwkjSDK.onDestroy(activity);
        Log.i(TAG, "onDestroy");
    }

    /**
     * These lifecycle forwarders take no result; each one calls MwkjSDK first and logs afterwards.
     */
    public static void onNewIntent(Intent data) {
        MwkjSDK.onNewIntent(data);
        Log.i(TAG, "onNewIntent");
    }

    public static void onPause(Activity activity) {
        MwkjSDK.onPause(activity);
        Log.i(TAG, "onPause");
    }

    public static void onRestart(Activity activity) {
        MwkjSDK.onRestart(activity);
        Log.i(TAG, "onRestart");
    }

    public static void onResume(Activity activity) {
        MwkjSDK.onResume(activity);
        Log.i(TAG, "onResume");
    }

    public static void onStart(Activity activity) {
        MwkjSDK.onStart(activity);
        Log.i(TAG, "onStart");
    }

    public static void onStop(Activity activity) {
        MwkjSDK.onStop(activity);
        Log.i(TAG, "onStop");
    }

    /**
     * 调用支付信息
     */
    public static void payment(Activity activity, PaymentInfo paymentInfo, final ApiListenerInfo paylistenerInfo) {
        Log.i(TAG, "payment");
        MwkjSDK.payment(activity, paymentInfo, paylistenerInfo);
    }

    /**
     * 上报角色信息
     */
    public static void setExtData(Context context, String type, String roleid,
                                  String rolename, String level, String gender, String serverno, String zoneName, String balance,
                                  String power, String viplevel, String roleCTime,
                                  String roleLevelMTime, String ext) {

        // String concatenation prints any null argument as "null", so the log line is built even
        // when fields are missing.
        Log.i(TAG, "setExtData type=" + type + ",roleid=" + roleid + ",rolename=" + rolename + ",level=" + level + ",gender=" + gender + ",serverno=" + serverno + ",zoneName=" + zoneName + ","
        +"balance=" + balance + ",power=" + power + ",viplevel=" + viplevel + ",roleCTime=" + roleCTime + ",roleLevelMTime=" + roleLevelMTime + ",ext=" + ext);
        MwkjSDK.setExtData(context, type, roleid,
                rolename, level, gender, serverno, zoneName, balance,
                power, viplevel, roleCTime,
                roleLevelMTime, ext);
    }

    /**
     * 用户监听
     */
    public static void setUserListener(final LogoutListenerInfo logoutListenerInfo) {

        MwkjSDK.setUserListener(logoutListenerInfo);
    }


    /**
     * 切换账号按钮调用
     */
    public static void switchAccount(Context context) {
        Log.i(TAG, "switchAccount");
        MwkjSDK.switchAccount(context);
    }

}
