package com.garvefen.sdk.util;

import android.app.Activity;
import android.app.Application;

import com.garvefen.pay.ThirdSDK;
import com.garvefen.pay.ThirdUser;
import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.ISDKListener;
import com.garvefen.pay.virtual.IUser;
import com.garvefen.pay.virtual.PayParams;
import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.manager.LoginManager;
import com.garvefen.sdk.manager.PayManager;

import java.util.Map;

/**
 * Gives the user plugin listed in garvefen_plugin_config.xml the first go at each SDK action.
 * When no plugin takes the action, the ErrorCallback runs the SDK's own flow.
 */
public class SdkStartUtil {

    private static final String TAG = SdkStartUtil.class.getSimpleName();

    public interface ErrorCallback {
        /**
         * No plugin took the action: run the SDK's own flow.
         */
        void onError();
    }

    /**
     * Loads the plugin config and registers the SDK as the listener of the plugins' results.
     */
    public static void init(Application application) {
        BCSDK.getInstance().init(application);
        BCSDK.getInstance().setListener(new PluginListener());
    }

    /**
     * The plugins get the game activity here and the listed ThirdUser's channel SDK starts; the
     * SDK's own init always runs, as plugin logins are signed in on the SDK's server.
     */
    public static void start(Activity activity, ErrorCallback callback) {
        BCSDK.getInstance().setActivity(activity);
        if (isThirdUser()) {
            ThirdSDK.getInstance().init();
        }
        callback.onError();
    }

    /**
     * 登录
     */
    public static void startLogin(ErrorCallback callback) {
        IUser user = pluginFor("login");
        if (user != null) {
            user.login();
        } else {
            callback.onError();
        }
    }

    /**
     * 注销、切换账号
     */
    public static void startLogout(ErrorCallback callback) {
        IUser user = pluginFor("logout");
        if (user != null) {
            user.logout();
        } else {
            callback.onError();
        }
    }

    /**
     * 退出游戏
     */
    public static void startExit(ErrorCallback callback) {
        IUser user = pluginFor("exit");
        if (user != null) {
            user.exit();
        } else {
            callback.onError();
        }
    }

    /**
     * With ThirdUser listed the order is paid through its channel SDK (amount in yuan, the role
     * from the last report); otherwise the SDK's own pay flow runs.
     */
    public static void startPayCheck(SDKPayParam payParam, SDKGameAccountParam gameAccount, ErrorCallback callback) {
        if (!isThirdUser()) {
            callback.onError();
            return;
        }
        PayParams params = new PayParams();
        params.setPrice(payParam.getAmount());
        params.setOrderId(payParam.getCp_order_id());
        params.setProductName(payParam.getGoods_desc());
        params.setExtension(payParam.getExt());
        params.setRoleLevel(gameAccount.getRole_level());
        params.setRoleId(gameAccount.getRole_id());
        params.setRoleName(gameAccount.getRole_name());
        params.setServerId(gameAccount.getServer_id());
        params.setServerName(gameAccount.getServer_name());
        ThirdSDK.getInstance().pay(params);
    }

    /**
     * Hands the role to the user plugin as well; the SDK reports it to its server either way.
     */
    public static void reportRole(SDKGameAccountParam gameAccount) {
        IUser user = pluginFor("gameAccount");
        if (user != null) {
            user.gameAccount(GsonUtil.bean2Json(gameAccount));
        }
    }

    private static boolean isThirdUser() {
        return BCSDK.getInstance().getUser() instanceof ThirdUser;
    }

    private static IUser pluginFor(String method) {
        IUser user = BCSDK.getInstance().getUser();
        if (user != null && user.isSupportMethod(method)) {
            LogUtil.debug(TAG, method + " -> " + user.getClass().getName());
            return user;
        }
        return null;
    }

    /**
     * Maps the plugin result codes onto the SDK's own managers, which report to the game.
     */
    private static class PluginListener implements ISDKListener {

        @Override
        public void onInitResult(int code, String msg) {
            // The game's initSuccess comes from the SDK's own init, which runs in any case.
            if (code == 8) {
                LogUtil.debug(TAG, "plugin init success");
            } else {
                SDKController.getInstance().notifyInitFailed(code, msg);
            }
        }

        @Override
        public void onLoginResult(int code, Map<String, String> data) {
            LoginManager loginManager = SDKController.getInstance().getLoginManager();
            if (loginManager == null) {
                return;
            }
            if (code == 1) {
                // The plugin's account is signed in on the SDK's server, which answers with the
                // SDK account the game gets.
                loginManager.loginByParams(data);
            } else {
                loginManager.notifyLoginFailed(code, data.get("msg"));
            }
        }

        @Override
        public void onLogoutResult(int code, String msg) {
            LoginManager loginManager = SDKController.getInstance().getLoginManager();
            if (loginManager != null) {
                loginManager.logout(null);
            }
        }

        @Override
        public void onPayResult(int code, String msg) {
            PayManager payManager = SDKController.getInstance().getPayManager();
            if (payManager == null) {
                return;
            }
            if (code == 7) {
                payManager.onPaySuccess();
            } else {
                payManager.notifyPayFailed(code, msg);
            }
        }

        @Override
        public void onExitResult() {
            LoginManager loginManager = SDKController.getInstance().getLoginManager();
            if (loginManager != null) {
                loginManager.exitApp(null);
            }
        }
    }
}
