/*
 * Fans every SDK event out to a map of report components built by ReportFactory. init(Application)
 * builds the map and gives each component its application and config data; every later method
 * loops over the same map and calls the matching IReport method. The map is empty until
 * init(Application) runs, so events sent earlier reach no component. Components are called in the
 * map's iteration order, and an exception thrown by one ends the loop before the rest are called.
 */
package com.garvefen.sdk.util;

import android.app.Activity;
import android.app.Application;

import com.garvefen.report.IReport;
import com.garvefen.report.ReportFactory;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes the SDK's activity, account, pay and role events on to every report component listed in
 * assets/garvefen_report.json.
 */
public class ActivityEventUtil {

    /**
     * Replaced as a whole by initComponents rather than filled in place. It starts as an empty
     * map, so the event methods can run before init without a null check.
     */
    private static Map<String, IReport> components = new HashMap<>();

    public static void init(Application application) {
        // The factory is initialised first because initComponent and getReportData read from it.
        ReportFactory.getInstance().init(application);
        initComponents(application);
    }

    /**
     * Builds the report components and hands each one its data from the config.
     */
    static void initComponents(Application application) {
        ReportFactory factory = ReportFactory.getInstance();
        // A second init replaces the old components with new ones, and the old ones get no further
        // events.
        components = factory.initComponent();
        for (Map.Entry<String, IReport> entry : components.entrySet()) {
            // The key that names a component also selects its config data.
            entry.getValue().init(application, factory.getReportData(entry.getKey()));
        }
    }

    /**
     * The game activity the SDK was initialised with.
     */
    public static void init(Activity activity) {
        // Needs init(Application) first; with no components this loop does nothing.
        for (IReport component : components.values()) {
            component.init(activity);
        }
    }

    public static void onStart(Activity activity) {
        for (IReport component : components.values()) {
            component.onStart(activity);
        }
    }

    public static void onRestart(Activity activity) {
        for (IReport component : components.values()) {
            component.onRestart(activity);
        }
    }

    public static void onResume(Activity activity) {
        for (IReport component : components.values()) {
            component.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        for (IReport component : components.values()) {
            component.onPause(activity);
        }
    }

    public static void onStop(Activity activity) {
        for (IReport component : components.values()) {
            component.onStop(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        for (IReport component : components.values()) {
            component.onDestroy(activity);
        }
    }

    public static void onRegister(UserInfo userInfo) {
        for (IReport component : components.values()) {
            component.onRegister(userInfo);
        }
    }

    public static void onLogin(UserInfo userInfo) {
        for (IReport component : components.values()) {
            component.onLogin(userInfo);
        }
    }

    public static void onLogout() {
        for (IReport component : components.values()) {
            component.onLogout();
        }
    }

    public static void onPayStart(SDKPayParam payParam) {
        for (IReport component : components.values()) {
            component.onPayStart(payParam);
        }
    }

    public static void onPayResult(boolean success, String channelName, SDKPayParam payParam) {
        for (IReport component : components.values()) {
            component.onPayResult(success, channelName, payParam);
        }
    }

    public static void onRoleLevelUp(SDKGameAccountParam gameAccount) {
        for (IReport component : components.values()) {
            component.onRoleLevelUp(gameAccount);
        }
    }

    public static void onRoleEnterGame(SDKGameAccountParam gameAccount) {
        for (IReport component : components.values()) {
            component.onRoleEnterGame(gameAccount);
        }
    }
}
