package com.garvefen.sdk;

import com.garvefen.sdk.bean.SDKLoginUser;
import com.garvefen.sdk.util.DeviceCache;

/**
 * Turns the three-value login callback into one SDKLoginUser and passes it through DeviceCache
 * before the subclass sees it.
 */
public abstract class NewSDKCallBack implements SDKCallBack{

    @Override
    public void loginSuccess(String uid, String token, long loginTime) {
        SDKLoginUser user = new SDKLoginUser(uid, token, loginTime);
        SDKLoginUser loginUser = DeviceCache.getInstance().processLoginUser(user);
        // processLoginUser stores the user and returns that same object to pass on.
        loginSuccess(loginUser);
    }

    public abstract void loginSuccess(SDKLoginUser user);
}
