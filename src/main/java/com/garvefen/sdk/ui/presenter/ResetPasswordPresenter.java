/*
 * Drives the reset-password dialog through three requests: sendCode asks the account model to text
 * a code, verifyCode checks the code the view holds, and resetPassword checks the view's new
 * password locally and sends it with the code to ApiService. Each outcome goes back to the view as
 * a countdown, a step number or an error message. Every callback checks again that the view is
 * still attached, since the dialog can close while a request is pending.
 */
package com.garvefen.sdk.ui.presenter;

import android.text.TextUtils;

import com.garvefen.sdk.api.ApiService;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.framework.okhttp.callback.StringCallback;
import com.garvefen.sdk.ui.contract.impl.AccountPresenter;
import com.garvefen.sdk.ui.view.IResetPasswordView;

/**
 * New password through an SMS code sent to the bound phone: send code, verify it (step 4), save
 * the new password (step 15).
 */
public class ResetPasswordPresenter<V extends IResetPasswordView> extends BasePresenter<V> {

    /**
     * Created with the presenter and used only for the SMS code requests; the password itself goes
     * straight to ApiService.
     */
    private final AccountPresenter model = new AccountPresenter();

    /**
     * 获取验证码
     */
    public void sendCode(String phone, String symbol) {
        // No attachment check before the call, because the view is not read until the callback.
        model.sendVerifyCode(phone, symbol, new VoidCallback() {
            @Override
            public void onSuccess() {
                if (isViewAttached()) {
                    getView().startCountDown();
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

    /**
     * 校验验证码
     */
    public void verifyCode(String phone) {
        // Returns before getView() would be used on a detached view; nothing is sent in that case.
        if (!isViewAttached()) return;
        model.verifyCode(phone, getView().getCode(), new VoidCallback() {
            @Override
            public void onSuccess() {
                if (isViewAttached()) {
                    getView().onStep(4);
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

    /**
     * 修改密码; token is the logged-in user's token, or null when the player is not logged in.
     */
    public void resetPassword(String account, String phone, String token) {
        if (!isViewAttached()) return;
        V view = getView();
        String pwd = view.getPassword();

        // Empty is checked first, so a null password stops here instead of reaching length(). A
        // five-character password such as "abc12" passes this check and fails the next one.
        if (TextUtils.isEmpty(pwd)) {
            view.onError("密码不能为空~");
            return;
        }

        if (pwd.length() < 6) {
            view.onError("密码长度不能低于6位~");
            return;
        }

        // The code is read from the view again here, so it is the value in the field at submit
        // time; the response body is ignored.
        ApiService.resetPassword(account, phone, view.getCode(), pwd, token, new StringCallback() {
            @Override
            public void onResponse(String data) {
                if (isViewAttached()) {
                    getView().onStep(15);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (isViewAttached()) {
                    getView().onError(msg);
                }
            }
        });
    }
}
