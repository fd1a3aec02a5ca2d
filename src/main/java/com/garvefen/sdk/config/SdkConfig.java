/*
 * Static settings store holding constants, values loaded from the SDK parameters, and fields other
 * code sets at run time. isDebug and getPercentReflex call load first, which initialises BCSDK and
 * refreshes timeout and heartbeatInterval. Those two values therefore hold their defaults until
 * one of those calls runs. canDeviceLogin reads parameters without calling load.
 */
package com.garvefen.sdk.config;

import android.app.Activity;
import android.content.Context;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.SDKLoginUser;

/**
 * SDK-wide settings: fixed timer units, the runtime switches read from the SDK parameters
 * (garvefen_plugin_config.xml) and a few values the SDK keeps while it runs.
 */
public class SdkConfig {

    /** Length of the SMS code countdown, in ms. */
    public static final long COUNTDOWN_TIME = 60 * 1000;
    /** Tick of the SMS countdown and its divisor for whole seconds, in ms. */
    public static final long ONE_SECOND = 1000;
    /** Milliseconds per second shown in the login dialog's countdown. */
    public static final long COUNT_DOWN_INTERVAL = 1000;
    /** Multiplier from seconds (H5PopInfo.time) to ms. */
    public static final long TIME_UNIT_MS = 1000;

    /**
     * Ten seconds, used when the "timeout" parameter is missing or not positive.
     */
    private static final long DEFAULT_TIMEOUT = 10 * 1000;
    /**
     * One minute, with the same fallback rule for "heartbeat_interval".
     */
    private static final long DEFAULT_HEARTBEAT_INTERVAL = 60 * 1000;

    /** Connect and read timeout of the HTTP client, in ms (parameter "timeout"). */
    public static long timeout = DEFAULT_TIMEOUT;
    /** Period of the login heartbeat, in ms (parameter "heartbeat_interval"). */
    public static long heartbeatInterval = DEFAULT_HEARTBEAT_INTERVAL;

    /** Hint text of the real-name dialogs; the dialogs keep their own text while it is empty. */
    public static String REAL_NAME_TIP = "";
    /** 1 when the last auto login ran on an emulator, 0 otherwise. */
    public static int simulatorFlag;
    /** The extra value of the login response that asked for the real-name check. */
    public static String realNameSource;
    /** Init settings stored by the previous run, loaded by init(). */
    public static SDKInitInfo savedConfig;
    /** Login user stored by the previous run, loaded by init(). */
    public static SDKLoginUser savedState;

    /**
     * Parameter "debug"; off when absent.
     */
    public static boolean isDebug(Context context) {
        load(context);
        return readBoolean("debug", false);
    }

    /**
     * Parameter "percent_reflex": read the percent-layout attributes through R$styleable; on when
     * absent.
     */
    public static boolean getPercentReflex(Context context) {
        load(context);
        return readBoolean("percent_reflex", true);
    }

    /**
     * Parameter "device_login": log in with the device id when there is no cached token; off when
     * absent.
     */
    public static boolean canDeviceLogin(Activity activity) {
        return readBoolean("device_login", false);
    }

    /**
     * Loads the SDK parameters (once) and takes the timeout and heartbeat period from them.
     */
    private static void load(Context context) {
        BCSDK.getInstance().init(context);
        // Reassigned on every call of load, not only the first.
        timeout = readLong("timeout", DEFAULT_TIMEOUT);
        heartbeatInterval = readLong("heartbeat_interval", DEFAULT_HEARTBEAT_INTERVAL);
    }

    private static boolean readBoolean(String key, boolean defaultValue) {
        Boolean value = BCSDK.getInstance().getSDKParams().getBoolean(key);
        // A missing key (null) gives the default; a present value is returned as is.
        return value == null ? defaultValue : value;
    }

    private static long readLong(String key, long defaultValue) {
        int value = BCSDK.getInstance().getSDKParams().getInt(key);
        // Zero or negative falls back to the default: e.g. timeout 0 gives 10000, while 5000 gives
        // 5000.
        return value > 0 ? value : defaultValue;
    }
}
