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

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static SDK get() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }
    /**
     * Sends an ad notification with the extra map serialized as JSON in the "info" field. Each
     * value is joined to "", so a null String arrives as the text "null".
     */
    public void startdataAD(Context mContext, int notifyType, String ImeiID, String OAID, String content, HashMap<String, String> map,
                            CallBackString callBackString){
        HashMap<String, String> hashMap = new HashMap<>();
        HashmapToJson htj = new HashmapToJson();
        String returnJson = htj.toJson(map);
        hashMap.put("campaign_id",""+(content));
        hashMap.put("notify_type",""+(notifyType));
        hashMap.put("imei",""+(ImeiID));
        hashMap.put("oaid",""+OAID);
        hashMap.put("info",""+returnJson);
        WebApi.startThreadPostRequest(mContext,WebApi.AdsNotify,callBackString,hashMap);
    }

    /**
     * Sends the same notification with "info" left empty.
     */
    public void startdataADt(Context mContext, int notifyType, String ImeiID, String OAID, String content, CallBackString callBackString) {
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("campaign_id", "" + (content));
        hashMap.put("notify_type", "" + (notifyType));
        hashMap.put("imei", "" + (ImeiID));
        hashMap.put("oaid", "" + OAID);
        hashMap.put("info", "");
        WebApi.startThreadPostRequest(mContext, WebApi.AdsNotify, callBackString, hashMap);
    }


}
