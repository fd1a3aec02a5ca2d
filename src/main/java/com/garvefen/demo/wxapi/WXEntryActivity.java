/*
 * Receives WeChat's answer intent, lets the WeChat API parse it with the app id from the init info
 * cached in DeviceCache, passes the parsed response to WeChatManager and closes at once, so the
 * activity never stays on screen.
 */
package com.garvefen.demo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.wechat.WeChatManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this activity (the name WeChat looks for in the app's package) with its answer to a
 * login, bind or share request; the answer goes on to WeChatManager.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = DeviceCache.getInstance().getInitInfo().getWx_appid();
        WXAPIFactory.createWXAPI(this, appId, false).handleIntent(getIntent(), this);
        // Called after handleIntent, so the answer has been dispatched before the activity closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatManager.getInstance().onResp(resp);
    }
}
