/*
 * Shows the login dialog, switching between account-and-password login (mode 2) and
 * phone-plus-SMS-code login (mode 3), with one cached instance per host activity. showInstance
 * calls setupAndShow, which builds a fresh SMS countdown, resolves mode 1 to the cached last login
 * mode, resets the checkboxes and runs initMode. initMode loads the init info and saved accounts,
 * fills the fields and picks the visible layout through showMode. Button clicks go to the
 * presenter, which reads input back through getAccount, getPassword, getPhone, getCode and
 * isPrivacyChecked. The login button is disabled on click and re-enabled only by onError or
 * onDismiss.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.login.PhoneAuthManager;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.callback.ClearableTextWatcher;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.callback.SmsCountDownTimer;
import com.garvefen.sdk.config.SdkConfig;
import com.garvefen.sdk.ui.helper.DialogHelper;
import com.garvefen.sdk.ui.presenter.LoginPresenter;
import com.garvefen.sdk.ui.view.ILoginView;
import com.garvefen.sdk.util.DeviceCache;

import java.util.HashMap;

/**
 * 登录弹窗
 */
public class LoginDialog extends BaseDialog<ILoginView, LoginPresenter<ILoginView>> implements ILoginView, CompoundButton.OnCheckedChangeListener {

    /**
     * Cached dialog; showInstance replaces it when SDKController's activity differs from the one
     * it was built for.
     */
    private static LoginDialog instance;

    /**
     * 公告配置
     */
    private int announceStatus;

    /**
     * 登录方式 2账号登录  3手机号登录
     */
    private int mode;

    private View accountTitle;//账号登录标题
    private View phoneTitle;//手机号登录标题
    private View accountTitlePitch;//账号登录标题选中分割线
    private View phoneTitlePitch;//手机号登录标题选中分割线
    private View otherLoginLayout;//其它登录方式
    private View wechatButton; //微信 登录图标
    private View accountLayout;//账号登录布局
    private View phoneLayout;//手机号登录布局
    /**
     * Public, unlike the other views, so it can be reached from outside the class.
     */
    public EditText accountEdit;//账号编辑框
    private ImageView accountPull;//拉起可选择的历史登录账号按钮
    private EditText passwordEdit;//密码编辑框
    /**
     * Checked means masked: onCheckedChanged applies PasswordTransformationMethod when checked and
     * shows plain text when unchecked.
     */
    private CheckBox passwordShowHide;//密码显示/隐藏按钮
    private View findPwdButton;//找回密码按钮
    private View findPwdButton2;//找回密码按钮2
    private EditText phoneEdit;//手机号编辑框
    private EditText codeEdit;//验证码编辑框
    private View privacyLayout;//查看协议布局
    private CheckBox privacyCheck;//查看协议复选框
    private TextView privacyView;//查看协议文本
    private View registerButton;//手机号登录时的注册按钮
    private View loginButton;//登录按钮
    private TextView getCodeButton;//获取验证码按钮
    /**
     * Recreated on every setupAndShow; both startCountDown and the get-code check treat null as
     * having no timer.
     */
    private SmsCountDownTimer countDown;//验证码倒计时

    private LoginDialog(Activity activity) {
        super(activity);
    }

    /**
     * 尝试本机号码登录，不可用时切换到手机号登录
     */
    private void requestOneTapLogin() {
        // If PhoneAuthManager is not initialized, no one-tap attempt is made and the phone layout
        // is shown directly.
        if (PhoneAuthManager.isInitialized()) {
            PhoneAuthManager.requestLoginToken(getActivity(), new ResultCallback<String>() {
                @Override
                public void onSuccess(String token) {
                    // An empty token leaves the dialog in its current mode and shows no error.
                    if (!TextUtils.isEmpty(token)) {
                        presenter.loginWithToken(token);
                    }
                }

                @Override
                public void onError(String error) {
                    // Any failure of the one-tap request falls back to manual phone login.
                    showMode(3);
                }
            });
        } else {
            showMode(3);
        }
    }

    /**
     * 根据登录方式展示对应登录布局
     * @param mode 登录方式 2/3
     */
    private void showMode(int mode) {
        // Stored first, because onClick chooses between loginByAccount and loginByPhone from this
        // value.
        this.mode = mode;
        if (mode == 2) {//2账号登录
            accountTitlePitch.setVisibility(View.VISIBLE);
            phoneTitlePitch.setVisibility(View.INVISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.GONE);
            // In account mode the privacy area and findPwdButton follow announceStatus, and
            // findPwdButton2 takes the opposite state, so exactly one find-password button shows.
            // Status 1 shows findPwdButton; any other value shows findPwdButton2.
            privacyLayout.setVisibility(announceStatus == 1 ? View.VISIBLE : View.GONE);

            //公告状态为1时显示此按钮，否则显示另一个找回密码按钮
            findPwdButton.setVisibility(announceStatus == 1 ? View.VISIBLE : View.GONE);
            findPwdButton2.setVisibility(announceStatus == 1 ? View.GONE : View.VISIBLE);

        } else if (mode == 3) {//3手机号登录
            accountTitlePitch.setVisibility(View.INVISIBLE);
            phoneTitlePitch.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
            // Phone mode always shows the privacy area. Here findPwdButton is only switched on,
            // never hidden, so when announceStatus is not 1 it keeps the visibility set earlier.
            privacyLayout.setVisibility(View.VISIBLE);

            findPwdButton2.setVisibility(View.GONE);
            if (announceStatus == 1) {//公告状态为1时显示此按钮
                findPwdButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始登录类型和状态
     */
    private void initMode(int mode) {
        this.mode = mode;

        SDKInitInfo info = DeviceCache.getInstance().getInitInfo();
        // Read before showMode runs, because showMode uses announceStatus to choose which buttons
        // appear.
        announceStatus = info.getApp_announce_status();

        // A mode other than 2 or 3, such as an unexpected cached value, changes no layout here.
        if (mode == 2) {//2账号登录
            showMode(2);
        } else if (mode == 3) {//3 手机号登录
            showMode(3);
        }

       //获取上次登录账号
        HashMap<String, String> accounts = DeviceCache.getInstance().getAccounts();
        // HashMap keeps no insertion order, so the entry placed in the fields is whichever key the
        // map iterates first, not necessarily the latest account. The pull-down arrow appears only
        // when at least one account is saved.
        if (!accounts.isEmpty()) {//账号列表
            accountPull.setVisibility(View.VISIBLE);//可以下拉历史账号列表
            for (String account : accounts.keySet()) {//循环遍历
                accountEdit.setText(account);
                passwordEdit.setText(accounts.get(account));
                break;//只取出第一个
            }
        } else {
            accountPull.setVisibility(View.INVISIBLE);//无法下拉历史账号列表
        }

        //获取上次登录手机号
        String phone  = DeviceCache.getInstance().getLastPhone();
        // An empty cached phone leaves phoneEdit holding whatever text it already had.
        if(!TextUtils.isEmpty(phone)){
            phoneEdit.setText(phone);
        }

        //清空验证码
        codeEdit.setText("");

        // 第三方登录选项，配了微信相关的appid才展示，否则隐藏
        otherLoginLayout.setVisibility(View.GONE);
        // The third-party row is hidden first and shown only when a WeChat app id is configured.
        if(!TextUtils.isEmpty(info.getWx_appid())){
            otherLoginLayout.setVisibility(View.VISIBLE);
        }

        //仅允许手机号注册时隐藏注册按钮
        if (info.getOnly_phone_register() == 1) {
            // Phone-only registration overrides the mode chosen above: the register button is
            // hidden, the phone layout is forced and a one-tap login is tried at once.
            registerButton.setVisibility(View.GONE);
            showMode(3);//显示 [手机登录]

            requestOneTapLogin();
        }
    }

    /**
     * 展示弹窗 准备登录类型信息
     */
    private void setupAndShow(int mode) {
        // formatTick uses integer division, so the label counts whole intervals left; with a 1000
        // ms interval, 4500 ms remaining reads "4S倒计时".
        countDown = new SmsCountDownTimer(getCodeButton){
            @Override
            public String formatTick(long millisUntilFinished) {
                return millisUntilFinished/SdkConfig.COUNT_DOWN_INTERVAL + "S倒计时";
            }
        };

        // Mode 1 means reuse the last login mode stored in DeviceCache, so initMode receives that
        // stored value instead of 1.
        if (mode == 1) {//1 使用缓存的登录方式
            mode = DeviceCache.getInstance().getLastLoginMode();
        }
        // Each show starts with the password masked and requires the agreement box to be ticked
        // again.
        passwordShowHide.setChecked(true);
        privacyCheck.setChecked(false);
        initMode(mode);

        show();
    }

    @Override
    public int getAnnounceStatus() {
        return this.announceStatus;
    }

    @Override
    public int getLayoutId() {
        return layoutIdOf("garvefen_dialog_login");
    }

    @Override
    protected LoginPresenter<ILoginView> createPresenter() {
        return new LoginPresenter<>();
    }

    @Override
    public boolean isPrivacyChecked() {
        return privacyCheck.isChecked();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the password toggle is handled; other CompoundButtons are ignored.
        if (buttonView.getId() == passwordShowHide.getId()) {
            if (isChecked){
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == accountTitle.getId()) {//账号登录
            showMode(2);
        } else if (v.getId() == phoneTitle.getId()) {//手机号登录
            // The phone tab tries one-tap login first; showMode(3) runs only when that is
            // unavailable or fails.
            requestOneTapLogin();
        } else if(v.getId() == registerButton.getId()){ //立即注册
            // The new dialog is shown before this one is dismissed, and onDismiss also re-enables
            // the login button.
            new RegisterDialog(getActivity()).show();

            this.onDismiss();

        }else if(v.getId() == loginButton.getId()){
            // Disabled to block repeated submissions until onError or onDismiss turns it back on.
            loginButton.setEnabled(false);
            if(mode == 2) {
                presenter.loginByAccount();
            } else if(mode == 3) {
                presenter.loginByPhone();
            }

        } else if (v.getId() == findPwdButton.getId() || v.getId() == findPwdButton2.getId()) {//找回密码
            // Passes the current trimmed account text, with 1, to FindPasswordDialog.
            new FindPasswordDialog(getActivity(),getAccount(),1).show();
            this.onDismiss();

        } else if(v.getId() == getCodeButton.getId()){ //获取验证码
            // A null timer is treated like a running one, so no code is sent. The error path also
            // re-enables the login button.
            if(countDown == null || !countDown.getCanSend()){//倒计时结束前不能重复发送
                onError("亲~不能重复点击获取验证码~");
                return;
            }

            presenter.sendCode();

        } else if(v.getId() == accountPull.getId()){
            // The list of saved accounts is anchored to accountLayout.
            DialogHelper.showAccountList(accountLayout); // 弹出可选择的账号列表
        } else if(v.getId() == privacyView.getId()){//查看游戏协议
            showAgreement();
        }else if(v.getId() == wechatButton.getId()){//第三方登录
            presenter.loginByWechat();
        }
    }

    @Override
    public void onDismiss() {
        // Re-enabled before dismissing so that a reused instance starts with a usable button.
        loginButton.setEnabled(true);
        super.onDismiss();
    }

    @Override
    public void onError(String msg) {
        // Every error shown through this view re-enables login, including the repeated get-code
        // message.
        loginButton.setEnabled(true);
        super.onError(msg);
    }

    @Override
    public void initView(View parent) {
        otherLoginLayout = parent.findViewById(idOf("bc_login_other_login_layout"));

        wechatButton = parent.findViewById(idOf("bc_login_wechat"));
        wechatButton.setOnClickListener(this);

        accountTitle = parent.findViewById(idOf("bc_login_account_title"));
        accountTitle.setOnClickListener(this);
        accountTitlePitch = parent.findViewById(idOf("bc_login_account_title_pitch"));
        phoneTitle = parent.findViewById(idOf("bc_login_phone_title"));
        phoneTitle.setOnClickListener(this);
        phoneTitlePitch = parent.findViewById(idOf("bc_login_phone_title_pitch"));

        accountLayout = parent.findViewById(idOf("bc_login_account_layout"));
        phoneLayout = parent.findViewById(idOf("bc_login_phone_layout"));

        findPwdButton = parent.findViewById(idOf("bc_login_find_pwd"));
        findPwdButton.setOnClickListener(this);
        findPwdButton2 = parent.findViewById(idOf("bc_login_find_pwd2"));
        findPwdButton2.setOnClickListener(this);

        registerButton = parent.findViewById(idOf("bc_login_register_btn"));
        registerButton.setOnClickListener(this);
        loginButton = parent.findViewById(idOf("bc_login_login_btn"));
        loginButton.setOnClickListener(this);

        accountEdit = parent.findViewById(idOf("bc_login_account_et"));
        View accountCloseView = parent.findViewById(idOf("bc_login_account_et_close"));
        accountEdit.addTextChangedListener(new ClearableTextWatcher(accountEdit, accountCloseView));
        passwordEdit = parent.findViewById(idOf("bc_login_password_et"));
        View passwordCloseView = parent.findViewById(idOf("bc_login_password_et_close"));
        passwordEdit.addTextChangedListener(new ClearableTextWatcher(passwordEdit, passwordCloseView));
        passwordShowHide = parent.findViewById(idOf("bc_login_password_show_hide"));
        passwordShowHide.setOnCheckedChangeListener(this);

        phoneEdit = parent.findViewById(idOf("bc_login_phone_et"));
        View phoneCloseView = parent.findViewById(idOf("bc_login_phone_et_close"));
        phoneEdit.addTextChangedListener(new ClearableTextWatcher(phoneEdit, phoneCloseView));
        getCodeButton = parent.findViewById(idOf("bc_login_phone_get_code"));
        getCodeButton.setOnClickListener(this);
        codeEdit = parent.findViewById(idOf("bc_login_code_et"));
        View codeCloseView = parent.findViewById(idOf("bc_login_code_et_close"));
        codeEdit.addTextChangedListener(new ClearableTextWatcher(codeEdit, codeCloseView));

        privacyLayout = parent.findViewById(idOf("bc_login_privacy_layout"));
        privacyCheck = parent.findViewById(idOf("bc_login_privacy_checkbox"));

        accountPull = parent.findViewById(idOf("bc_login_account_pull"));
        accountPull.setOnClickListener(this);

        privacyView = parent.findViewById(idOf("bc_login_privacy_view"));
        privacyView.setOnClickListener(this);
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getAccount() {
        return accountEdit.getText().toString().trim();
    }

    @Override
    public void startCountDown() {
        // Does nothing until setupAndShow has created the timer.
        if (countDown != null)
            countDown.startCountdown();
    }

    @Override
    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    /**
     * Acts only while SDKController's activity is alive and not finishing. A dialog already on
     * screen is not set up again, so a second call with a different mode is ignored.
     */
    public static void showInstance(int mode){
        Activity activity = SDKController.getInstance().getActivity();
        if(null != activity && !activity.isFinishing()){
            if(instance == null || instance.getActivity() != activity)
                instance = new LoginDialog(activity);

            if(!instance.isShowing())
                instance.setupAndShow(mode);
        }
    }
}
