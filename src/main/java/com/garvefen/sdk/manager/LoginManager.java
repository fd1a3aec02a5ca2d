/*
 * Drives the player session for the SDK: it chooses how to log in, sends every login route into
 * one shared success step, keeps a repeating heartbeat running while logged in, and tears the
 * session down on logout or exit. Each login route calls an ApiService method, and on success
 * hands off to onLoginSuccess, which caches the user, sets the logged-in flag, tells the game
 * through SDKCallBack and opens any post-login dialogs. Logout and exit stop the heartbeat and
 * close the SDK dialogs before reporting to the game. State is shared through DeviceCache, the
 * SDKController singleton and the loggedIn flag, and the heartbeat is posted to the main looper.
 */
package com.garvefen.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.garvefen.sdk.SDKCallBack;
import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.api.ApiService;
import com.garvefen.sdk.config.SdkConfig;
import com.garvefen.sdk.bean.PhoneInfo;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.framework.okhttp.callback.StringCallback;
import com.garvefen.sdk.dialog.AccountAuthDialog;
import com.garvefen.sdk.dialog.AccountDialog;
import com.garvefen.sdk.dialog.ActivityDialog;
import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.dialog.BindPhoneDialog;
import com.garvefen.sdk.dialog.GiftDialog;
import com.garvefen.sdk.dialog.H5PopDialog;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.garvefen.sdk.dialog.RealNameRewardDialog;
import com.garvefen.sdk.dialog.ReportRequiteDialog;
import com.garvefen.sdk.dialog.ScreenshotDialog;
import com.garvefen.sdk.dialog.SelectPayDialog;
import com.garvefen.sdk.dialog.WechatPublicDialog;
import com.garvefen.sdk.ui.floating.AccountTracker;
import com.garvefen.sdk.ui.floating.DismissTracker;
import com.garvefen.sdk.util.ActivityEventUtil;
import com.garvefen.sdk.util.ActivityLifecycleUtil;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.util.DisplayUtil;
import com.garvefen.sdk.util.RealNameUtil;
import com.garvefen.sdk.util.SdkStartUtil;
import com.garvefen.sdk.util.DeviceUtil;
import com.garvefen.sdk.util.SimulatorUtil;

import java.util.Map;

public class LoginManager {

    /**
     * Bound to the main looper, so the heartbeat and every task posted here run on the UI thread.
     */
    private final Handler handler;
    /**
     * Single heartbeat task; onLoginSuccess always removes it before posting it again, so repeated
     * logins do not stack parallel chains.
     */
    private final Runnable refreshTask;
    /**
     * Set true only by onLoginSuccess and false only by clearSession and logout; confirmLogout and
     * quickLogout refuse to run while it is false.
     */
    private boolean loggedIn;

    public LoginManager() {
        loggedIn = false;
        // Repeats itself while the current activity is alive
        refreshTask = new Runnable() {
            @Override
            public void run() {
                // The chain ends here without rescheduling; only a later onLoginSuccess starts it
                // again.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ApiService.heartbeat(getActivity());
                // The next beat comes after SdkConfig.heartbeatInterval milliseconds.
                handler.postDelayed(refreshTask, SdkConfig.heartbeatInterval);
            }
        };
        // Assigned after the runnable is built; this works because the runnable reads the field
        // only when it runs, which is after construction.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Closes every SDK dialog, resets the floating tracker and clears the tracked activities;
     * logout and exitApp both use it so neither leaves SDK windows on screen.
     */
    private void releaseModules() {
        DismissTracker.reset();
        AccountDialog.dismissDialog();
        AccountAuthDialog.dismissInstance();
        RealNameRewardDialog.dismissInstance();
        GiftDialog.dismissGift();
        BindPhoneDialog.dismissBindPhone();
        ScreenshotDialog.dismissScreenshot();
        SelectPayDialog.dismissSelectPay();
        WechatPublicDialog.dismissWechatPublic();
        LoadingDialog.dismissLoading();
        ActivityDialog.dismissInstance();
        H5PopDialog.dismissInstance();
        ActivityLifecycleUtil.clearActivities();
    }

    public SDKCallBack getCallBack() {
        return SDKController.getInstance().getCallBack();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Refuses with code 1 before initialization. SdkStartUtil.startLogin gets the first chance at
     * the login; the SDK's own flow runs only when it calls onError, and that flow then needs a
     * live activity for screen sizing and autoLogin.
     */
    public void login() {
        if (!SDKController.getInstance().isInitialized()) {
            failLoginWithMessage("SDK尚未初始化成功");
            return;
        }
        SdkStartUtil.startLogin(new SdkStartUtil.ErrorCallback() {
            @Override
            public void onError() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    failLoginWithMessage("SDK未初始化或初始化Activity被销毁");
                    return;
                }
                DisplayUtil.initScreenSize(getActivity());
                autoLogin(getActivity());
            }
        });
    }

    /**
     * When SdkStartUtil hands the logout back through onError, a confirmation dialog is shown
     * instead of logging out at once; quickLogout skips the dialog.
     */
    public void confirmLogout() {
        if (!SDKController.getInstance().isInitialized()) {
            failLogoutWithMessage("SDK尚未初始化成功");
            return;
        }
        if (!isLoggedIn()) {
            failLogoutWithMessage("SDK尚未登录");
            return;
        }
        SdkStartUtil.startLogout(new SdkStartUtil.ErrorCallback() {
            @Override
            public void onError() {
                AlertDialog.showLogout(true);
            }
        });
    }

    public void quickLogout() {
        if (!SDKController.getInstance().isInitialized()) {
            failLogoutWithMessage("SDK尚未初始化成功");
            return;
        }
        if (!isLoggedIn()) {
            failLogoutWithMessage("SDK尚未登录");
            return;
        }
        SdkStartUtil.startLogout(new SdkStartUtil.ErrorCallback() {
            @Override
            public void onError() {
                // There is no caller callback here, so results reach the game only through
                // SDKCallBack.
                endSession(null);
            }
        });
    }

    public Activity getActivity() {
        return SDKController.getInstance().getActivity();
    }

    /**
     * Picks a route in priority order: a cached token wins, then device login when SdkConfig
     * allows it for this activity. With neither, all tracked activities are finished and no login
     * attempt or failure callback follows.
     */
    private void autoLogin(Activity activity) {
        // Refreshed on every attempt, before any login request is sent.
        SdkConfig.simulatorFlag = SimulatorUtil.isSimulator() ? 1 : 0;
        String token = DeviceCache.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            loginByToken(token);
        } else if (SdkConfig.canDeviceLogin(activity)) {
            loginByDevice(activity);
        } else {
            ActivityLifecycleUtil.finishAll();
        }
    }

    private void loginByDevice(Activity activity) {
        ApiService.deviceLogin(DeviceUtil.getDeviceId(activity), new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo, String dataText) {
                onLoginSuccess(userInfo, dataText);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // With a null callback this only shows the dialog for the codes handleLoginError
                // singles out; the game still gets loginFailed next.
                handleLoginError(errCode, errMsg, null);
                notifyLoginFailed(errCode, errMsg);
            }
        });
    }

    private void loginByToken(String token) {
        ApiService.tokenLogin(token, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo, String dataText) {
                onLoginSuccess(userInfo, dataText);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // These codes drop the cached account and start the login again
                if (50017 == errCode
                        || 50018 == errCode
                        || 50021 == errCode
                        || 50070 == errCode
                        || 50071 == errCode
                        || 50072 == errCode
                        || 50073 == errCode
                        || 50074 == errCode
                        || 50075 == errCode
                        || 50076 == errCode
                        || errCode == 50080
                        || errCode == 50081
                        || errCode == 50085) {
                    DeviceCache.getInstance().setGameAccount(null);
                    DeviceCache.getInstance().setUserInfo(null);
                    // login() rechecks initialization and goes back through startLogin and
                    // autoLogin, which chooses the route again with the game account and user info
                    // cleared.
                    login();
                } else {
                    // Any other code ends the attempt and is reported to the game unchanged.
                    notifyLoginFailed(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Common end of every successful route, and the order matters. The user is cached and loggedIn
     * is set before the game callback, so code reacting to loginSuccess already sees a logged-in
     * state. Dialogs and reports run only with a live, non-finishing activity, and the heartbeat
     * restarts last whatever the activity state.
     */
    private void onLoginSuccess(UserInfo userInfo, String dataText) {
        DeviceCache.getInstance().setUserInfo(userInfo);
        loggedIn = true;
        if (getCallBack() != null) {
            getCallBack().loginSuccess(userInfo.getUid(), userInfo.getToken(), userInfo.getCreate_time());
        }
        if (userInfo.getIs_new_account() == 1) {
            ActivityEventUtil.onRegister(userInfo);
        }
        ActivityEventUtil.onLogin(userInfo);
        if (getActivity() != null && !getActivity().isFinishing()) {
            ApiService.reportLogin(getActivity());
            String isForce = userInfo.getIs_force_phone();
            // Example: is_force_phone "true" with binded_phone 0 opens a forced binding dialog;
            // "0", an empty value or an already bound phone opens nothing.
            if (!TextUtils.isEmpty(isForce) && (isForce.equals("1") || isForce.equals("true"))
                    && userInfo.getBinded_phone() == 0) {
                BindPhoneDialog.showBindPhone(true);
            }
            SDKInitInfo initInfo = DeviceCache.getInstance().getInitInfo();
            if (initInfo != null) {
                // Floating-button features start only when assistive_touch is 1.
                if (initInfo.getAssistive_touch() == 1) {
                    DismissTracker.start();
                    AccountTracker.reportAccount(userInfo.getAccount());
                    ReportRequiteDialog.showIfNotEmpty(userInfo.getReport_requite());
                }
                if (initInfo.getReal_name_auth() == 1) {
                    if (TextUtils.isEmpty(userInfo.getIdentity())) {
                        // The raw login response text is stored in SdkConfig before verification
                        // starts.
                        SdkConfig.realNameSource = dataText;
                        RealNameUtil.startVerify();
                    }
                }
                // A module named by the server takes precedence; the red_packet dialog shows only
                // when no auto pop-up is named and that module's is_open is 1.
                String autoPop = userInfo.getIs_auto_pop_up();
                if (!TextUtils.isEmpty(autoPop)) {
                    openModule(autoPop);
                } else {
                    Map<String, SDKInitInfo.AppModuleBean> moduleMap = initInfo.getApp_module();
                    if (moduleMap.containsKey("red_packet")) {
                        SDKInitInfo.AppModuleBean module = moduleMap.get("red_packet");
                        if (module != null && module.getIs_open() == 1) {
                            ActivityDialog.showDialog(module.getSize(), module.getPosition(), module.getUrl());
                        }
                    }
                }
            }
        }
        // Removing before posting makes a second login restart the chain instead of adding one;
        // the post has no delay, so the first beat runs right away on the main thread.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    /**
     * Same success path as the other routes, but with no loading indicator and no
     * handleLoginError, so every failure goes straight to loginFailed.
     */
    public void loginByParams(Map<String, String> params) {
        ApiService.paramLogin(params, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo, String dataText) {
                onLoginSuccess(userInfo, dataText);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                notifyLoginFailed(errCode, errMsg);
            }

            @Override
            protected boolean needShowLoading() {
                return false;
            }
        });
    }

    /**
     * Code 1 is used for every failure this class detects on the device.
     */
    public void failLoginWithMessage(final String errorMsg) {
        notifyLoginFailed(1, errorMsg);
    }

    public void notifyLoginFailed(int code, String msg) {
        if (getCallBack() != null) {
            getCallBack().loginFailed(code, msg);
        }
    }

    /**
     * Routes a login error to the caller's VoidCallback; callers that pass null get only the
     * dialog side effect.
     */
    public void handleLoginError(int code, String errorMsg, VoidCallback callback) {
        // These codes show the message in a dialog and pass an empty error on
        if (code == 50080 || code == 50081 || code == 50085) {
            AlertDialog.showAntiAddiction(false, errorMsg);
            if (callback != null) {
                callback.onError("");
            }
        } else {
            if (callback != null) {
                callback.onError(errorMsg);
            }
        }
    }

    /**
     * Teardown order is: stop the heartbeat, close SDK windows, tell the caller and then the game,
     * finish the activity, and finally kill the process. Any callback must therefore finish its
     * work synchronously before returning.
     */
    public void exitApp(VoidCallback callback) {
        handler.removeCallbacks(refreshTask);
        releaseModules();
        if (callback != null) {
            callback.onSuccess();
        }
        if (getCallBack() != null) {
            getCallBack().exit();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
        Process.killProcess(Process.myPid());
        // Reached only if killProcess has not already ended the process; exits with status 10.
        System.exit(10);
    }

    /**
     * SdkStartUtil handles exit first; the SDK's exit confirmation dialog appears only when it
     * calls onError.
     */
    public void confirmExit() {
        SdkStartUtil.startExit(new SdkStartUtil.ErrorCallback() {
            @Override
            public void onError() {
                AlertDialog.showExitGame();
            }
        });
    }

    /**
     * Opens the module stored under position in the init info's app_module map. It does nothing
     * without a live activity, a non-empty position and init info, or when the module is missing
     * or its is_open is not 1. Example: "gift" with is_open 1 opens GiftDialog; another key whose
     * module has both position and url opens ActivityDialog; one lacking either opens
     * WebViewActivity.
     */
    public void openModule(String position) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(position)) {
            return;
        }
        SDKInitInfo initInfo = DeviceCache.getInstance().getInitInfo();
        if (initInfo == null) {
            return;
        }
        final Map<String, SDKInitInfo.AppModuleBean> map = initInfo.getApp_module();
        SDKInitInfo.AppModuleBean module = null;
        if (map.get(position) != null) {
            module = map.get(position);
        }
        if (module != null && module.getIs_open() == 1) {
            if ("wode".equals(position)) {
                AccountDialog.showDialog();
            } else if ("gift".equals(position)) {
                GiftDialog.showGift();
            } else if ("wx_public".equals(position)) {
                WechatPublicDialog.showWechatPublic();
            } else if (!TextUtils.isEmpty(module.getPosition()) && !TextUtils.isEmpty(module.getUrl())) {
                ActivityDialog.showReloaded(module.getSize(), module.getPosition(), module.getUrl());
            } else {
                String title = module.getName();
                // The module URL goes through SDKController.buildUrl before the web view loads it.
                String url = SDKController.getInstance().buildUrl(module.getUrl());
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Phone-and-code registration. The caller's callback succeeds before the session is set up,
     * and is_new_account is forced to 1 so onLoginSuccess fires the register event.
     */
    public void register(final String phone, final String code, final VoidCallback callback) {
        ApiService.register(phone, code, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo, String dataText) {
                callback.onSuccess();
                // Only the phone is cached, unlike registerWithExtra, which stores both account
                // and password.
                DeviceCache.getInstance().saveAccount(phone);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ApiService.reportRegister(getActivity(), phone, code);
                }
                userInfo.setIs_new_account(1);
                onLoginSuccess(userInfo, dataText);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errMsg);
            }
        });
    }

    public void registerWithExtra(final String account, final String pwd, String registerToken, final VoidCallback callback) {
        ApiService.registerWithExtra(account, pwd, registerToken, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo, String dataText) {
                callback.onSuccess();
                DeviceCache.getInstance().saveCredentials(account, pwd);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ApiService.reportRegister(getActivity(), account, pwd);
                }
                userInfo.setIs_new_account(1);
                onLoginSuccess(userInfo, dataText);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errMsg);
            }
        });
    }

    public void loginWithCredentials(final String account, final String pwd, final VoidCallback callback) {
        ApiService.credentialLogin(account, pwd, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo, String dataText) {
                callback.onSuccess();
                DeviceCache.getInstance().saveCredentials(account, pwd);
                onLoginSuccess(userInfo, dataText);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // For these codes the credentials are stored even though login failed, and
                // handleLoginError then shows the dialog and passes an empty message.
                if (errCode == 50080 || errCode == 50081 || errCode == 50085) {
                    DeviceCache.getInstance().saveCredentials(account, pwd);
                }
                handleLoginError(errCode, errMsg, callback);
            }
        });
    }

    public void loginWithPassword(final String phone, final String pwd, final VoidCallback callback) {
        ApiService.passwordLogin(phone, pwd, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo, String dataText) {
                callback.onSuccess();
                DeviceCache.getInstance().saveAccount(phone);
                onLoginSuccess(userInfo, dataText);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                handleLoginError(errCode, errMsg, callback);
            }
        });
    }

    public void loginWithSession(final String session, final VoidCallback callback) {
        ApiService.sessionLogin(session, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo, String dataText) {
                callback.onSuccess();
                onLoginSuccess(userInfo, dataText);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                handleLoginError(errCode, errMsg, callback);
            }
        });
    }

    public void loginByCode(String code, final VoidCallback callback) {
        ApiService.codeLogin(code, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo, String dataText) {
                // Unlike the other caller-driven routes, the session is set up before the caller
                // hears of success.
                onLoginSuccess(userInfo, dataText);
                callback.onSuccess();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                handleLoginError(errCode, errMsg, callback);
            }
        });
    }

    /**
     * Succeeds when the server knows the account.
     */
    public void checkAccount(String account, final VoidCallback callback) {
        // The PhoneInfo content is ignored; only success or failure reaches the callback.
        ApiService.getPhoneInfo(account, new JsonCallback<PhoneInfo>() {
            @Override
            public void onResponse(PhoneInfo phoneInfo) {
                callback.onSuccess();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errMsg);
            }
        });
    }

    /**
     * Drops the cached session without telling the game or closing the SDK dialogs.
     */
    public void clearSession() {
        // The heartbeat task does not check loggedIn, so it must be removed here or it would keep
        // beating after the session is cleared.
        handler.removeCallbacks(refreshTask);
        DeviceCache.getInstance().setGameAccount(null);
        DeviceCache.getInstance().setUserInfo(null);
        loggedIn = false;
    }

    /**
     * Logs out on the server first when a token is cached; with no token it goes straight to the
     * local logout.
     */
    public void endSession(final VoidCallback callback) {
        if (TextUtils.isEmpty(DeviceCache.getInstance().getToken())) {
            logout(callback);
            return;
        }
        ApiService.logout(new StringCallback() {
            @Override
            public void onResponse(String data) {
                logout(callback);
            }

            @Override
            public void onError(int code, String msg) {
                // 50005 still ends in a local logout
                if (code == 50005) {
                    logout(callback);
                } else {
                    // Other errors leave the local session in place, so loggedIn stays true and
                    // the caller can retry.
                    notifyLogoutFailed(code, msg);
                    if (callback != null) {
                        callback.onError(msg);
                    }
                }
            }
        });
    }

    /**
     * Local teardown shared by all logout routes: it stops the heartbeat, closes SDK windows and
     * clears the cached account and user, then notifies the caller, the game and the event tracker
     * in that order.
     */
    public void logout(VoidCallback callback) {
        handler.removeCallbacks(refreshTask);
        releaseModules();
        DeviceCache.getInstance().setGameAccount(null);
        DeviceCache.getInstance().setUserInfo(null);
        loggedIn = false;
        if (callback != null) {
            callback.onSuccess();
        }
        if (getCallBack() != null) {
            getCallBack().logoutSuccess();
        }
        ActivityEventUtil.onLogout();
    }

    public void failLogoutWithMessage(final String errorMsg) {
        notifyLogoutFailed(1, errorMsg);
    }

    /**
     * Code and message go to the game unchanged; nothing is reported when no SDKCallBack is set.
     */
    public void notifyLogoutFailed(int code, String msg) {
        if (getCallBack() != null) {
            getCallBack().logoutFailed(code, msg);
        }
    }
}
