/*
 * showBindPhone creates or reuses the dialog and resets its inputs, sendCode asks the presenter
 * for an SMS code and starts the countdown on success, and bindPhone sends number and code and
 * caches the returned user. The instance sits in a static field, so it survives a dismiss. The
 * countdown is made on the first show and kept, so a running countdown carries over to the next
 * show of the same instance.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.api.ApiService;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.ClearableTextWatcher;
import com.garvefen.sdk.callback.SmsCountDownTimer;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.ui.contract.impl.AccountPresenter;
import com.garvefen.sdk.ui.presenter.BasePresenter;
import com.garvefen.sdk.ui.view.BaseDialogView;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.util.ToastUtil;

/**
 * 绑定/更换手机弹窗: a phone number and its SMS code. A forced bind has no close button. One
 * instance is shared, rebuilt when the current activity changes.
 */
public class BindPhoneDialog extends BaseDialog<BaseDialogView, BasePresenter<BaseDialogView>> {

    // SMS scene tag for binding a phone
    private static final String SYMBOL_BIND_PHONE = "bindPhone";

    private static BindPhoneDialog instance;

    /**
     * Separate from the dialog's own presenter, which is a plain BasePresenter; only sending the
     * SMS code goes through it.
     */
    private final AccountPresenter accountPresenter = new AccountPresenter();

    private TextView titleText;//标题
    private View closeView;//关闭按钮
    private EditText phoneEdit;//手机号编辑框
    private EditText codeEdit;//验证码编辑框
    private TextView getCodeButton;//获取验证码按钮
    private View bindButton;//绑定按钮
    private SmsCountDownTimer countDown;//验证码倒计时

    private BindPhoneDialog(Activity activity) {
        super(activity);
    }

    /**
     * Does nothing when there is no current activity, the activity is finishing, or the dialog
     * isn't showing.
     */
    public static void dismissBindPhone() {
        Activity activity = SDKController.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
            }
        }
    }

    /**
     * @param force true when the player must bind a phone before going on
     */
    public static void showBindPhone(boolean force) {
        Activity activity = SDKController.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (instance == null || instance.getActivity() != activity) {
                instance = new BindPhoneDialog(activity);
            }
            // Skips setup while already showing, so the text the player has typed isn't wiped.
            if (!instance.isShowing()) {
                instance.setupAndShow(force);
            }
        }
    }

    private void setupAndShow(boolean force) {
        closeView.setVisibility(force ? View.GONE : View.VISIBLE);

        // A player with a bound phone changes it
        UserInfo userInfo = DeviceCache.getInstance().getUserInfo();
        // No cached user counts as unbound and gets the bind title.
        if (userInfo != null && userInfo.getBinded_phone() != 0) {
            titleText.setText("更换手机");
        } else {
            titleText.setText("绑定手机");
        }

        // Clears both inputs on each show; their watchers then hide the clear buttons.
        phoneEdit.setText("");
        codeEdit.setText("");
        if (countDown == null) {
            countDown = new SmsCountDownTimer(getCodeButton);
        }
        show();
    }

    /**
     * 获取验证码
     */
    private void sendCode() {
        accountPresenter.sendVerifyCode(getPhone(), SYMBOL_BIND_PHONE, new VoidCallback() {
            @Override
            public void onSuccess() {
                // Only a sent code starts the countdown, so a failed request leaves the button
                // free for a retry.
                countDown.startCountdown();
            }

            @Override
            public void onError(String error) {
                // Qualified because an unqualified onError here would call this callback's own
                // onError and recurse into itself.
                BindPhoneDialog.this.onError(error);
            }
        });
    }

    /**
     * 绑定手机; the server answers the updated user, which replaces the cached one.
     */
    private void bindPhone() {
        String phone = getPhone();
        // Both inputs are trimmed, so input of only spaces counts as empty.
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            onError("手机号不能为空~");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            onError("验证码不能为空~");
            return;
        }

        // Disabled for the request so repeated taps send no more binds; both callbacks enable it
        // again.
        bindButton.setEnabled(false);
        ApiService.bindPhone(phone, code, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo) {
                bindButton.setEnabled(true);
                // Replaces the cached user, so later checks, such as the title choice in
                // setupAndShow, see the bound phone.
                DeviceCache.getInstance().setUserInfo(userInfo);
                ToastUtil.show(getActivity(), "绑定成功！");
                dismiss();
            }

            @Override
            public void onError(int code, String msg) {
                bindButton.setEnabled(true);
                // Qualified because inside the callback the name onError finds the callback's
                // methods, hiding the dialog's.
                BindPhoneDialog.this.onError(msg);
            }
        });
    }

    private String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    protected BasePresenter<BaseDialogView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutId() {
        return layoutIdOf("garvefen_dialog_bind_phone");
    }

    @Override
    public void initView(View view) {
        titleText = view.findViewById(idOf("ylhd_bind_phone_title"));
        closeView = view.findViewById(idOf("ylhd_bind_phone_close"));
        closeView.setOnClickListener(this);

        phoneEdit = view.findViewById(idOf("ylhd_bind_phone_et"));
        View phoneCloseView = view.findViewById(idOf("ylhd_bind_phone_et_close"));
        // Each input gets its own watcher, whose constructor also sets its clear button's click
        // handler and starting visibility.
        phoneEdit.addTextChangedListener(new ClearableTextWatcher(phoneEdit, phoneCloseView));
        codeEdit = view.findViewById(idOf("ylhd_bind_code_et"));
        View codeCloseView = view.findViewById(idOf("ylhd_bind_code_et_close"));
        codeEdit.addTextChangedListener(new ClearableTextWatcher(codeEdit, codeCloseView));

        getCodeButton = view.findViewById(idOf("ylhd_bind_get_code"));
        getCodeButton.setOnClickListener(this);
        bindButton = view.findViewById(idOf("ylhd_bind_phone_btn"));
        bindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; the three handled views are the ones initView gave this
        // listener.
        if (v.getId() == closeView.getId()) {
            dismiss();
        } else if (v.getId() == getCodeButton.getId()) {
            if (countDown == null || !countDown.getCanSend()) {//倒计时结束前不能重复发送
                onError("亲~不能重复点击获取验证码~");
                return;
            }
            sendCode();
        } else if (v.getId() == bindButton.getId()) {
            bindPhone();
        }
    }
}
