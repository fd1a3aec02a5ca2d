/*
 * Validates login screen input and forwards it either to the login manager held by SDKController
 * or directly to ApiService. Password login, phone registration and the WeChat flow hand off to
 * the login manager together with cb. SMS sending and real-name verification call ApiService here.
 * Protocol consent is always required for registration, and for password and WeChat login only
 * when loginType is 1.
 */
package com.garvefen.sdk.ui.contract.impl;

import android.text.TextUtils;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.api.ApiService;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.framework.okhttp.callback.StringCallback;
import com.garvefen.sdk.ui.contract.LoginContract;
import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.wechat.BindListener;
import com.garvefen.sdk.wechat.WeChatManager;

public class LoginPresenter implements LoginContract {

    @Override
    public void login(String account, String pwd, boolean isReadProtocol, int loginType, VoidCallback cb) {
        if (TextUtils.isEmpty(account)) {
            cb.onError("账号不能为空~");
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            cb.onError("密码不能为空~");
            return;
        }

        // Length checks come after the emptiness checks, so null never reaches length(). For
        // example, account "abc" (3 chars) fails and "abcd" passes.
        if (account.length() < 4) {
            cb.onError("账号长度不能低于4位~");
            return;
        }

        if (pwd.length() < 6) {
            cb.onError("密码长度不能低于6位~");
            return;
        }

        // Consent is enforced only for loginType 1; any other type logs in without it.
        if (!(isReadProtocol) && (loginType == 1)) {
            cb.onError("请阅读并同意《用户注册服务协议》~");
            return;
        }

        // Hands off to the login manager, which receives cb directly.
        SDKController.getInstance().getLoginManager().loginWithCredentials(account, pwd, cb);
    }

    @Override
    public void sendLoginCode(String phone, String symbol, VoidCallback cb) {
        if (TextUtils.isEmpty(phone)) {
            cb.onError("手机号不能为空~");
            return;
        }

        ApiService.sendSmsCode(phone, symbol, new StringCallback() {

            @Override
            public void onResponse(String info) {
                cb.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                cb.onError(msg);
            }
        });
    }

    @Override
    public void loginByWeChat(boolean isReadProtocol, int loginType, VoidCallback cb) {
        // Same consent rule as password login, checked before WeChat is started.
        if (!isReadProtocol && (loginType == 1)) {
            cb.onError("请阅读并同意《用户注册服务协议》~");
            return;
        }

        WeChatManager wxManager = WeChatManager.getInstance();
        // The WeChat step yields an open id, which is passed with cb to the login manager's
        // loginByCode.
        wxManager.login(new BindListener() {

            @Override
            public void onSuccess(String wechatOpenId) {
                SDKController.getInstance()
                        .getLoginManager()
                        .loginByCode(wechatOpenId, cb);

            }

            @Override
            public void onError() {
                // A WeChat failure reports an empty message, so the screen gets no error text.
                cb.onError("");

            }
        });
    }

    @Override
    public void checkAccount(String account, VoidCallback cb) {
        // No validation here: an empty account goes straight to the login manager.
        SDKController.getInstance()
                .getLoginManager()
                .checkAccount(account, cb);
    }

    @Override
    public void registerByPhone(String phone, String code, boolean isReadProtocol, VoidCallback cb) {
        if (TextUtils.isEmpty(phone)) {
            cb.onError("手机号不能为空~");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            cb.onError("验证码不能为空~");
            return;
        }

        // Unlike login, consent is required here whatever the login type.
        if (!isReadProtocol) {
            cb.onError("请阅读并同意《用户注册服务协议》~");
            return;
        }

        SDKController.getInstance()
                .getLoginManager()
                .register(phone, code, cb);
    }

    @Override
    public void verifyRealName(String name, String idNum, VoidCallback cb) {
        if (TextUtils.isEmpty(name)) {
            cb.onError("姓名不能为空~");
            return;
        }

        if (TextUtils.isEmpty(idNum)) {
            cb.onError("身份证不能为空~");
            return;
        }

        ApiService.realNameAuth(name, idNum, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo info) {
                // The returned user is cached before cb is notified, so code run from cb sees the
                // updated info.
                DeviceCache.getInstance().setUserInfo(info);
                cb.onError("实名认证成功！");
                cb.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                // these codes show the message in a dialog and still count as success
                if (code == 50080 || code == 50081 || code == 50085) {
                    AlertDialog.showAntiAddiction(true, msg);
                    cb.onSuccess();
                } else {
                    // Any other code passes the server message to cb.onError.
                    cb.onError(msg);
                }
            }
        });
    }
}
