/*
 * Declares the account operations a screen can ask for: sending and checking an SMS code, logging
 * in with a code, looking up a phone, and registering. Every method answers through the callback
 * it is given, not through a return value.
 */
package com.garvefen.sdk.ui.contract;

import com.garvefen.sdk.bean.PhoneInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.callback.VoidCallback;

public interface AccountContract {

    void sendVerifyCode(String phone, String symbol, VoidCallback cb);

    void verifyCode(String phone, String code, VoidCallback cb);

    void loginByCode(String phone, String code, String invite, ResultCallback<UserInfo> cb);

    void queryPhoneInfo(String phone, ResultCallback<PhoneInfo> cb);

    void registerAccount(String account, String pwd, String phone, String code, String inviteCode,ResultCallback<UserInfo> cb);
}
