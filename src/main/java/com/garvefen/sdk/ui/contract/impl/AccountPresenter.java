/*
 * Checks the user's input on the device, then forwards account requests to ApiService and turns
 * its callbacks into the screen's callbacks. Every method returns early with a Chinese message
 * through cb.onError when a required field is empty, so no request is sent for blank input.
 * Network results pass through unchanged: success carries the parsed bean or nothing, and a
 * failure drops the numeric code and keeps only the message.
 */
package com.garvefen.sdk.ui.contract.impl;

import android.text.TextUtils;

import com.garvefen.sdk.api.ApiService;
import com.garvefen.sdk.bean.PhoneInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.framework.okhttp.callback.StringCallback;
import com.garvefen.sdk.ui.contract.AccountContract;

public class AccountPresenter implements AccountContract {

    @Override
    public void sendVerifyCode(String phone, String symbol, VoidCallback cb) {
        // TextUtils.isEmpty treats both null and "" as empty, so a null phone is reported here
        // instead of reaching the request.
        if (TextUtils.isEmpty(phone)) {
            cb.onError("手机号不能为空~");
            return;
        }

        // symbol is passed on unchecked and may be null or empty. The reply body is ignored, so
        // any response counts as sent.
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
    public void verifyCode(String phone, String code, VoidCallback cb) {
        if (TextUtils.isEmpty(phone)) {
            cb.onError("手机号不能为空~");
            return;
        }

        // Phone is checked before code, so with both blank the user sees only the phone message.
        if (TextUtils.isEmpty(code)) {
            cb.onError("验证码不能为空~");
            return;
        }

        ApiService.checkSmsCode(phone, code, new StringCallback() {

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
    public void loginByCode(String phone, String code, String invite, ResultCallback<UserInfo> cb) {
        if (TextUtils.isEmpty(phone)) {
            cb.onError("手机号不能为空~");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            cb.onError("验证码不能为空~");
            return;
        }

        // invite is not checked and is sent even when null or empty.
        ApiService.loginByCode(phone, code, invite, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo info) {
                cb.onSuccess(info);
            }

            @Override
            public void onError(int code, String msg) {
                cb.onError(msg);
            }
        });
    }

    @Override
    public void queryPhoneInfo(String phone, ResultCallback<PhoneInfo> cb) {
        if(TextUtils.isEmpty(phone)){
            cb.onError("账号不能为空~");
            return;
        }

        ApiService.getPhoneInfo(phone, new JsonCallback<PhoneInfo>() {
            @Override
            public void onResponse(PhoneInfo phoneInfo) {
                cb.onSuccess(phoneInfo);
            }

            @Override
            public void onError(int code, String msg) {
                cb.onError(msg);
            }
        });
    }

    @Override
    public void registerAccount(String account, String pwd, String phone, String code, String inviteCode, ResultCallback<UserInfo> cb) {
        // Checks run in this order: account, phone, code, then password presence and length. Only
        // the first failing field is reported.
        if(TextUtils.isEmpty(account)){
            cb.onError("账号不能为空~");
            return;
        }

        if(TextUtils.isEmpty(phone)){
            cb.onError("手机号不能为空~");
            return;
        }

        if(TextUtils.isEmpty(code)){
            cb.onError("验证码不能为空~");
            return;
        }

        if(TextUtils.isEmpty(pwd)){
            cb.onError("密码不能为空~");
            return;
        }

        // Length counts UTF-16 chars and the password is not trimmed. For example, "12345" (5) is
        // rejected and "123456" (6) passes.
        if (pwd.length() < 6) {
            cb.onError("密码长度不能低于6位~");
            return;
        }

        // inviteCode is the only field left unchecked and may be blank.
        ApiService.register(account, pwd, phone, code, inviteCode, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo) {
                cb.onSuccess(userInfo);
            }

            @Override
            public void onError(int code, String msg) {
                cb.onError(msg);
            }
        });
    }
}
