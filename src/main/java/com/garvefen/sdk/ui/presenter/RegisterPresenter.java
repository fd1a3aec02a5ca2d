/*
 * requestAccount fetches a suggested UserInfo through ApiService with a JsonCallback and hands it
 * to fillUserInfo. The callback's type argument drives the parsing, and its default loading dialog
 * covers the request. register checks the inputs locally and, only if all checks pass, sends the
 * account, password and the view's token to the login manager. Success calls onRegisterSuccess
 * rather than closing the dialog itself.
 */
package com.garvefen.sdk.ui.presenter;

import android.text.TextUtils;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.api.ApiService;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.ui.view.RegisterView;

/**
 * Register dialog presenter: asks the server for a proposed account, then registers the account
 * and password the player keeps, which also logs them in.
 */
public class RegisterPresenter<V extends RegisterView> extends BasePresenter<V> {

    /**
     * 获取推荐账号
     */
    public void requestAccount() {
        ApiService.requestAccount(new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo) {
                if (isViewAttached()) {
                    getView().fillUserInfo(userInfo);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The server's code is dropped; only its message is shown.
                if (isViewAttached()) {
                    getView().onError(msg);
                }
            }
        });
    }

    /**
     * 注册; the checks and their messages are the same as for account login.
     */
    public void register() {
        if (!isViewAttached()) return;
        V view = getView();
        String account = view.getAccount();
        String pwd = view.getPassword();

        // Checks run in this order and stop at the first failure. For example, account "abc" with
        // password "12" reports only the short account, never the short password.
        if (TextUtils.isEmpty(account)) {
            view.onError("账号不能为空~");
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            view.onError("密码不能为空~");
            return;
        }

        if (account.length() < 4) {
            view.onError("账号长度不能低于4位~");
            return;
        }

        if (pwd.length() < 6) {
            view.onError("密码长度不能低于6位~");
            return;
        }

        // The agreement is checked last, so an unchecked box is reported only for otherwise valid
        // input.
        if (!view.isPrivacyChecked()) {
            view.onError("请阅读并同意《用户注册服务协议》~");
            return;
        }

        // Sent only after every local check has passed; the view's token goes along unchanged.
        SDKController.getInstance().getLoginManager().registerWithExtra(account, pwd, view.getToken(), new VoidCallback() {
            @Override
            public void onSuccess() {
                if (isViewAttached()) {
                    getView().onRegisterSuccess();
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    getView().onError(msg);
                }
            }
        });
    }
}
