package com.dravero.sdk;

import android.content.Context;

import com.dravero.httpnew.CallBackString;
import com.dravero.httpnew.UrlHttpUtil;

import java.util.HashMap;

public class WebApi {

    public static String AdsNotify = "https://report.adreport.example/ad/index/addAdsNotifyData";

    /**
     * Posts params to the given endpoint through UrlHttpUtil; the response goes to callBackString.
     */
    public static void startThreadRequest1(Context context, String webApi,
                                          CallBackString callBackString, HashMap<String, String> params) {
        UrlHttpUtil.post(context, webApi, params, callBackString);
    }

    /**
     * GET variant that sends no parameters.
     */
    public static void startThreadRequest(Context context, String webApi,
                                          CallBackString callBackString) {
        UrlHttpUtil.get(context, webApi, callBackString);
    }
}
