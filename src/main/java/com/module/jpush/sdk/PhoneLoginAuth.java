/*
 * Phone-number one-tap login module built on JVerificationInterface. initApplication sets up the
 * SDK once. init runs a pre-login only when the device supports verification and SDK init has
 * succeeded. login stores the caller's listener and the two policy URLs in fields, builds the
 * custom auth-page UI from those fields, and starts the auth flow. Auth-page events and the final
 * token are relayed to the stored listener. The extra "其他登录方式" button closes the auth page and
 * reports onClicked(true) to the same stored listener.
 */
package com.module.jpush.sdk;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.module.jpush.sdk.utils.ResourceUtil;

import java.lang.reflect.Method;

public class PhoneLoginAuth implements InterfaceListener {
    private static final String TAG = "motitor_sdk";

    private boolean isClickLoginBtn;

    /**
     * Holds the listener of the most recent login call; the auth callbacks and the custom button
     * read this field rather than a captured parameter, so a newer login redirects them.
     */
    private JGVerifyListener listener;

    /**
     * Read by getPortraitConfig for the first privacy link, so it must be set before the config is
     * built.
     */
    private String agreementUrl;

    private String policyUrl;


    @Override
    public void initApplication(Application application) {
        Log.d(TAG, "PhoneLoginAuth initApplication..");
        JVerificationInterface.setDebugMode(true);
        //通过反射关闭SDK的WiFi切换控制
        try {
            // The setter is looked up reflectively and made accessible before being invoked with
            // false. Any failure, including the method not existing, is caught as Throwable and
            // only printed, so SDK init below still runs.
            Method method = JVerificationInterface.class.getDeclaredMethod("setControlWifiSwitch", boolean.class);
            method.setAccessible(true);
            method.invoke(JVerificationInterface.class, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The init result is only logged; init later checks isInitSuccess instead of storing this
        // code.
        JVerificationInterface.init(application, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                Log.d(TAG,"autoLoginInit code："+code+",result:"+result);
            }
        });

    }


    @Override
    public void init(Context context, final JGVerifyListener verifyListener) {
        Log.d(TAG, "PhoneLoginAuth init getToken..");
        // Pre-login is attempted only when both checks pass; otherwise the listener gets code 2002
        // straight away.
        if (JVerificationInterface.checkVerifyEnable(context) && JVerificationInterface.isInitSuccess()) {
            // The 5 * 1000 timeout is 5000 ms. The SDK supplies no operator here, so the fixed
            // text "operator=null" is passed as the third value.
            JVerificationInterface.preLogin(context, 5 * 1000, new PreLoginListener() {
                @Override
                public void onResult(int code, String content) {
                    Log.d(TAG, "preLogin code:" + code + ",content:" + content);
                    if (verifyListener != null) {
                        verifyListener.onResult(code, content, "operator=null");
                    }
                }
            });
        } else {
            if (verifyListener != null) {
                verifyListener.onResult(2002, "SDK初始化失败", "init failed");
            }
        }
    }

    @Override
    public void login(final Context activity, String agreementUrl, String policyUrl, final JGVerifyListener listener) {
        Log.d(TAG, "PhoneLoginAuth loginAuth ..");
        // The fields are assigned before getPortraitConfig because the config reads agreementUrl
        // and policyUrl from them, and its button click reads listener.
        this.listener = listener;
        this.agreementUrl = agreementUrl;
        this.policyUrl = policyUrl;
        JVerifyUIConfig config = getPortraitConfig(activity);
        JVerificationInterface.setCustomUIWithConfig(config);
        LoginSettings settings = new LoginSettings();
        settings.setAutoFinish(true);
        // 6 * 1000 gives a 6000 ms timeout for the login request.
        settings.setTimeout(6 * 1000);
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Log.d(TAG, "cmd:" + cmd + ",msg:" + msg);
                PhoneLoginAuth.this.listener.onEvent(cmd, msg);
            }
        });
        JVerificationInterface.loginAuth(activity, settings, new VerifyListener() {
            @Override
            public void onResult(int code, String token, String operator) {
                Log.d(TAG, "code=" + code + ", token=" + token + " ,operator=" + operator);
                // Code, token and operator are passed on exactly as the SDK delivers them.
                PhoneLoginAuth.this.listener.onResult(code, token, operator);
            }
        });
    }


    private JVerifyUIConfig getPortraitConfig(Context context) {
        JVerifyUIConfig.Builder uiConfigBuilder = new JVerifyUIConfig.Builder();

        TextView loginBtn = new TextView(context);
        loginBtn.setText("其他登录方式");
        loginBtn.setTextSize(10);
        loginBtn.setTextColor(Color.parseColor("#333333"));
        loginBtn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        loginBtn.setBackgroundResource(ResourceUtil.getDrawableId(context, "jg_login_btn_bg"));
        // Sizes are converted with dip2px. At a density of 2.0, the 80 by 26 dp button becomes 160
        // by 52 pixels.
        RelativeLayout.LayoutParams loginLayoutParams = new RelativeLayout.LayoutParams(
                PhoneLoginAuth.dip2px(context, 80), PhoneLoginAuth.dip2px(context, 26));
        loginLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        final ImageView loadingImg = new ImageView(context);
        loadingImg.setImageResource(ResourceUtil.getDrawableId(context, "umcsdk_load_dot_white"));
        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingImg.setLayoutParams(loadingLayoutParams);
        //加载动画导入
        final Animation loadingAnim = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "umcsdk_anim_loading")); //动画
        // The margin goes on the same params object before it is attached at the next step, which
        // places the button 200 dp below the top of its parent.
        loginLayoutParams.setMargins(0, dip2px(context, 200), 0, 0);
        loginBtn.setLayoutParams(loginLayoutParams);


        // Both privacy entries take their URLs from the fields stored by login. Each builder call
        // returns the builder, so they chain into one config.
        uiConfigBuilder
                .setAuthBGImgPath("jg_login_bg")
                .setLogoHidden(true)
                .setNumberColor(Color.parseColor("#333333"))
                .setNumFieldOffsetY(40)
                .setNumberSize(26)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnOffsetY(100)
                .setLogBtnWidth(260)
                .setLogBtnHeight(40)
                .setLogBtnImgPath("jg_login_btn_normal")
                .setAppPrivacyOne("《网络服务协议》", agreementUrl)
                .setAppPrivacyTwo("《隐私政策》", policyUrl)
                .setAppPrivacyColor(Color.parseColor("#666666"), Color.parseColor("#0085d0"))
                .setPrivacyState(true)
                .setPrivacyCheckboxHidden(true)
                .setPrivacyTextSize(10)
                .setPrivacyTextWidth(240)
                .setPrivacyWithBookTitleMark(true)
                .setPrivacyTopOffsetY(160)
                .setSloganHidden(true)
                .setDialogTheme(320, 240, 0, 0, false)
                .setLoadingView(loadingImg, loadingAnim)
                .enableHintToast(true, Toast.makeText(context, "checkbox未选中，自定义提示", Toast.LENGTH_SHORT));

        // 添加自定义布局
        uiConfigBuilder.addCustomView(loginBtn, true, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                // The auth page is dismissed first and its result is only logged; the listener is
                // told about the click without waiting for that result.
                JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                    @Override
                    public void onResult(int code, String content) {
                        Log.d(TAG, "[dismissLoginAuthActivity] code = " + code + " desc = " + content);
                    }
                });
                if (listener != null) {
                    listener.onClicked(true);
                }
            }
        });

        return uiConfigBuilder.build();
    }


    @Override
    public void addTagsAndAlias(Context context, String phone, String accountId) {

    }

    /**
     * Multiplies by screen density and adds 0.5 before the int cast to round to the nearest pixel.
     * For example, 26 dp at density 1.5 gives 39.5, which casts to 39.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
