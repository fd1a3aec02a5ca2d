/*
 * Walks a logged-in user through changing the password of an account with a bound phone: SMS code,
 * then new password, then a success page. showForBindPhone loads the cached user, marks the flow
 * with step 5, shows the code layout and creates the countdown before show(). The get-code and
 * next buttons call presenter.sendCode and presenter.verifyCode with the bound phone. The
 * presenter drives layout changes through onStep, where 4 opens the password layout and 15 the
 * success layout. The password button calls presenter.resetPassword with the cached account, phone
 * and token.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.ClearableTextWatcher;
import com.garvefen.sdk.callback.SmsCountDownTimer;
import com.garvefen.sdk.ui.presenter.ResetPasswordPresenter;
import com.garvefen.sdk.ui.view.IResetPasswordView;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.util.OfficialAccountHelper;

/**
 * 修改密码弹窗
 */
public class ResetPasswordDialog extends BaseDialog<IResetPasswordView, ResetPasswordPresenter<IResetPasswordView>> implements IResetPasswordView, CompoundButton.OnCheckedChangeListener {

    private ImageView closeButton;

    private View getCodeLayout;//获取验证码布局
    private View successLayout;//修改成功布局
    private View updatePwdLayout;//修改密码布局

    /**
     * Identifies the flow, not the visible layout; only 5 is ever set, and the code buttons act
     * only when it is 5.
     */
    private int step;//修改密码流程
    private UserInfo userInfo;//用户信息
    private TextView phoneText;//手机号文本
    /**
     * Taken from the cached UserInfo in showForBindPhone and reused for sending, verifying and
     * resetting.
     */
    private String bindPhone;//绑定手机号
    private TextView getCodeButton;//获取验证码按钮
    private EditText codeEdit;//验证码编辑框
    private Button codeNextButton;//验证码下一步按钮
    private EditText pwdEdit;//密码编辑框
    private CheckBox pwdShowHide;//密码显示/隐藏按钮
    private Button pwdNextButton;//密码下一步按钮
    private Button affirmButton;//确定按钮

    private SmsCountDownTimer countDown;//验证码倒计时

    public ResetPasswordDialog(Activity activity) {
        super(activity);
    }

    /**
     * 根据流程显示页面布局
     */
    private void showStep(int step) {
        // Each branch sets all three layouts so that exactly one is visible; any other value
        // changes nothing.
        if (step == 4) {//获取验证码布局
            getCodeLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
            updatePwdLayout.setVisibility(View.GONE);
        } else if (step == 15) {//修改成功布局
            getCodeLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            updatePwdLayout.setVisibility(View.GONE);
        } else if (step == 5) {//修改密码布局
            getCodeLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.GONE);
            updatePwdLayout.setVisibility(View.VISIBLE);
            // The listener is also called directly because setChecked(false) fires no callback
            // when the box is already unchecked. As a result, the password layout always opens
            // with the text in plain form.
            pwdShowHide.setChecked(false);
            onCheckedChanged(pwdShowHide,false);
        }
    }

    @Override
    public int getLayoutId() {
        return layoutIdOf("garvefen_dialog_update_pwd");
    }

    @Override
    protected ResetPasswordPresenter<IResetPasswordView> createPresenter() {
        return new ResetPasswordPresenter<>();
    }

    @Override
    public void initView(View parent) {
        closeButton = parent.findViewById(idOf("iv_ylhd_close"));
        closeButton.setOnClickListener(this);

        getCodeLayout = parent.findViewById(idOf("rl_ylhd_get_code"));
        successLayout = parent.findViewById(idOf("rl_ylhd_success"));
        updatePwdLayout = parent.findViewById(idOf("ll_ylhd_update_pwd"));

        phoneText = parent.findViewById(idOf("tv_ylhd_phone"));
        getCodeButton = parent.findViewById(idOf("btn_ylhd_get_code"));
        getCodeButton.setOnClickListener(this);
        codeEdit = parent.findViewById(idOf("et_ylhd_code"));
        View codeCloseView = parent.findViewById(idOf("iv_ylhd_close_code"));
        codeEdit.addTextChangedListener(new ClearableTextWatcher(codeEdit,codeCloseView));
        codeNextButton = parent.findViewById(idOf("btn_ylhd_code_next"));
        codeNextButton.setOnClickListener(this);

        pwdEdit = parent.findViewById(idOf("et_ylhd_pwd"));
        View pwdCloseView = parent.findViewById(idOf("iv_ylhd_pwd_close"));
        pwdEdit.addTextChangedListener(new ClearableTextWatcher(pwdEdit,pwdCloseView));
        pwdShowHide = parent.findViewById(idOf("ylhd_pwd_show_hide"));
        pwdShowHide.setOnCheckedChangeListener(this);
        pwdNextButton = parent.findViewById(idOf("btn_ylhd_pwd_next"));
        pwdNextButton.setOnClickListener(this);

        affirmButton = parent.findViewById(idOf("btn_ylhd_affirm"));
        affirmButton.setOnClickListener(this);
    }

    /**
     * 展示为绑定手机号修改密码
     */
    public void showForBindPhone(){
        userInfo = DeviceCache.getInstance().getUserInfo();
        bindPhone = userInfo.getBind_phone();
        step = 5;//修改密码
        showStep(4);//获取验证码布局
        // The bound number passes through OfficialAccountHelper.maskPhone before display, while
        // bindPhone keeps the full value for requests.
        phoneText.setText(OfficialAccountHelper.maskPhone(bindPhone));
        // A new timer is created for each showing and bound to the get-code button.
        countDown = new SmsCountDownTimer(getCodeButton);
        show();
    }

    @Override
    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return pwdEdit.getText().toString().trim();
    }

    /**
     * 切换密码显示/隐藏
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == pwdShowHide.getId()) {
            if (isChecked){
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Close and confirm both just dismiss. The password-next branch below calls resetPassword
        // without checking step.
        if(v.getId() == closeButton.getId() || v.getId() == affirmButton.getId()){//点击关闭按钮/确定按钮
            dismiss();
        }else if(v.getId() == codeNextButton.getId()){//点击下一步
            if(step == 5){//修改密码流程
                presenter.verifyCode(bindPhone);
            }
        } else if (v.getId() == getCodeButton.getId()) {//点击获取验证码
            // With a null or still-running timer, the repeat-click error is shown and nothing is
            // sent.
            if(countDown == null || !countDown.getCanSend()){//倒计时结束前不能重复发送
                onError("亲~不能重复点击获取验证码~");
                return;
            }

            // Sends the bound phone together with the purpose string "resetPassword".
            if(step == 5){//修改密码流程
                //获取验证码
                presenter.sendCode(bindPhone,"resetPassword");
            }
        }  else if(v.getId() == pwdNextButton.getId()){//点击密码下一步
            //修改密码
            presenter.resetPassword(userInfo.getAccount(), bindPhone, userInfo.getToken());
        }
    }

    @Override
    public void startCountDown() {
        // Creates the timer lazily in case showForBindPhone has not.
        if (countDown == null) {
            countDown = new SmsCountDownTimer(getCodeButton);
        }

        countDown.startCountdown();
    }

    @Override
    public void onStep(int step) {
        // Step 4 from the presenter opens the password layout, 15 opens the success layout, and
        // other values are ignored.
        if (step == 4) {//切换到修改密码布局
            showStep(5);
        } else if (step == 15) {//切换到修改成功布局
            showStep(step);
        }
    }
}
