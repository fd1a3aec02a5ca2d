// Stand-in for the WeChat OpenSDK (not available here): WeChat is not installed on this host.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Gets WeChat's answer out of the intent WeChat opened the app's entry activity with.
 */
public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
