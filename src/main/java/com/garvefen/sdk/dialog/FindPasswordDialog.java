/*
 * Walks the player through a password reset in four panels of one layout: account, SMS code, new
 * password and success. AccountPresenter looks up the phone bound to the typed account, and that
 * number is kept in bindPhone. Every later call to the dialog's own ResetPasswordPresenter uses
 * bindPhone. The presenter reads the typed code and password through the IResetPasswordView hooks
 * and reports progress back through onStep, which switches panels with showStep. Closing the
 * dialog can reopen the login dialog, depending on type.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garvefen.sdk.bean.PhoneInfo;
import com.garvefen.sdk.callback.ClearableTextWatcher;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.callback.SmsCountDownTimer;
import com.garvefen.sdk.ui.contract.impl.AccountPresenter;
import com.garvefen.sdk.ui.presenter.ResetPasswordPresenter;
import com.garvefen.sdk.ui.view.IResetPasswordView;
import com.garvefen.sdk.util.OfficialAccountHelper;

/**
 * 找回密码弹窗: account, then an SMS code to the phone bound to it, then a new password. Each
 * caller constructs its own.
 */
public class FindPasswordDialog extends BaseDialog<IResetPasswordView, ResetPasswordPresenter<IResetPasswordView>> implements IResetPasswordView, CompoundButton.OnCheckedChangeListener {

    // SMS scene tag, the same as for changing the password
    private static final String SYMBOL_RESET_PASSWORD = "resetPassword";

    /**
     * Does only the phone lookup; sending and checking the code and the reset itself go through
     * the dialog's own presenter.
     */
    private final AccountPresenter accountPresenter = new AccountPresenter();

    /**
     * 1: opened from the login dialog, which is shown again when this one closes.
     */
    private final int type;
    /**
     * Set only by a successful lookup in queryPhone and null until then. The code panel that needs
     * it is only made visible from that same success callback.
     */
    private String bindPhone;//账号绑定的手机号

    /**
     * These view fields have no initializers because Java runs field initializers after
     * super(activity) returns, so an initializer would overwrite anything assigned during it.
     */
    private View closeButton;//关闭按钮
    private View accountLayout;//账号布局
    private View getCodeLayout;//获取验证码布局
    private View updatePwdLayout;//修改密码布局
    private View successLayout;//找回成功布局
    private EditText accountEdit;//账号编辑框
    private Button accountNextButton;//账号下一步按钮
    private TextView phoneText;//手机号文本
    private TextView getCodeButton;//获取验证码按钮
    private EditText codeEdit;//验证码编辑框
    private Button codeNextButton;//验证码下一步按钮
    private EditText pwdEdit;//密码编辑框
    private CheckBox pwdShowHide;//密码显示/隐藏按钮
    private Button pwdNextButton;//密码下一步按钮
    private Button affirmButton;//确定按钮
    private SmsCountDownTimer countDown;//验证码倒计时

    public FindPasswordDialog(Activity activity, String account, int type) {
        super(activity);
        this.type = type;
        // This needs initView to have run inside super(activity); otherwise accountEdit and
        // getCodeButton would still be null here.
        accountEdit.setText(account);
        // The timer counts down on the get-code button; startCountDown starts it, and onClick asks
        // it through getCanSend before sending again.
        countDown = new SmsCountDownTimer(getCodeButton);
        showStep(3);
    }

    /**
     * 3 account, 4 SMS code, 5 new password, 15 done.
     */
    private void showStep(int step) {
        // Exactly one panel is visible for the four known steps; any other number hides all four.
        accountLayout.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
        getCodeLayout.setVisibility(step == 4 ? View.VISIBLE : View.GONE);
        updatePwdLayout.setVisibility(step == 5 ? View.VISIBLE : View.GONE);
        successLayout.setVisibility(step == 15 ? View.VISIBLE : View.GONE);
        // Each time the password panel opens, the box is reset to unchecked, which shows the
        // password as typed. onCheckedChanged is called by hand because setChecked fires the
        // listener only on a real change, so an already unchecked box would otherwise skip the
        // transformation.
        if (step == 5) {
            pwdShowHide.setChecked(false);
            onCheckedChanged(pwdShowHide, false);
        }
    }

    /**
     * 查询账号绑定的手机号
     */
    private void queryPhone() {
        // On success the masked number is displayed while the full number is kept in bindPhone for
        // the SMS and reset calls; on failure the account panel stays.
        accountPresenter.queryPhoneInfo(getAccount(), new ResultCallback<PhoneInfo>() {
            @Override
            public void onSuccess(PhoneInfo phoneInfo) {
                bindPhone = phoneInfo.getPhone();
                phoneText.setText(OfficialAccountHelper.maskPhone(bindPhone));
                showStep(4);
            }

            @Override
            public void onError(String error) {
                // Qualified so that it reaches the dialog's onError; a plain onError here would
                // call the callback's own method again.
                FindPasswordDialog.this.onError(error);
            }
        });
    }

    private String getAccount() {
        // Trimmed, so " abc " and "abc" count as the same account for both the lookup and the
        // reset.
        return accountEdit.getText().toString().trim();
    }

    @Override
    public int getLayoutId() {
        return layoutIdOf("garvefen_dialog_find_pwd");
    }

    @Override
    protected ResetPasswordPresenter<IResetPasswordView> createPresenter() {
        return new ResetPasswordPresenter<>();
    }

    @Override
    public void initView(View parent) {
        closeButton = parent.findViewById(idOf("iv_ylhd_close"));
        closeButton.setOnClickListener(this);

        accountLayout = parent.findViewById(idOf("ll_ylhd_account"));
        getCodeLayout = parent.findViewById(idOf("rl_ylhd_get_code"));
        updatePwdLayout = parent.findViewById(idOf("ll_ylhd_update_pwd"));
        successLayout = parent.findViewById(idOf("rl_ylhd_success"));

        accountEdit = parent.findViewById(idOf("et_ylhd_account"));
        View accountCloseView = parent.findViewById(idOf("iv_ylhd_account_close"));
        accountEdit.addTextChangedListener(new ClearableTextWatcher(accountEdit, accountCloseView));
        accountNextButton = parent.findViewById(idOf("btn_ylhd_account_next"));
        accountNextButton.setOnClickListener(this);

        phoneText = parent.findViewById(idOf("tv_ylhd_phone"));
        getCodeButton = parent.findViewById(idOf("btn_ylhd_get_code"));
        getCodeButton.setOnClickListener(this);
        codeEdit = parent.findViewById(idOf("et_ylhd_code"));
        View codeCloseView = parent.findViewById(idOf("iv_ylhd_close_code"));
        codeEdit.addTextChangedListener(new ClearableTextWatcher(codeEdit, codeCloseView));
        codeNextButton = parent.findViewById(idOf("btn_ylhd_code_next"));
        codeNextButton.setOnClickListener(this);

        pwdEdit = parent.findViewById(idOf("et_ylhd_pwd"));
        View pwdCloseView = parent.findViewById(idOf("iv_ylhd_pwd_close"));
        pwdEdit.addTextChangedListener(new ClearableTextWatcher(pwdEdit, pwdCloseView));
        pwdShowHide = parent.findViewById(idOf("ylhd_pwd_show_hide"));
        pwdShowHide.setOnCheckedChangeListener(this);
        pwdNextButton = parent.findViewById(idOf("btn_ylhd_pwd_next"));
        pwdNextButton.setOnClickListener(this);

        affirmButton = parent.findViewById(idOf("btn_ylhd_affirm"));
        affirmButton.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked masks the text, unchecked shows it plainly; changes from any other button are
        // ignored.
        if (buttonView.getId() == pwdShowHide.getId()) {
            if (isChecked) {
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The success panel's confirm and the close icon both go through onDismiss, so both can
        // return to the login dialog.
        if (v.getId() == closeButton.getId() || v.getId() == affirmButton.getId()) {//关闭/确定
            onDismiss();
        } else if (v.getId() == accountNextButton.getId()) {//账号下一步
            queryPhone();
        } else if (v.getId() == getCodeButton.getId()) {//获取验证码
            if (countDown == null || !countDown.getCanSend()) {//倒计时结束前不能重复发送
                onError("亲~不能重复点击获取验证码~");
                return;
            }
            // Sent to the full bound number, never the masked text shown in phoneText.
            presenter.sendCode(bindPhone, SYMBOL_RESET_PASSWORD);
        } else if (v.getId() == codeNextButton.getId()) {//验证码下一步
            presenter.verifyCode(bindPhone);
        } else if (v.getId() == pwdNextButton.getId()) {//修改密码, not logged in so no token
            // The account is read again from the box rather than stored at lookup time.
            presenter.resetPassword(getAccount(), bindPhone, null);
        }
    }

    /**
     * Goes back to the login dialog when it was opened from there.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
        if (type == 1) {
            LoginDialog.showInstance(2);
        }
    }

    @Override
    public String getCode() {
        // Both text hooks trim, so input of only spaces comes back as an empty string.
        return codeEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return pwdEdit.getText().toString().trim();
    }

    @Override
    public void startCountDown() {
        countDown.startCountdown();
    }

    @Override
    public void onStep(int step) {
        // These are the presenter's step numbers: 4 means the code was accepted, so the password
        // panel (5) opens; 15 opens the success panel; any other value is ignored.
        if (step == 4) {//验证通过，切换到修改密码布局
            showStep(5);
        } else if (step == 15) {//切换到找回成功布局
            showStep(step);
        }
    }
}
