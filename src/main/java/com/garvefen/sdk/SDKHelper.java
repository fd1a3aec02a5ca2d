/*
 * Static facade the game calls, with every method delegating to one shared SDKApi taken from
 * SDKController.getInstance(). Only the application hooks and init create that object; every other
 * method checks for null and silently does nothing before then. appOnCreate runs at most once
 * through the appCreated flag, and init calls it as well, so hosts that do not extend
 * SDKApplication still get appCreate. The class also holds an OAID string that same-package code
 * sets and getOaid returns. No field is synchronized.
 */
package com.garvefen.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;

import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.bean.SDKShareParam;
import com.garvefen.sdk.wechat.BindListener;
import com.garvefen.sdk.wechat.ShareListener;

public class SDKHelper {

    private static SDKApi mSDKApi;
    /**
     * Set before appCreate is forwarded, so a second call (from SDKApplication and then init)
     * returns early.
     */
    private static boolean appCreated = false;

    private static final String TAG = SDKHelper.class.getSimpleName();

    /**
     * Starts empty, so getOaid returns an empty string until setOaid is called.
     */
    private static String oaid = "";



    /**
     * Android calls attachBaseContext before onCreate, so with SDKApplication this is normally
     * where mSDKApi is first created.
     */
    public static void appAttachBaseContext(Application base) {
        Log.d(TAG, "appAttachBaseContext()");
        if (mSDKApi == null) {
            mSDKApi = SDKController.getInstance();
        }
        mSDKApi.appAttachBaseContext(base);
    }

    public static void appOnConfigurationChanged(Application application, Configuration newConfig) {
        Log.d(TAG, "appOnConfigurationChanged()");
        if (mSDKApi == null) {
            mSDKApi = SDKController.getInstance();
        }
        // Forwards to a method the interface marks as deprecated.
        mSDKApi.appConfigurationChanged(application, newConfig);
    }

    public static void appOnCreate(Application application) {
        if (appCreated) {
            return;
        }
        appCreated = true;
        Log.d(TAG, "appOnCreate()");
        if (mSDKApi == null) {
            mSDKApi = SDKController.getInstance();
        }
        mSDKApi.appCreate(application);
    }

    public static void chat(String message) {
        Log.d(TAG, "chat()");
        // This null check repeats through the forwarders below: before init or an application
        // hook, the call is dropped and no callback follows.
        if (mSDKApi != null) {
            mSDKApi.chat(message);
        }
    }

    public static void dispatchTouchEvent(MotionEvent ev) {
        // Unlike the other forwarders, this one writes no log line.
        if (mSDKApi != null) {
            mSDKApi.dispatchTouchEvent(ev);
        }
    }

    public static void exit() {
        Log.d(TAG, "exit()");
        if (mSDKApi != null) {
            mSDKApi.exit();
        }
    }

    public static void gameAccount(SDKGameAccountParam sdkGameAccountParam) {
        Log.d(TAG, "gameAccount()");
        if (mSDKApi != null) {
            mSDKApi.gameAccount(sdkGameAccountParam);
        }
    }

    public static String getOaid() {
        return oaid;
    }

    public static void init(Activity activity, SDKCallBack sdkCallBack) {
        Log.d(TAG, "init()");
        // Makes sure appCreate has run even when the host application does not extend
        // SDKApplication. If it already ran, the appCreated flag makes this a no-op.
        appOnCreate(activity.getApplication());
        if (mSDKApi == null) {
            mSDKApi = SDKController.getInstance();
        }
        // The callback goes only to the SDKApi; this class keeps no reference to it.
        mSDKApi.init(activity, sdkCallBack);
    }

    public static void login() {
        Log.d(TAG, "login()");
        if (mSDKApi != null) {
            mSDKApi.login();
        }
    }

    public static void logout() {
        Log.d(TAG, "logout()");
        if (mSDKApi != null) {
            mSDKApi.logout();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()");
        if (mSDKApi != null) {
            mSDKApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged()");
        if (mSDKApi != null) {
            mSDKApi.onConfigurationChanged(newConfig);
        }
    }

    public static void onDestroy() {
        Log.d(TAG, "onDestroy()");
        if (mSDKApi != null) {
            mSDKApi.onDestroy();
        }
    }

    public static void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent()");
        if (mSDKApi != null) {
            mSDKApi.onNewIntent(intent);
        }
    }

    public static void onPause() {
        Log.d(TAG, "onPause()");
        if (mSDKApi != null) {
            mSDKApi.onPause();
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult()");
        if (mSDKApi != null) {
            mSDKApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onRestart() {
        Log.d(TAG, "onRestart()");
        if (mSDKApi != null) {
            mSDKApi.onRestart();
        }
    }

    public static void onResume() {
        Log.d(TAG, "onResume()");
        if (mSDKApi != null) {
            mSDKApi.onResume();
        }
    }

    public static void onStart() {
        Log.d(TAG, "onStart()");
        if (mSDKApi != null) {
            mSDKApi.onStart();
        }
    }

    public static void onStop() {
        Log.d(TAG, "onStop()");
        if (mSDKApi != null) {
            mSDKApi.onStop();
        }
    }

    /**
     * With mSDKApi still null the payment request is dropped and no callback follows, so init must
     * come first.
     */
    public static void pay(SDKPayParam sdkPayParam) {
        Log.d(TAG, "pay()");
        if (mSDKApi != null) {
            mSDKApi.pay(sdkPayParam);
        }
    }

    public static void quickLogout() {
        Log.d(TAG, "quickLogout()");
        if (mSDKApi != null) {
            mSDKApi.quickLogout();
        }
    }

    /**
     * Package-private, so only classes in com.garvefen.sdk can change the value; there is no null
     * check, so a null passed here is what getOaid later returns.
     */
    static void setOaid(String oaid) {
        SDKHelper.oaid = oaid;
    }

    public static void wechatBind(BindListener bindListener) {
        Log.d(TAG, "wechatBind()");
        if (mSDKApi != null) {
            mSDKApi.wechatBind(bindListener);
        }
    }

    /**
     * Both listeners are passed on unchanged; when mSDKApi is null neither is ever called.
     */
    public static void wechatShare(SDKShareParam shareParam, ShareListener shareListener) {
        Log.d(TAG, "wechatShare()");
        if (mSDKApi != null) {
            mSDKApi.wechatShare(shareParam, shareListener);
        }
    }
}
