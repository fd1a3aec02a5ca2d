/*
 * Registration form. initView binds the inputs and asks RegisterPresenter for an account,
 * fillUserInfo pre-fills the fields and the token, and the presenter reads the form back through
 * getAccount, getPassword, isPrivacyChecked and getToken. The register button stays disabled while
 * a request is pending and is re-enabled by onError or onRegisterSuccess. On success the
 * credentials go to ScreenshotDialog and this form closes.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.ClearableTextWatcher;
import com.garvefen.sdk.ui.presenter.RegisterPresenter;
import com.garvefen.sdk.ui.view.RegisterView;
import com.garvefen.sdk.util.ActivityLifecycleUtil;

public class RegisterDialog extends BaseDialog<RegisterView, RegisterPresenter<RegisterView>> implements RegisterView, CompoundButton.OnCheckedChangeListener {
    /**
     * Set only by fillUserInfo, and null until then.
     */
    private String token;
    private TextView privacyText, accountLoginText, phoneLoginText;
    private CheckBox passwordToggle, privacyCheck;
    private View registerButton;
    private EditText accountInput, passwordInput;

    public RegisterDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return layoutIdOf("garvefen_dialog_register");
    }

    @Override
    protected RegisterPresenter<RegisterView> createPresenter() {
        return new RegisterPresenter<>();
    }


    @Override
    public void initView(View view) {
        accountInput = view.findViewById(idOf("bc_register_account"));
        ImageView accountCloseView = view.findViewById(idOf("bc_register_account_close"));
        accountInput.addTextChangedListener(new ClearableTextWatcher(accountInput, accountCloseView));

        passwordInput = view.findViewById(idOf("bc_register_password"));
        ImageView passwordCloseView = view.findViewById(idOf("bc_register_password_close"));
        passwordInput.addTextChangedListener(new ClearableTextWatcher(passwordInput, passwordCloseView));
        passwordToggle = view.findViewById(idOf("bc_register_password_show_hide"));
        passwordToggle.setOnCheckedChangeListener(this);
        privacyCheck = view.findViewById(idOf("bc_register_privacy_checkbox"));

        privacyText = view.findViewById(idOf("bc_register_privacy"));
        privacyText.setOnClickListener(this);
        registerButton = view.findViewById(idOf("bc_register_btn"));
        registerButton.setOnClickListener(this);

        accountLoginText = view.findViewById(idOf("bc_register_account_login"));
        accountLoginText.setOnClickListener(this);
        phoneLoginText = view.findViewById(idOf("bc_register_phone_login"));
        phoneLoginText.setOnClickListener(this);

        // Requested after every field is bound, so anything the presenter writes back finds its
        // views in place.
        presenter.requestAccount();
    }

    @Override
    public String getAccount() {
        // Input is trimmed, so "  ab " reaches the presenter as "ab"; getPassword does the same.
        return accountInput.getText().toString().trim();
    }


    @Override
    public boolean isPrivacyChecked() {
        return privacyCheck.isChecked();
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == passwordToggle.getId()) {
            // Checked means masked: PasswordTransformationMethod hides the text, and
            // HideReturnsTransformationMethod shows it as typed.
            if (isChecked) {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == registerButton.getId()) {
            // Disabled before the request so a second tap cannot send a duplicate registration.
            registerButton.setEnabled(false);
            presenter.register();
            return;
        }
        if (v.getId() == privacyText.getId()) {
            showAgreement();
            return;
        }
        if (v.getId() == accountLoginText.getId()) {
            ActivityLifecycleUtil.showAccountLogin();
            // The other login screen is opened first, then this form is closed.
            onDismiss();
            return;
        }
        if (v.getId() == phoneLoginText.getId()) {
            ActivityLifecycleUtil.showPhoneLogin();
            onDismiss();
        }

    }

    @Override
    public void onError(String msg) {
        // Re-enabled so the user can try again after a failure.
        registerButton.setEnabled(true);
        super.onError(msg);
    }


    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void onRegisterSuccess() {
        registerButton.setEnabled(true);
        // The credentials are read back from the inputs, trimmed just as the presenter saw them,
        // before dismiss closes the form.
        ScreenshotDialog.showScreenshot(getAccount(), getPassword());
        dismiss();
    }

    @Override
    public void fillUserInfo(UserInfo userInfo) {
        token = userInfo.getToken();
        accountInput.setText(userInfo.getAccount());
        passwordInput.setText(userInfo.getPassword());
        // The privacy box is cleared on every fill, so the user must tick it again before
        // registering.
        privacyCheck.setChecked(false);

        passwordToggle.setChecked(false);
        // Called by hand because setChecked does not notify the listener when the box is already
        // unchecked. This makes sure the filled password is shown in plain text.
        onCheckedChanged(passwordToggle, false);
    }
}
