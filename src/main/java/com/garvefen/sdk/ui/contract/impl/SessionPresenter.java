/*
 * Routes session actions to the login manager held by SDKController, and re-runs SDK
 * initialisation with the stored activity and callback.
 */
package com.garvefen.sdk.ui.contract.impl;

import android.app.Activity;

import com.garvefen.sdk.SDKCallBack;
import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.ui.contract.SessionContract;

public class SessionPresenter implements SessionContract {


    @Override
    public void logout(VoidCallback cb) {
        SDKController.getInstance().getLoginManager().logout(cb);
    }

    @Override
    public void clearSession() {
        SDKController.getInstance().getLoginManager().clearSession();
    }

    @Override
    public void handleSessionAction(int action, boolean isFromMain, VoidCallback cb) {
        // action 0 logs out and 1 ends the session through endSession. Any other value leaves cb
        // uncalled.
        final boolean isLogout = (action == 0);
        final boolean isSwitch = (action == 1);

        if (isLogout) {
            logout(cb);
        } else if (isSwitch) {
            SDKController.getInstance().getLoginManager().endSession(cb);
        }
    }

    @Override
    public void reinit() {
        Activity activity = SDKController.getInstance().getActivity();
        SDKCallBack callback = SDKController.getInstance().getCallBack();
        // Init is skipped when there is no activity, the activity is finishing, or no callback was
        // stored; in those cases reinit does nothing.
        if (activity != null && !activity.isFinishing() && callback != null) {
            SDKController.getInstance().init(activity, callback);
        }
    }
}
