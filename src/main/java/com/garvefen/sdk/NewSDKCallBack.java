package com.garvefen.sdk;

import com.garvefen.sdk.bean.SDKLoginUser;
import com.garvefen.sdk.util.DeviceCache;

/**
 * Turns the three-value login callback into one SDKLoginUser and passes it through DeviceCache
 * before the subclass sees it.
 */
public abstract class NewSDKCallBack implements SDKCallBack{

    @Override
    public void loginSuccess(String token, String userid, long expires) {
        SDKLoginUser mm = new SDKLoginUser(token, userid, expires);
        SDKLoginUser loginUser = DeviceCache.getInstance().processLoginUser(mm);
        // The subclass gets the user returned by processLoginUser, not the object built above.
        loginSuccess(loginUser);
    }

    public abstract void loginSuccess(SDKLoginUser user);
}
