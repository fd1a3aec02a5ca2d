/*
 * Two actions share one callback shape: the real-name check goes through the login model and
 * logout through the session model. Each closes the dialog on success and passes any message to
 * onError. Both results are ignored once the dialog has detached.
 */
package com.garvefen.sdk.ui.presenter;

import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.ui.contract.impl.LoginPresenter;
import com.garvefen.sdk.ui.contract.impl.SessionPresenter;
import com.garvefen.sdk.ui.view.IAccountAuthView;

/**
 * Real-name dialog presenter: verify name and ID card, or log out instead.
 */
public class AccountAuthPresenter<V extends IAccountAuthView> extends BasePresenter<V> {

    private final LoginPresenter loginModel = new LoginPresenter();
    private final SessionPresenter sessionModel = new SessionPresenter();

    /**
     * 实名认证; the success toast also arrives through onError.
     */
    public void authenticate() {
        if (!isViewAttached()) return;
        V view = getView();
        // Name and ID card are read from the view at the moment of the call and passed on
        // unchanged.
        loginModel.verifyRealName(view.getName(), view.getIdCard(), dismissOnSuccess());
    }

    /**
     * 退出登录
     */
    public void logout() {
        // There is no attach check here: the logout request goes out regardless, and only its
        // result is dropped if the dialog has gone.
        sessionModel.logout(dismissOnSuccess());
    }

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
