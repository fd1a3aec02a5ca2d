/*
 * Shows a real-name verification dialog with name and ID-card fields, kept as one static instance
 * per host activity. showInstance builds a new dialog only when none exists or the SDKController
 * activity has changed, then calls showAuth, which sets the exit label and the optional tip before
 * show(). The show listener empties both fields every time the dialog appears. Clicks route
 * through onClick: exit calls presenter.logout, the finish button calls presenter.authenticate,
 * and the customer-service area opens the "customer" module. The presenter-facing getters getName
 * and getIdCard return trimmed field text.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.callback.ClearableTextWatcher;
import com.garvefen.sdk.config.SdkConfig;
import com.garvefen.sdk.ui.presenter.AccountAuthPresenter;
import com.garvefen.sdk.ui.view.IAccountAuthView;

/**
 * 实名认证弹窗
 */
public class AccountAuthDialog extends BaseDialog<IAccountAuthView, AccountAuthPresenter<IAccountAuthView>> implements IAccountAuthView {

    private EditText nameEdit;//姓名编辑框
    private EditText idCardEdit;//身份证编辑框

    /**
     * Single cached dialog, tied to the activity it was built with; showInstance replaces it when
     * SDKController reports a different activity.
     */
    private static AccountAuthDialog instance;

    /**
     * Protected so RealNameRewardDialog can write its own tab-prefixed tip into the same view.
     */
    protected TextView hintText;//防沉迷提示文字
    private TextView exitButton;
    private View authButton;//完成按钮
    private View customerServiceLayout;

    protected AccountAuthDialog(Activity activity) {
        super(activity);
        // Runs on every show, so a reused instance never shows the previous person's name or ID
        // number.
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                //显示时清空输入框内容
                nameEdit.setText("");
                idCardEdit.setText("");
            }
        });
    }

    /**
     * Does nothing when the current activity is null or finishing, or when the dialog is not on
     * screen; otherwise it closes the dialog through onDismiss, which calls dismiss().
     */
    public static void dismissInstance() {
        Activity activity = SDKController.getInstance().getActivity();
        if (null != activity && !activity.isFinishing()) {
            if (null != instance && instance.isShowing()) {
                instance.onDismiss();
            }
        }
    }

    /**
     * 显示实名认证弹窗
     */
    public static void showInstance() {
        Activity activity = SDKController.getInstance().getActivity();
        if (null != activity && !activity.isFinishing()) {
            // A rebuild keeps the dialog bound to the activity SDKController currently returns.
            if (instance == null || instance.getActivity() != activity)
                instance = new AccountAuthDialog(activity);

            // A dialog already on screen is left as it is, so a second call does not refresh its
            // text.
            if (!instance.isShowing())
                instance.showAuth();
        }
    }

    @Override
    public String getName() {
        // Trimmed, so "  abc " becomes "abc" and a field holding only spaces reads as an empty
        // string.
        return nameEdit.getText().toString().trim();
    }

    @Override
    public int getLayoutId() {
        return layoutIdOf("garvefen_dialog_account_authentication");
    }

    @Override
    protected AccountAuthPresenter<IAccountAuthView> createPresenter() {
        return new AccountAuthPresenter<>();
    }


    /**
     * Protected so the subclass's second skip button can reuse the same logout path.
     */
    protected void onExit() {
        this.presenter.logout();//退出登录

    }

    /**
     * 初始化实名认证弹窗数据
     */
    protected void showAuth() {
        exitButton.setText("退出登录");
        String content = SdkConfig.REAL_NAME_TIP;
        // When the configured tip is empty, the layout's own hint text stays.
        if (!TextUtils.isEmpty(content)) {
            hintText.setText(content);
        }

        this.show();
    }

    @Override
    public String getIdCard() {
        return idCardEdit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, and each branch handles exactly one of the three registered
        // buttons.
        if (v.getId() == exitButton.getId()) {//点击退出登录
            onExit();
        } else if (v.getId() == authButton.getId()) {//点击完成按钮
            presenter.authenticate();
        }else if(v.getId() == customerServiceLayout.getId()){//点击客服
            // Without a login manager the customer-service click is ignored.
            if(SDKController.getInstance().getLoginManager() != null){
                SDKController.getInstance().getLoginManager().openModule("customer");
            }
        }
    }

    @Override
    public void onDismiss() {
        this.dismiss();
    }

    @Override
    public void initView(View parent) {
        exitButton = parent.findViewById(idOf("tv_ylhd_skip"));
        exitButton.setOnClickListener(this);

        hintText = parent.findViewById(idOf("tv_ylhd_information_hint"));

        nameEdit = parent.findViewById(idOf("et_ylhd_name"));
        View nameCloseView = parent.findViewById(idOf("iv_ylhd_name_close"));
        nameEdit.addTextChangedListener(new ClearableTextWatcher(nameEdit, nameCloseView));

        idCardEdit = parent.findViewById(idOf("et_ylhd_identity_card"));
        View idCardCloseView = parent.findViewById(idOf("iv_ylhd_identity_card_close"));
        idCardEdit.addTextChangedListener(new ClearableTextWatcher(idCardEdit, idCardCloseView));

        authButton = parent.findViewById(idOf("btn_ylhd_authentication"));
        authButton.setOnClickListener(this);

        customerServiceLayout = parent.findViewById(idOf("ylhd_customer_service"));
        customerServiceLayout.setOnClickListener(this);
    }
}
