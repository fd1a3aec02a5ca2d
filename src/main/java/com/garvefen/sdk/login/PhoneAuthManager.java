/*
 * Wraps the one-tap phone number login helper in static state shared by all callers. init runs a
 * chain of environment checks and creates the helper once; the helper's first listener sets the
 * initialized flag from the environment check result. requestLoginToken needs that helper: it
 * builds a fresh page config, applies its UI and installs a per-request token listener before
 * asking for the token with a 5000 ms timeout. The rotation and dismissal hooks act on the page
 * config of the latest request.
 */
package com.garvefen.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.garvefen.pay.virtual.utils.SDKTools;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.login.ui.AuthPageConfig;
import com.garvefen.sdk.util.LogUtil;
import com.garvefen.sdk.util.SimulatorUtil;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

/**
 * 一键登录管理器类
 * 1. 管理一键登录SDK的初始化和配置
 * 2. 处理登录流程和结果回调
 * 3. 提供运行环境检查
 */
public class PhoneAuthManager {
    // 日志标签
    private static final String TAG = "号码认证";
    // 阿里一键登录认证助手实例
    private static PhoneNumberAuthHelper authHelper;
    // 页面配置管理实例
    private static AuthPageConfig pageConfig;
    // 环境检查通过标志
    private static boolean initialized = false;

    /**
     * 检查SDK是否已初始化
     *
     * @return true: 已初始化, false: 未初始化
     */
    public static boolean isInitialized() {
        // Becomes true only when the listener installed by init receives code 600024, and false
        // again on a failure callback. requestLoginToken does not check this flag.
        return initialized;
    }

    /**
     * 屏幕方向改变时调用，用于重置UI缓存
     */
    public static void onConfigurationChanged() {
        LogUtil.debug(TAG, "onConfigurationChanged");
        if (null != pageConfig) {
            pageConfig.resetCache();
        }
    }

    /**
     * 恢复授权页打开前的屏幕方向
     */
    public static void onAuthPageDismissed() {
        if (null != pageConfig) {
            pageConfig.restoreOrientation();
        }
    }

    /**
     * 初始化一键登录SDK
     * 包含多项检查：
     * 1. 检查是否支持当前环境（三方登录、模拟器等）
     * 2. 检查初始化参数
     * 3. 检查CPU架构
     *
     * @param context 上下文
     * @param key 认证密钥
     */
    public static void init(Context context, String key) {
        // 检查是否配置了不支持的三方登录
        String configs = SDKTools.getAssetConfigs(context, "garvefen_plugin_config.xml");
        // Each check logs and returns early. If the first init fails a check, no helper is
        // created, and requestLoginToken then returns without calling back.
        if (!TextUtils.isEmpty(configs) && configs.contains("ThirdUser")) {
            LogUtil.error(TAG, "不支持三方登录");
            return;
        }
        // 检查密钥是否有效
        if (TextUtils.isEmpty(key)) {
            LogUtil.error(TAG, "Key为空");
            return;
        }
        // 检查是否在模拟器中运行
        if (SimulatorUtil.isSimulator()) {
            LogUtil.error(TAG, "不支持模拟器");
            return;
        }
        // 检查CPU架构是否支持
        String cpuAbi = Build.CPU_ABI;
        // Only these three ABI strings pass; any other Build.CPU_ABI value, such as x86_64, stops
        // initialization.
        if (!cpuAbi.equals("arm64-v8a") && !cpuAbi.equals("armeabi-v7a") && !cpuAbi.equals("x86")) {
            LogUtil.error(TAG, "不支持当前CPU架构" + cpuAbi);
            return;
        }
        // 初始化阿里一键登录SDK
        if (null == authHelper) {
            authHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
                // 初始化失败回调
                @Override
                public void onTokenFailed(String s) {
                    LogUtil.error(TAG, "初始化失败：" + s);
                    initialized = false;
                }

                // 初始化成功回调
                @Override
                public void onTokenSuccess(String s) {
                    LogUtil.debug(TAG, "初始化成功：" + s);
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    if (null != tokenRet && "600024".equals(tokenRet.getCode())) {
                        initialized = true;
                    }
                }
            });
            // 启用日志
            authHelper.getReporter().setLoggerEnable(true);
            // 设置密钥
            authHelper.setAuthSDKInfo(key);
            // 检查环境是否可用
            authHelper.checkEnvAvailable(2);
        }
    }

    /**
     * 请求一键登录Token
     *
     * @param activity 当前Activity，用于显示登录界面
     * @param callback 登录结果回调
     */
    public static void requestLoginToken(Activity activity, ResultCallback<String> callback) {
        // With no helper or no callback, nothing happens and no loading dialog appears, so the
        // caller gets no answer.
        if (null == authHelper || null == callback) {
            return;
        }
        // 显示加载对话框
        LoadingDialog.showLoading();

        // 应用登录界面配置
        pageConfig = AuthPageConfig.createPage(activity, authHelper);
        pageConfig.applyUiConfig();

        // 创建结果监听器
        TokenResultListener listener = new TokenResultListener() {
            /**
             * 统一处理错误
             */
            private void notifyError(String s) {
                callback.onError(s);
            }

            // Token获取失败回调
            @Override
            public void onTokenFailed(String s) {
                LogUtil.error(TAG, "获取token失败：" + s);
                LoadingDialog.dismissLoading();
                authHelper.quitLoginPage();
                authHelper.setAuthListener(null);
                notifyError(s);
            }

            // Token获取成功回调
            @Override
            public void onTokenSuccess(String s) {
                LogUtil.debug(TAG, "获取token成功");
                LoadingDialog.dismissLoading();

                // 解析Token结果
                TokenRet tokenRet = TokenRet.fromJson(s);
                if (null != tokenRet) {
                    String code = tokenRet.getCode();
                    // Only code 600000 carries a token and closes the page. Code 600001 reports
                    // success with an empty string and leaves the page and listener in place. Any
                    // other code goes to onError with the result's message, also leaving the page
                    // open.
                    if ("600000".equals(code)) {
                        // 获取token成功
                        String token = tokenRet.getToken();
                        authHelper.quitLoginPage();
                        authHelper.setAuthListener(null);
                        callback.onSuccess(token);
                    } else if ("600001".equals(code)) {
                        callback.onSuccess("");
                    } else {
                        // 其他返回码按错误处理
                        notifyError(tokenRet.getMsg());
                    }
                } else {
                    // A result that cannot be parsed is passed to onError as the raw string.
                    notifyError(s);
                }
            }
        };

        // 设置监听器并请求登录Token
        authHelper.setAuthListener(listener);
        // 阿里显示登录界面，超时时间5秒
        authHelper.getLoginToken(activity, 5000);
    }
}
