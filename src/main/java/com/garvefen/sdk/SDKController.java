/*
 * Singleton that implements SDKApi and routes game calls to the SDK's managers and services. Setup
 * runs in two stages. appCreate prepares the device cache, start utilities, activity events, the
 * HTTP client and the OAID lookup. init stores an SDKParameter and posts InitRunnable, whose error
 * path reaches initSdk; initSdk validates the game id and product key, builds the login and pay
 * managers, fetches the device id and requests init data. Lifecycle methods forward to BCSDK and
 * ActivityEventUtil, and most game-facing actions are posted to the main thread and guarded by the
 * initialized flag or by null manager checks.
 */
package com.garvefen.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.garvefen.okhttp3.OkHttpClient;
import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.SDKParameter;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.bean.SDKShareParam;
import com.garvefen.sdk.callback.DeviceIdCallback;
import com.garvefen.sdk.crash.CrashHandler;
import com.garvefen.sdk.framework.okhttp.OkHttpUtils;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;

import com.garvefen.sdk.framework.okhttp.log.Level;
import com.garvefen.sdk.framework.okhttp.log.LoggingInterceptor;
import com.garvefen.sdk.login.PhoneAuthManager;
import com.garvefen.sdk.manager.LoginManager;
import com.garvefen.sdk.manager.PayManager;
import com.garvefen.sdk.manager.TouchManager;
import com.garvefen.sdk.api.ApiService;
import com.garvefen.sdk.config.SdkConfig;
import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.dialog.H5PopDialog;
import com.garvefen.sdk.util.ActivityEventUtil;
import com.garvefen.sdk.util.ActivityLifecycleUtil;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.util.DeviceUtil;
import com.garvefen.sdk.util.ImageWebUploadUtil;
import com.garvefen.sdk.util.LogUtil;
import com.garvefen.sdk.util.MainThreadUtil;
import com.garvefen.sdk.util.SdkStartUtil;
import com.garvefen.sdk.util.SimulatorUtil;
import com.garvefen.sdk.util.StyleableUtil;
import com.garvefen.sdk.wechat.BindListener;
import com.garvefen.sdk.wechat.ShareListener;
import com.garvefen.sdk.wechat.WeChatManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SDKController implements SDKApi {
    /**
     * Created lazily by getInstance; every caller shares this one controller and its state.
     */
    private static SDKController instance;
    /**
     * Set to true only in the requestInit success handler and never cleared here, so a later
     * failed init leaves an earlier success in place.
     */
    private boolean initialized = false;
    /**
     * Null until init runs; while it is null the getters below return defaults such as an empty
     * game id or channel "0".
     */
    private SDKParameter parameter;
    /**
     * Assigned only in initSdk after parameter validation; until then login, logout, quickLogout
     * and exit return without doing anything.
     */
    private LoginManager loginManager;
    /**
     * Also created only in initSdk; pay and the onResume status query skip their work while it is
     * null.
     */
    private PayManager payManager;
    /**
     * One-shot listener: onResume invokes it once and then clears it.
     */
    private ResumeListener resumeListener;

    /**
     * Synchronized so two threads calling this for the first time at once cannot create two
     * controllers.
     */
    public static synchronized SDKController getInstance() {
        if (instance == null) {
            instance = new SDKController();
        }
        return instance;
    }

    /**
     * 初始化网络框架
     */
    private void initHttp(Application application) {
        // The debug flag is written before the interceptor is built because loggable reads
        // LogUtil.enabled at that point.
        LogUtil.enabled = SdkConfig.isDebug(application);
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor.Builder()//构建者模式
                .loggable(LogUtil.enabled)
                .setLevel(Level.BASIC)      //打印类型--> BASIC 请求/响应行 HEADERS 请求/响应行 + 头 BODY 请求/响应行 + 头 + 体
                .log(Log.INFO)
                .request("Request")     //请求的 Tag
                .response("Response")   //响应的 Tag
                .build();
        // Connect and read timeouts both use SdkConfig.timeout, interpreted as milliseconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)    //日志打印
                .connectTimeout(SdkConfig.timeout, TimeUnit.MILLISECONDS)
                .readTimeout(SdkConfig.timeout, TimeUnit.MILLISECONDS)
                .build();
        // Registers the configured client with OkHttpUtils; appCreate calls this once at
        // application start.
        OkHttpUtils.initClient(client);
    }

    private SDKParameter getParameter() {
        return parameter;
    }

    /**
     * 对url地址进行组装
     */
    public String buildUrl(String url) {
        // Appends the four query parameters in a fixed order, exactly as the getters return them.
        // Example: url "pay", game id "12", channel "3", uid "u1" and token "t9" give
        // "pay?game_id=12&channel_id=3&uid=u1&token=t9". Before init the game id is "" and the
        // channel "0". The url must not already carry a query string, since a '?' is always added.
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("?game_id=")
                .append(getGameId())
                .append("&channel_id=")
                .append(getChannelId())
                .append("&uid=")
                .append(DeviceCache.getInstance().getUid())
                .append("&token=")
                .append(DeviceCache.getInstance().getToken());
        return sb.toString();
    }

    /**
     * 接收onTouchEvent的回调
     */
    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
        // The scene is reset to "activity" on each call before dispatching, so events arriving
        // through the game activity carry that scene.
        TouchManager.getInstance().setScene("activity");
        TouchManager.getInstance().dispatch(ev);
    }

    public void notifyGameAccountSuccess() {
        // The callback is null before init, so notifications are dropped silently in that case.
        if (getCallBack() != null) {
            getCallBack().gameAccountSuccess();
        }
    }

    @Override
    public void exit() {
        // Posted to the main thread through the current activity; the LoginManager null check runs
        // inside the task, at execution time.
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (getLoginManager() == null) {
                    return;
                }
                getLoginManager().confirmExit();
            }
        });

    }

    public Activity getActivity() {
        if (getParameter() == null) {
            return null;
        }
        return getParameter().getActivity();
    }

    public String getAdCode() {
        if (getParameter() == null) {
            return "";
        }
        return getParameter().getAdCode();
    }

    public String getChannelId() {
        if (getParameter() == null) {
            // Unlike the other getters, the channel falls back to "0" rather than an empty string.
            return "0";
        }
        return getParameter().getChannelId();
    }

    public String getGameId() {
        if (getParameter() == null) {
            return "";
        }
        return getParameter().getGameId();
    }

    public LoginManager getLoginManager() {
        return loginManager;
    }

    public PayManager getPayManager() {
        return payManager;
    }

    public String getProductKey() {
        if (getParameter() == null) {
            return "";
        }
        return getParameter().getProductKey();
    }

    public SDKCallBack getCallBack() {
        if (getParameter() == null) {
            return null;
        }
        return getParameter().getSdkCallBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to BCSDK first and then to ImageWebUploadUtil, which receives the stored
        // activity rather than one from the caller.
        BCSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        ImageWebUploadUtil.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BCSDK.getInstance().onConfigurationChanged(newConfig);
        PhoneAuthManager.onConfigurationChanged();
    }

    @Override
    public void onDestroy() {
        BCSDK.getInstance().onDestroy();
        Activity activity = getActivity();
        // Device cache release runs only when the activity is finishing, not on a recreation.
        if (activity != null && activity.isFinishing()) {
            DeviceCache.init(activity).release();
        }
        // Runs on every destroy, whether or not the activity is finishing.
        ActivityEventUtil.onDestroy(getActivity());
    }

    @Override
    public void onNewIntent(Intent intent) {
        BCSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause() {
        BCSDK.getInstance().onPause();
        ActivityEventUtil.onPause(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BCSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        BCSDK.getInstance().onRestart();
        ActivityEventUtil.onRestart(getActivity());
    }

    @Override
    public void onResume() {
        BCSDK.getInstance().onResume();
        // Cleared after firing, so the listener runs only on the first resume after
        // setResumeListener.
        if (resumeListener != null) {
            resumeListener.onResume();
            resumeListener = null;
        }
        if (getPayManager() != null) {
            // Pay status is queried again on every resume once the pay manager exists.
            getPayManager().queryPayStatus();
        }
        // Called on every resume, whether or not a phone auth page was shown.
        PhoneAuthManager.onAuthPageDismissed();
        ActivityEventUtil.onResume(getActivity());
    }

    @Override
    public void onStart() {
        BCSDK.getInstance().onStart();
        ActivityEventUtil.onStart(getActivity());
    }

    @Override
    public void onStop() {
        BCSDK.getInstance().onStop();
        ActivityEventUtil.onStop(getActivity());
    }

    /**
     * 获取验证码
     */
    public String getSmsCode() {
        if (getParameter() == null) {
            return "";
        }
        return getParameter().getSmsCode();
    }

    /**
     * 获取sdk的初始化状态
     */
    public boolean isInitialized() {
        // True only after the server init request succeeds; gameAccount, chat, wechatBind and
        // wechatShare all check it.
        return initialized;
    }

    /**
     * 是否未登录
     */
    public boolean isNotLoggedIn() {
        // With no LoginManager, that is before initSdk has validated the parameters, the user
        // counts as not logged in.
        if (getLoginManager() == null) {
            return true;
        }
        return !getLoginManager().isLoggedIn();
    }

    /**
     * 接收调用游戏logout的回调
     */
    @Override
    public void logout() {
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (getLoginManager() == null) {
                    return;
                }
                getLoginManager().confirmLogout();
            }
        });

    }

    /**
     * app创建时调用
     */
    @Override
    public void appCreate(Application application) {
        // Application-level setup. init later reads saved config and state through
        // DeviceCache.getInstance(), so DeviceCache.init here is expected to run before it.
        StyleableUtil.BC_PERCENT_REFLEX = SdkConfig.getPercentReflex(application);
        DeviceCache.init(application);
        SdkStartUtil.init(application);
        ActivityEventUtil.init(application);
        initHttp(application);
        // The OAID arrives through the callback and is stored via SDKHelper.setOaid; this method
        // does not wait for it.
        DeviceUtil.fetchOaid(application, new DeviceIdCallback() {
            @Override
            public void onDeviceId(String deviceId) {
                SDKHelper.setOaid(deviceId);
            }
        });

    }

    public void notifyGameAccountFailed(int code, String message) {
        if (getCallBack() != null) {
            getCallBack().gameAccountFailed(code, message);
        }
    }

    /**
     * All local chat precondition failures use code 1.
     */
    private void failChatWithMessage(String message) {
        notifyChatFailed(1, message);
    }

    public void notifyChatSuccess() {
        if (getCallBack() != null) {
            getCallBack().chatSuccess();
        }
    }

    @Override
    public void init(Activity activity, SDKCallBack sdkCallBack) {
        // Clears the shared AlertDialog instance. notifyInitFailed shows init failures through the
        // same class, so a repeated init starts without a leftover dialog.
        AlertDialog.dismissInstance();
        CrashHandler.getInstance().init(activity);
        // Saved config and state are copied into static SdkConfig fields before the init task is
        // posted.
        SdkConfig.savedConfig = DeviceCache.getInstance().getSavedConfig();
        SdkConfig.savedState = DeviceCache.getInstance().getSavedState();
        // Replaced on every init call, so the getters reflect the latest activity and callback.
        parameter = new SDKParameter(activity, sdkCallBack);
        // getActivity() already returns the activity stored on the line above.
        MainThreadUtil.runOnMainThread(getActivity(), new InitRunnable(this, activity));
    }

    /**
     * Posts AlertDialog.showInitFailure to the main thread. The game's initFailed callback is
     * reached only when that posting throws. If no parameter has been stored yet, nothing happens
     * at all.
     */
    public void notifyInitFailed(final int code, final String message) {

        try {
            if (getParameter() == null) {
                return;
            }
            Activity activity = getActivity();
            MainThreadUtil.runOnMainThread(activity, new Runnable() {
                @Override
                public void run() {
                    AlertDialog.showInitFailure(message);
                }
            });
        } catch (Exception e) {
            if (getCallBack() != null) {
                getCallBack().initFailed(code, message);
            }
        }
    }

    /**
     * 接收游戏SDK初始化的回调
     */
    public void initSdk(final Activity activity, final boolean showLoading) {
        // Parameters pass only when the game id is non-empty and not "0" and the product key is
        // non-empty. Example: game id "0" with any key takes the else branch, which reports code
        // 1.
        if (!TextUtils.isEmpty(getGameId())
                && !getGameId().equals("0")
                && !TextUtils.isEmpty(getProductKey())) {

            // Each passing validation creates fresh managers, replacing any left from an earlier
            // call.
            initWebView(activity);
            loginManager = new LoginManager();
            payManager = new PayManager();
            // The rest of init runs inside the device id callback: ActivityEventUtil init, storing
            // the device id, attaching the activity to the cache, then the init request.
            DeviceUtil.fetchDeviceId(activity, new DeviceIdCallback() {
                @Override
                public void onDeviceId(String deviceId) {
                    ActivityEventUtil.init(activity);
                    DeviceCache.getInstance().setDeviceId(deviceId);
                    DeviceCache.getInstance().attach(activity);
                    ApiService.requestInit(new JsonCallback<SDKInitInfo>() {
                        @Override
                        protected boolean needShowLoading() {
                            // Returns the showLoading flag; the path through InitCallback passes
                            // true.
                            return showLoading;
                        }

                        @Override
                        public void onError(int errNo, String errMsg) {
                            // Request errors go through notifyInitFailed, which shows the failure
                            // dialog rather than calling initFailed.
                            SDKController.this.notifyInitFailed(errNo, errMsg);
                        }

                        @Override
                        public void onResponse(SDKInitInfo sdkInitInfo) {
                            // The init info is stored and initialized is set before initSuccess
                            // fires, so calls the game makes from inside initSuccess already pass
                            // the isInitialized checks.
                            DeviceCache.getInstance().refresh();
                            ApiService.reportStartup(activity);
                            DeviceCache.getInstance().setInitInfo(sdkInitInfo);
                            initialized = true;
                            if (getCallBack() != null) {
                                getCallBack().initSuccess();
                            }
                            // Phone auth uses the one-click login key from the server response and
                            // is set up only after the game has been told of success.
                            PhoneAuthManager.init(activity, sdkInitInfo.getOne_click_login_key());
                            ActivityLifecycleUtil.register(activity);
                        }
                    });

                }
            });
        } else {
            notifyInitFailed(1, "请检查SDK参数~~");
        }

    }

    private void initWebView(Context context) {
        // On an emulator the system WebView is forced and X5 setup is skipped.
        if (SimulatorUtil.isSimulator()) {
            QbSdk.forceSysWebView();
            return;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // Android 9 (API 28) and newer also force the system WebView, so X5 setup runs only on
        // real devices below that level.
        if (sdkInt >= Build.VERSION_CODES.P) {
            LogUtil.debug("QbSdk", "Build.VERSION.SDK_INT==" + sdkInt);
            QbSdk.forceSysWebView();
            return;
        }
        // These settings are applied through initTbsSettings before initX5Environment starts.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        // Both callbacks only log; nothing here waits for the X5 core.
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                LogUtil.debug("QbSdk", "QbSdk.onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
                LogUtil.debug("QbSdk", "QbSdk.onCoreInitFinished");
            }
        });
    }

    /**
     * 接收调用游戏quickLogout的回调
     */
    @Override
    public void quickLogout() {
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (getLoginManager() == null) {
                    return;
                }
                getLoginManager().quickLogout();
            }
        });

    }

    /**
     * All local role validation failures use code 1.
     */
    private void reportAccountError(String message) {
        notifyGameAccountFailed(1, message);
    }

    @Override
    public void login() {
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (getLoginManager() == null) {
                    return;
                }
                getLoginManager().login();
            }
        });

    }

    @Override
    public void wechatBind(BindListener bindListener) {
        // Unlike the posted actions, these checks run on the caller's thread and fail through
        // onError with no reason given.
        if (!isInitialized()) {
            bindListener.onError();
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            bindListener.onError();
            return;
        }
        WeChatManager.getInstance().bind(bindListener);

    }

    /**
     * sdk提供的分享接口
     */
    @Override
    public void wechatShare(SDKShareParam param, ShareListener shareListener) {
        if (!isInitialized()) {
            shareListener.onError();
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            shareListener.onError();
            return;
        }
        WeChatManager.getInstance().share(param, shareListener);
    }

    /**
     * 支付
     */
    @Override
    public void pay(final SDKPayParam payParam) {
        // If pay runs before initSdk has created the PayManager, it returns without any callback
        // to the game.
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (getPayManager() == null) {
                    return;
                }
                getPayManager().startPay(payParam);
            }
        });

    }

    /**
     * 上报角色信息
     */
    @Override
    public void gameAccount(final SDKGameAccountParam gameAccount) {
        // Checks run in order and only the first failure is reported, with code 1. Example: a null
        // role level together with an empty server id reports only the role level message.
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (!isInitialized()) {
                    reportAccountError("SDK尚未初始化成功");
                    return;
                }
                if (isNotLoggedIn()) {
                    reportAccountError("SDK尚未登录");
                    return;
                }
                if (gameAccount == null) {
                    reportAccountError("角色对象不能为空！");
                    return;
                }
                // Role type must not be null because it is compared with numbers further down.
                if (gameAccount.getRole_type() == null) {
                    reportAccountError("角色类型不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(gameAccount.getRole_id())) {
                    reportAccountError("角色ID不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(gameAccount.getRole_name())) {
                    reportAccountError("角色名称不能为空！");
                    return;
                }
                // Only null is rejected, so a level of 0 passes, as the message suggests.
                if (gameAccount.getRole_level() == null) {
                    reportAccountError("角色等级不能为空！如果没有请填0");
                    return;
                }
                if (TextUtils.isEmpty(gameAccount.getServer_id())) {
                    reportAccountError("服务器ID不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(gameAccount.getServer_name())) {
                    reportAccountError("服务器名称不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(gameAccount.getCreate_role_time())) {
                    reportAccountError("创角时间不能为空！如果没有，请填1");
                    return;
                }
                if (TextUtils.isEmpty(gameAccount.getMoney())) {
                    reportAccountError("金钱不能为空！如果没有，请填0");
                    return;
                }
                if (TextUtils.isEmpty(gameAccount.getExperience())) {
                    reportAccountError("经验不能为空！如果没有，请填0");
                    return;
                }
                // The account is cached and reported before the type-based branch, so chat can use
                // it even if the upload branch below reports an error.
                DeviceCache.getInstance().setGameAccount(gameAccount);
                SdkStartUtil.reportRole(gameAccount);
                // 角色类型 1、2、3 上报到服务端，其他类型直接回调成功
                if (gameAccount.getRole_type() == 2
                        || gameAccount.getRole_type() == 3
                        || gameAccount.getRole_type() == 1) {
                    // For types 1 to 3 no success callback is sent from here; only other types get
                    // notifyGameAccountSuccess directly.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ApiService.uploadGameAccount(getActivity(), gameAccount);
                    } else {
                        reportAccountError("Activity被销毁");
                    }
                } else {
                    notifyGameAccountSuccess();
                }
                // These events run after the upload branch, even when it reported a destroyed
                // activity. Example: type 2 with a finishing activity reports an error, then still
                // fires onRoleLevelUp and H5PopDialog.showInstance.
                if (gameAccount.getRole_type() == 2) {
                    ActivityEventUtil.onRoleLevelUp(gameAccount);
                    H5PopDialog.showInstance();
                }
                if (gameAccount.getRole_type() == 3) {
                    ActivityEventUtil.onRoleEnterGame(gameAccount);
                }

            }
        });

    }

    @Override
    public void chat(final String message) {
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (!isInitialized()) {
                    failChatWithMessage("SDK尚未初始化成功");
                    return;
                }
                if (isNotLoggedIn()) {
                    failChatWithMessage("SDK尚未登录");
                    return;
                }
                // Chat needs a role cached by an earlier gameAccount call that passed all of its
                // checks.
                SDKGameAccountParam accountParam = DeviceCache.getInstance().getGameAccount();
                if (accountParam == null) {
                    failChatWithMessage("角色信息未上传！");
                    return;
                }
                if (getActivity() == null || getActivity().isFinishing()) {
                    failChatWithMessage("Activity被销毁");
                    return;
                }
                ApiService.sendChat(getActivity(), message, accountParam);

            }
        });

    }

    public void notifyChatFailed(int code, String message) {
        if (getCallBack() != null) {
            getCallBack().chatFailed(code, message);
        }
    }

    /**
     * Overwrites any pending listener; only the latest one is called on the next onResume.
     */
    public void setResumeListener(ResumeListener resumeListener) {
        this.resumeListener = resumeListener;
    }

    /**
     * Empty: application-level configuration changes are ignored, while activity-level ones go
     * through onConfigurationChanged.
     */
    @Override
    public void appConfigurationChanged(Application application, Configuration configuration) {

    }

    /**
     * Empty as well; application-level setup happens in appCreate.
     */
    @Override
    public void appAttachBaseContext(Application application) {
    }

    /**
     * Callback type that receives a WeChat SDK BaseResp.
     */
    public interface RespListener {
        void onResp(BaseResp resp);
    }

    /**
     * Passed to setResumeListener and invoked once from onResume.
     */
    public interface ResumeListener {
        void onResume();
    }

}
