// Stand-in for the WeChat OpenSDK (not available here): WeChat is not installed on this host.
package com.tencent.mm.opensdk.modelbase;

/**
 * A request handed to the WeChat app.
 */
public abstract class BaseReq {

    public String transaction;
}
