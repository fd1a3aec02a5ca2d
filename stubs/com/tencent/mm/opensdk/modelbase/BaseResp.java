// Stand-in for the WeChat OpenSDK (not available here): WeChat is not installed on this host.
package com.tencent.mm.opensdk.modelbase;

/**
 * WeChat's answer to a request, delivered to the app's WeChat entry activity.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
}
