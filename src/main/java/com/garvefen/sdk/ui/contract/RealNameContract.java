/*
 * Declares loading the current user and two identity steps: binding a real name with phone and
 * code, and verifying an ID number.
 */
package com.garvefen.sdk.ui.contract;

import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.callback.VoidCallback;

public interface RealNameContract {

    void loadUserInfo(ResultCallback<UserInfo> cb);

    void bindRealName(String name, String phone, String invite, String code, VoidCallback cb);

    void verifyIdentity(String name, String idNum, boolean isOffline, VoidCallback cb);
}
