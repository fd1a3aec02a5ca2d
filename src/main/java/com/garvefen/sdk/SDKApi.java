/*
 * Defines the operations that SDKHelper forwards to the object returned by
 * SDKController.getInstance(). Application-level hooks come first, then init with a callback, then
 * login, logout, payment, chat, game account reporting and WeChat bind and share. The remaining
 * methods mirror Activity lifecycle and event callbacks, which the host passes on from its own
 * Activity.
 */
package com.garvefen.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;

import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.bean.SDKShareParam;
import com.garvefen.sdk.wechat.BindListener;
import com.garvefen.sdk.wechat.ShareListener;

public interface SDKApi {
    /**
     * Still called by SDKHelper.appAttachBaseContext, which SDKApplication triggers.
     */
    @Deprecated
    void appAttachBaseContext(Application application);

    void chat(String text);

    void dispatchTouchEvent(MotionEvent ev);

    void exit();

    void gameAccount(SDKGameAccountParam sdkGameAccountParam);

    void init(Activity activity, SDKCallBack mSDKCallBack);

    void login();

    void logout();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStart();

    void onStop();

    void pay(SDKPayParam sdkPayParam);

    void quickLogout();

    void wechatBind(BindListener mBindListener);

    void wechatShare(SDKShareParam shareParam, ShareListener mShareListener);

    @Deprecated
    void appConfigurationChanged(Application application, Configuration configuration);

    void appCreate(Application application);
}
