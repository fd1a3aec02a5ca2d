/*
 * Contract for an event-reporting component. Each component is told about the activity lifecycle,
 * account events, payments and role changes. It receives a config map through the Application init
 * and the activity through the Activity init.
 */
package com.garvefen.report;

import android.app.Activity;
import android.app.Application;

import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.bean.UserInfo;

import java.util.HashMap;

/**
 * A report component listed in assets/garvefen_report.json; ActivityEventUtil hands it the SDK's events.
 */
public interface IReport {

    void init(Application application, HashMap<String, String> data);

    void init(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRegister(UserInfo userInfo);

    void onLogin(UserInfo userInfo);

    void onLogout();

    void onPayStart(SDKPayParam payParam);

    /**
     * success tells whether the payment went through; channelName names the channel used, next to
     * the order's parameters.
     */
    void onPayResult(boolean success, String channelName, SDKPayParam payParam);

    void onRoleLevelUp(SDKGameAccountParam param);

    void onRoleEnterGame(SDKGameAccountParam param);
}
