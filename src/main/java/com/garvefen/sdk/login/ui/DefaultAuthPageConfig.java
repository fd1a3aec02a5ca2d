/*
 * Configures the login helper's authorization page as a centered dialog with the SDK's drawables,
 * colors and texts, sized from design values through the base class conversions. The page
 * orientation follows the current screen shape. On Android 8.0 only, the activity itself is locked
 * instead, and restoreOrientation later puts back the value saved in savedOrientation.
 */
package com.garvefen.sdk.login.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.widget.ImageView;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public class DefaultAuthPageConfig extends AuthPageConfig {
    /**
     * Written only by applyUiConfig on API 26; restoreOrientation reads it only on that same
     * version.
     */
    private int savedOrientation;

    public DefaultAuthPageConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    @Override
    public void applyUiConfig() {
        // Custom XML and view configs registered earlier are removed first, so nothing from a
        // previous page carries over onto this one.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();

        int screenOrientation;
        // A square or taller screen gets portrait; a cached 1920 by 1080 size gets sensor
        // landscape. Because the size is cached, a rotation only takes effect after resetCache.
        if (getScreenWidth() > getScreenHeight()) {//屏幕宽大于高时横屏
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {//Android 8.0 上由Activity固定方向，授权页跟随Activity
            // This saved value is what restoreOrientation later puts back. BEHIND then replaces
            // the computed value, so the page takes its orientation from the activity beneath it.
            savedOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(screenOrientation);
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        // 设置授权页面UI配置
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                // 导航栏配置（包括返回按钮）
                .setLogoHidden(true)
                .setNavText("手机登录")
                .setNavTextColor(Color.parseColor("#333333"))
                .setNavTextSize(toSpPx(30))
                .setSloganHidden(true)
                .setNavReturnImgPath("garvefen_ali_close")
                .setNavReturnImgHeight(toDpPx(50))
                .setNavReturnImgWidth(toDpPx(50))
                .setNavReturnScaleType(ImageView.ScaleType.FIT_CENTER)
                .setSwitchAccText("切换到验证码登录")
                .setSwitchAccTextColor(Color.parseColor("#a2a2a2"))
                .setSwitchOffsetY(toDpPx(253))
                .setSwitchAccTextSize(toSpPx(28))
                // 号码配置
                .setNumberColor(Color.parseColor("#333333"))
                .setNumberSize(toDpPx(50))
                .setNumFieldOffsetY(toDpPx(30))
                .setNumberLayoutGravity(Gravity.CENTER)
                // 登录按钮配置
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnTextSize(toSpPx(30))
                .setLogBtnOffsetY(toDpPx(130))
                .setLogBtnMarginLeftAndRight(0)
                .setLogBtnWidth(toDpPx(530))
                .setLogBtnHeight(toDpPx(75))
                .setLogBtnBackgroundPath("garvefen_register_btn_selector")
                .setLogBtnLayoutGravity(Gravity.CENTER)
                // 隐私协议配置
                .setAppPrivacyOne("《用户注册服务条款》", getAgreementUrl())
                .setAppPrivacyColor(Color.parseColor("#a2a2a2"), Color.parseColor("#288dfe"))
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .setPrivacyTextSize(toSpPx(23))
                .setCheckedImgPath("garvefen_chebox_on")
                .setUncheckedImgPath("garvefen_chebox_off")
                .setPrivacyOffsetY_B(toDpPx(20))
                // WebView导航栏配置
                .setWebViewStatusBarColor(Color.WHITE)
                .setWebNavTextColor(Color.parseColor("#333333"))
                .setWebNavTextSize(toSpPx(30))
                .setWebNavReturnImgPath("garvefen_ali_close")
                .setWebNavColor(Color.WHITE)
                // 对话框配置
                .setDialogWidth(toDpPx(616))
                .setDialogHeight(toDpPx(530))
                .setDialogBottom(false)
                .setPageBackgroundPath("garvefen_dialog_bg")
                .setScreenOrientation(screenOrientation)
                .create());
    }

    @Override
    public void restoreOrientation() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            int orientation = activity.getRequestedOrientation();
            // The activity is reset only when its requested orientation differs from the saved
            // one, which skips a needless setRequestedOrientation call.
            if (savedOrientation != orientation) {
                activity.setRequestedOrientation(savedOrientation);
            }
        }
    }
}
