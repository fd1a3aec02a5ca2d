/*
 * Shows the account panel as one shared dialog. showDialog reuses or rebuilds the instance for
 * SDKController's current activity. refresh then reads the cached user info from DeviceCache and
 * sets the phone-binding and real-name rows before showing. Each tap in onClick opens the matching
 * follow-up flow and then closes the panel through dismissDialog. initView binds the views once
 * during construction, so refresh runs only after they exist.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.ui.presenter.BasePresenter;
import com.garvefen.sdk.ui.view.BaseDialogView;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.util.RealNameUtil;

/**
 * Account panel showing whether a phone is bound and whether real-name verification is done. One
 * instance is shared across calls, rebuilt when the current activity changes.
 */
public class AccountDialog extends BaseDialog<BaseDialogView, BasePresenter<BaseDialogView>> {
    /**
     * Shared panel tied to the activity it was built with; showDialog replaces it when
     * SDKController reports a different activity.
     */
    private static AccountDialog instance;
    private TextView bindingButton;
    private View bindingDot;
    private TextView updatePwdButton;
    private TextView authButton;
    private View authDot;
    /**
     * Last user info read from DeviceCache; refresh and the change-password branch of onClick each
     * re-read it before use.
     */
    private UserInfo userInfo;

    public AccountDialog(Activity activity) {
        super(activity);
    }

    /**
     * Does nothing without a live current activity, and dismisses the shared instance only if it
     * is visible.
     */
    public static void dismissDialog() {
        Activity activity = SDKController.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) return;
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
    }

    /**
     * The instance is rebuilt when the current activity changes and reused otherwise. A call
     * while the dialog is already showing neither refreshes nor re-shows it.
     */
    public static void showDialog() {
        Activity activity = SDKController.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) return;
        if (instance == null || instance.getActivity() != activity) {
            instance = new AccountDialog(activity);
        }
        if (!instance.isShowing()) {
            instance.refresh();
        }
    }

    /**
     * If no user info is cached, returns before show, so showDialog then leaves the panel hidden.
     * binded_phone 0 means no phone: the dot appears and the button invites binding, while any
     * other value offers changing the phone. A null or empty identity counts as not verified.
     */
    private void refresh() {
        userInfo = DeviceCache.getInstance().getUserInfo();
        if (userInfo == null) return;
        if (userInfo.getBinded_phone() == 0) {
            bindingDot.setVisibility(View.VISIBLE);
            bindingButton.setText("立即绑定");
            bindingButton.setBackgroundResource(drawableRes("garvefen_account_btn_selector"));
            bindingButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            bindingDot.setVisibility(View.GONE);
            bindingButton.setBackgroundResource(drawableRes("garvefen_update_phone_button_bg"));
            bindingButton.setTextColor(Color.parseColor("#ffae00"));
            bindingButton.setText("更换手机");
        }

        if (TextUtils.isEmpty(userInfo.getIdentity())) {
            authDot.setVisibility(View.VISIBLE);
            // The auth button gets its click listener here rather than in initView, so it takes
            // clicks only after an unverified state has been shown; the verified branch disables
            // it.
            authButton.setOnClickListener(this);
            authButton.setEnabled(true);
            authButton.setBackgroundResource(drawableRes("garvefen_account_btn_selector"));
        } else {
            authButton.setBackgroundResource(drawableRes("garvefen_authentication_enabled"));
            authDot.setVisibility(View.GONE);
            authButton.setEnabled(false);
        }

        show();
    }

    @Override
    protected BasePresenter<BaseDialogView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutId() {
        return layoutIdOf("garvefen_dialog_account_message");
    }

    @Override
    public void initView(View view) {
        view.findViewById(idOf("tv_ylhd_close")).setOnClickListener(this);
        bindingButton = view.findViewById(idOf("btn_ylhd_binding"));
        bindingButton.setOnClickListener(this);
        updatePwdButton = view.findViewById(idOf("btn_ylhd_update_pwd"));
        updatePwdButton.setOnClickListener(this);
        authButton = view.findViewById(idOf("btn_ylhd_authentication"));

        bindingDot = view.findViewById(idOf("ylhd_binding_dot"));
        authDot = view.findViewById(idOf("ylhd_authentication_dot"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == bindingButton.getId()) {//绑定按钮
            BindPhoneDialog.showBindPhone(false);
        } else if (v.getId() == updatePwdButton.getId()) {//修改密码按钮
            // Re-reads the cache instead of trusting the field, so the choice follows the binding
            // state at tap time; an account without a phone is sent to binding instead of password
            // reset.
            userInfo = DeviceCache.getInstance().getUserInfo();
            if (userInfo.getBinded_phone() == 0) {// 没有绑定手机
                BindPhoneDialog.showBindPhone(false);
            } else {//之前绑定过
                ResetPasswordDialog dialog = new ResetPasswordDialog(getActivity());
                dialog.showForBindPhone();
            }
        } else if (v.getId() == authButton.getId()) {//实名认证按钮
            RealNameUtil.showAuthentication();
        }
        // Every click ends here, including the close view, which matches no branch, so each tap
        // closes the shared panel.
        dismissDialog();
    }
}
