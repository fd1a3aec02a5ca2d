/*
 * Holds the ad-report endpoint and static wrappers that pass a URL, parameters and callback to
 * UrlHttpUtil for a POST or a GET.
 */
package com.dravero.sdk;

import android.content.Context;

import com.dravero.httpnew.CallBackString;
import com.dravero.httpnew.UrlHttpUtil;
import com.garvefen.pay.virtual.BCSDK;

import java.util.HashMap;

public class WebApi {

    /**
     * The ad-notify endpoint, taken from the SDK parameter ad_report_url.
     */
    public static String AdsNotify = BCSDK.getInstance().getSDKParams().getString("ad_report_url");

    public static void startThreadPostRequest(Context context, String webApi,
                                              CallBackString callBackString, HashMap<String, String> params) {
        // Nothing is returned; the response reaches the caller only through callBackString.
        UrlHttpUtil.post(context, webApi, params, callBackString);
    }

    public static void startThreadRequest(Context context, String webApi,
                                          CallBackString callBackString) {
        UrlHttpUtil.get(context, webApi, callBackString);
    }
}
