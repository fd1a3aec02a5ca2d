/*
 * Builds ad-notification parameters and posts them through WebApi to the AdsNotify URL, using one
 * shared instance created on first use. startdataAD turns an extra map into JSON for the info
 * field; startdataADt sends info empty.
 */
package com.dravero.sdk;

import android.content.Context;

import com.dravero.httpnew.CallBackString;

import java.util.HashMap;

public class SDK {
    /**
     * 单例模式
     */
    private static SDK instance;

    private SDK() {
    }

    public static SDK get() {
        // The instance is created on the first call and returned unchanged after that.
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }
    public void startdataAD(Context context, int notifyType, String imei, String oaid, String content, HashMap<String, String> map,
                            CallBackString callBackString){
        HashMap<String, String> hashMap = new HashMap<>();
        // A null map throws here before any request is sent; an empty map becomes "{}".
        String infoJson = new HashmapToJson().toJson(map);
        // String concatenation turns a null argument into the text "null" rather than leaving the
        // field out.
        hashMap.put("campaign_id",""+(content));
        hashMap.put("notify_type",""+(notifyType));
        hashMap.put("imei",""+(imei));
        hashMap.put("oaid",""+oaid);
        hashMap.put("info",""+infoJson);
        WebApi.startThreadPostRequest(context,WebApi.AdsNotify,callBackString,hashMap);
    }

    public void startdataADt(Context context, int notifyType, String imei, String oaid, String content, CallBackString callBackString) {
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("campaign_id", "" + (content));
        hashMap.put("notify_type", "" + (notifyType));
        hashMap.put("imei", "" + (imei));
        hashMap.put("oaid", "" + oaid);
        hashMap.put("info", "");
        WebApi.startThreadPostRequest(context, WebApi.AdsNotify, callBackString, hashMap);
    }


}
