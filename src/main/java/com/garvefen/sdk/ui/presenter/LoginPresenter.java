/*
 * Each login button maps to one call on the login model, or, for one-tap number login, on
 * SDKController's login manager. All of them share dismissOnSuccess, while sendCode instead starts
 * the resend countdown on success. Inputs and the agreement checkbox are read from the view at
 * call time, so every entry point except loginWithToken does nothing when no dialog is attached.
 */
package com.garvefen.sdk.ui.presenter;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.ui.view.ILoginView;

/**
 * Login dialog presenter over the login model. A finished login closes the dialog; any failure
 * goes to onError, which also turns the login button back on.
 */
public class LoginPresenter<V extends ILoginView> extends BasePresenter<V> {

    // SMS scene tag for phone login
    private static final String SYMBOL_LOGIN = "login";

    /**
     * Fully qualified because the model class has the same simple name as this presenter.
     */
    private final com.garvefen.sdk.ui.contract.impl.LoginPresenter model = new com.garvefen.sdk.ui.contract.impl.LoginPresenter();

    /**
     * 账号密码登录; the agreement is checked only when the announce status is 1.
     */
    public void loginByAccount() {
        if (!isViewAttached()) return;
        V view = getView();
        model.login(view.getAccount(), view.getPassword(), view.isPrivacyChecked(), view.getAnnounceStatus(), dismissOnSuccess());
    }

    /**
     * 手机号验证码登录
     */
    public void loginByPhone() {
        if (!isViewAttached()) return;
        V view = getView();
        model.registerByPhone(view.getPhone(), view.getCode(), view.isPrivacyChecked(), dismissOnSuccess());
    }

    /**
     * 获取验证码
     */
    public void sendCode() {
        if (!isViewAttached()) return;
        // The countdown starts only once the send has succeeded; a failure reports its message
        // instead.
        model.sendLoginCode(getView().getPhone(), SYMBOL_LOGIN, new VoidCallback() {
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
     * 微信登录
     */
    public void loginByWechat() {
        if (!isViewAttached()) return;
        V view = getView();
        model.loginByWeChat(view.isPrivacyChecked(), view.getAnnounceStatus(), dismissOnSuccess());
    }

    /**
     * 本机号码一键登录, with the token the number-auth page handed back.
     */
    public void loginWithToken(String token) {
        // Goes straight to the login manager with the token and reads nothing from the view, so it
        // runs even after the dialog has detached.
        SDKController.getInstance().getLoginManager().loginWithSession(token, dismissOnSuccess());
    }

    /**
     * A new callback is made per request. Each one checks attachment again when its result
     * arrives, since the dialog may have closed in the meantime.
     */
    private VoidCallback dismissOnSuccess() {
        return new VoidCallback() {
            @Override
            public void onSuccess() {
                if (isViewAttached()) {
                    getView().onDismiss();
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    getView().onError(msg);
                }
            }
        };
    }
}
