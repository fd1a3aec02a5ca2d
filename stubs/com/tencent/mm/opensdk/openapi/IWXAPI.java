// Stand-in for the WeChat OpenSDK (not available here): WeChat is not installed on this host.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /**
     * @return true when the request was handed to the WeChat app
     */
    boolean sendReq(BaseReq req);

    /**
     * @return true when the intent carried an answer from WeChat
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
