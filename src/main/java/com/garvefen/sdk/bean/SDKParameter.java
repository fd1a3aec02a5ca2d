/*
 * Built once per init call. The constructor stores the activity and callback and reads five ids
 * from the SDK parameters at that moment, so later parameter changes don't show up in an existing
 * instance. All fields are final, and the getters only return them.
 */
package com.garvefen.sdk.bean;

import android.app.Activity;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.sdk.SDKCallBack;

/**
 * What init(Activity, SDKCallBack) hands over, plus the game's ids read from the SDK parameters
 * (garvefen_plugin_config.xml). A missing parameter reads as "".
 */
public class SDKParameter {

    private final Activity activity;
    private final SDKCallBack sdkCallBack;
    private final String gameId;
    private final String productKey;
    private final String channelId;
    private final String adCode;
    private final String smsCode;

    public SDKParameter(Activity activity, SDKCallBack sdkCallBack) {
        this.activity = activity;
        this.sdkCallBack = sdkCallBack;
        this.gameId = readParam("game_id");
        this.productKey = readParam("product_key");
        this.channelId = readParam("channel_id");
        this.adCode = readParam("ad_code");
        this.smsCode = readParam("sms_code");
    }

    /**
     * Turns a null lookup into "", so every id getter returns non-null and callers can call String
     * methods on it without a check.
     */
    private static String readParam(String key) {
        String value = BCSDK.getInstance().getSDKParams().getString(key);
        return value == null ? "" : value;
    }

    public Activity getActivity() {
        return activity;
    }

    public SDKCallBack getSdkCallBack() {
        return sdkCallBack;
    }

    public String getGameId() {
        return gameId;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
