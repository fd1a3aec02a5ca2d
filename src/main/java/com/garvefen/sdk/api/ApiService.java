/*
 * Builds one request per backend call. params() assembles the common fields from SDKController,
 * DeviceCache and SDKHelper, and each method then adds or merges its own fields. post() sends the
 * JSON text to the configured base plus the path through OkHttpUtils, with the caller's callback.
 * Because a call's fields are added after the common ones, a field with the same name replaces the
 * common value. The base is read from BCSDK's params on every call, so BCSDK must already have
 * loaded a config with api_url.
 */
package com.garvefen.sdk.api;

import android.app.Activity;

import com.garvefen.gson.JsonElement;
import com.garvefen.gson.JsonObject;
import com.garvefen.gson.JsonParser;
import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.SDKHelper;
import com.garvefen.sdk.bean.GiftInfo;
import com.garvefen.sdk.bean.H5PopInfo;
import com.garvefen.sdk.bean.OrderStatus;
import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.bean.PayResponse;
import com.garvefen.sdk.bean.PhoneInfo;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.bean.SubscriptionInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.config.SdkConfig;
import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.framework.okhttp.OkHttpUtils;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.framework.okhttp.callback.StringCallback;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.util.DeviceUtil;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.sdk.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * Calls to the SDK backend. Every call is a JSON POST to the SDK parameter "api_url" plus a path,
 * carrying the common parameters (game, channel, product key, ad code, SMS code, the logged-in
 * uid/token, device id, OAID) and the call's own ones. Results reach the callback on the main
 * thread.
 */
public class ApiService {

    private static final String TAG = "ApiService";

    // ---------------- init and reports ----------------

    public static void requestInit(JsonCallback<SDKInitInfo> callback) {
        // Uses params(null), so the device id comes from SDKController's current activity, or is
        // empty while none is set.
        post("/api/init", params(null), callback);
    }

    public static void reportStartup(Activity activity) {
        // Reports pass their own activity, so the device id can be read even before SDKController
        // holds one.
        post("/api/report/startup", params(activity), silent("reportStartup"));
    }

    public static void reportLogin(Activity activity) {
        post("/api/report/login", params(activity), silent("reportLogin"));
    }

    /**
     * phone and code are added after the common fields and sent as given; Gson turns a null value
     * into JSON null.
     */
    public static void reportRegister(Activity activity, String phone, String code) {
        JsonObject params = params(activity);
        params.addProperty("phone", phone);
        params.addProperty("code", code);
        post("/api/report/register", params, silent("reportRegister"));
    }

    /**
     * A refused heartbeat means the session has ended on the server: the player is told and
     * offered the logout. Transfer failures are only logged.
     */
    public static void heartbeat(Activity activity) {
        post("/api/heartbeat", params(activity), new StringCallback() {
            @Override
            protected boolean needShowLoading() {
                return false;
            }

            @Override
            public void onResponse(String data) {
                LogUtil.debug(TAG, "heartbeat ok");
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.error(TAG, "heartbeat: " + code + " " + msg);
                // The server's message becomes the offline dialog's text; codes of 0 or below skip
                // the dialog.
                if (code > 0) {
                    AlertDialog.showOffline(msg);
                }
            }
        });
    }

    /**
     * The result goes to the game through SDKController's role-report callbacks.
     */
    public static void uploadGameAccount(Activity activity, SDKGameAccountParam gameAccount) {
        JsonObject params = params(activity);
        // The role bean's fields sit beside the common ones; a role field named like a common
        // field, such as uid, would replace it.
        merge(params, gameAccount);
        post("/api/role/report", params, new StringCallback() {
            @Override
            protected boolean needShowLoading() {
                return false;
            }

            @Override
            public void onResponse(String data) {
                // The response text is not read; only success or failure is forwarded.
                SDKController.getInstance().notifyGameAccountSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                SDKController.getInstance().notifyGameAccountFailed(code, msg);
            }
        });
    }

    /**
     * The result goes to the game through SDKController's chat callbacks.
     */
    public static void sendChat(Activity activity, String message, SDKGameAccountParam gameAccount) {
        JsonObject params = params(activity);
        merge(params, gameAccount);
        // Added after merge, so it replaces any bean field that is also named message.
        params.addProperty("message", message);
        post("/api/chat", params, new StringCallback() {
            @Override
            protected boolean needShowLoading() {
                return false;
            }

            @Override
            public void onResponse(String data) {
                SDKController.getInstance().notifyChatSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                SDKController.getInstance().notifyChatFailed(code, msg);
            }
        });
    }

    // ---------------- login and register ----------------

    public static void deviceLogin(String deviceId, JsonCallback<UserInfo> callback) {
        JsonObject params = params(null);
        // Replaces the common device_id with the one the caller passes, which may differ from
        // DeviceUtil's value.
        params.addProperty("device_id", deviceId);
        post("/api/login/device", params, callback);
    }

    public static void tokenLogin(String token, JsonCallback<UserInfo> callback) {
        JsonObject params = params(null);
        // Replaces the common token, which holds the cached one, with the token to log in with.
        params.addProperty("token", token);
        post("/api/login/token", params, callback);
    }

    public static void paramLogin(Map<String, String> loginParams, JsonCallback<UserInfo> callback) {
        JsonObject params = params(null);
        // Keys are copied as given after the common fields, so a login map holding, for example,
        // uid or token overrides the cached values. A null map throws before any request is made.
        for (Map.Entry<String, String> entry : loginParams.entrySet()) {
            params.addProperty(entry.getKey(), entry.getValue());
        }
        post("/api/login/param", params, callback);
    }

    public static void credentialLogin(String account, String pwd, JsonCallback<UserInfo> callback) {
        JsonObject params = params(null);
        params.addProperty("account", account);
        params.addProperty("password", pwd);
        post("/api/login/account", params, callback);
    }

    public static void passwordLogin(String phone, String pwd, JsonCallback<UserInfo> callback) {
        JsonObject params = params(null);
        params.addProperty("phone", phone);
        params.addProperty("password", pwd);
        post("/api/login/phone", params, callback);
    }

    public static void sessionLogin(String session, JsonCallback<UserInfo> callback) {
        JsonObject params = params(null);
        params.addProperty("session", session);
        post("/api/login/session", params, callback);
    }

    public static void codeLogin(String code, JsonCallback<UserInfo> callback) {
        JsonObject params = params(null);
        params.addProperty("code", code);
        post("/api/login/code", params, callback);
    }

    public static void loginByCode(String phone, String code, String invite, JsonCallback<UserInfo> callback) {
        JsonObject params = params(null);
        params.addProperty("phone", phone);
        params.addProperty("code", code);
        // A null invite is sent as JSON null rather than left out.
        params.addProperty("invite", invite);
        post("/api/login/sms", params, callback);
    }

    /**
     * Has the same name as the five-argument register below; this one posts only the phone and SMS
     * code, to the phone path.
     */
    public static void register(String phone, String code, JsonCallback<UserInfo> callback) {
        JsonObject params = params(null);
        params.addProperty("phone", phone);
        params.addProperty("code", code);
        post("/api/register/phone", params, callback);
    }

    /**
     * A new account the server proposes: account, password and the token that registers it.
     */
    public static void requestAccount(JsonCallback<UserInfo> callback) {
        post("/api/account/propose", params(null), callback);
    }

    /**
     * Registers an account and password under the token of a proposal from requestAccount, and
     * logs in.
     */
    public static void registerWithExtra(String account, String pwd, String token, JsonCallback<UserInfo> callback) {
        JsonObject params = params(null);
        params.addProperty("account", account);
        params.addProperty("password", pwd);
        // The proposal token goes under register_token, next to the common token field, which is
        // left untouched.
        params.addProperty("register_token", token);
        post("/api/register/quick", params, callback);
    }

    /**
     * Account and phone registration in one call; every value is sent, nulls as JSON null.
     */
    public static void register(String account, String pwd, String phone, String code, String inviteCode,
                                JsonCallback<UserInfo> callback) {
        JsonObject params = params(null);
        params.addProperty("account", account);
        params.addProperty("password", pwd);
        params.addProperty("phone", phone);
        params.addProperty("code", code);
        params.addProperty("invite", inviteCode);
        post("/api/register/account", params, callback);
    }

    /**
     * Ends the current token on the server.
     */
    public static void logout(StringCallback callback) {
        // Carries only the common fields, whose uid and token come from DeviceCache.
        post("/api/logout", params(null), callback);
    }

    // ---------------- account ----------------

    public static void sendSmsCode(String phone, String symbol, StringCallback callback) {
        JsonObject params = params(null);
        params.addProperty("phone", phone);
        params.addProperty("symbol", symbol);
        post("/api/sms/send", params, callback);
    }

    public static void checkSmsCode(String phone, String code, StringCallback callback) {
        JsonObject params = params(null);
        params.addProperty("phone", phone);
        params.addProperty("code", code);
        post("/api/sms/check", params, callback);
    }

    public static void getPhoneInfo(String account, JsonCallback<PhoneInfo> callback) {
        JsonObject params = params(null);
        params.addProperty("account", account);
        post("/api/account/phone", params, callback);
    }

    /**
     * A new password for the account, proven by the SMS code sent to its bound phone. token is the
     * logged-in user's token, or null.
     */
    public static void resetPassword(String account, String phone, String code, String pwd, String token,
                                     StringCallback callback) {
        JsonObject params = params(null);
        params.addProperty("account", account);
        params.addProperty("phone", phone);
        params.addProperty("code", code);
        params.addProperty("password", pwd);
        // Replaces the common token, so passing null sends JSON null instead of the cached token.
        params.addProperty("token", token);
        post("/api/account/reset_password", params, callback);
    }

    /**
     * Binds the phone to the logged-in account; answers the updated user.
     */
    public static void bindPhone(String phone, String code, JsonCallback<UserInfo> callback) {
        JsonObject params = params(null);
        params.addProperty("phone", phone);
        params.addProperty("code", code);
        post("/api/account/bind_phone", params, callback);
    }

    public static void realNameAuth(String name, String idNum, JsonCallback<UserInfo> callback) {
        JsonObject params = params(null);
        params.addProperty("name", name);
        params.addProperty("id_card", idNum);
        // The ID number goes under id_card.
        post("/api/realname", params, callback);
    }

    // ---------------- pay ----------------

    public static void payConfig(String amount, JsonCallback<PayConfig> callback) {
        JsonObject params = params(null);
        // amount stays a string, in whatever format the caller used.
        params.addProperty("amount", amount);
        post("/api/pay/config", params, callback);
    }

    /**
     * The channel goes by its name; the order and role fields go as the beans name them.
     */
    public static void createOrder(PayConfig.ListBean channel, SDKPayParam param, SDKGameAccountParam gameAccount,
                                   JsonCallback<PayResponse> callback) {
        JsonObject params = params(null);
        // Merge order matters: role fields come first, then payment fields, then pay_name, so for
        // a shared name the later one wins. If both beans had a server_id, the payment bean's
        // value would be sent.
        merge(params, gameAccount);
        merge(params, param);
        // Only the channel's name is sent; its other fields stay local.
        params.addProperty("pay_name", channel.getName());
        post("/api/order/create", params, callback);
    }

    public static void queryOrderStatus(String cpOrderId, JsonCallback<OrderStatus> callback) {
        JsonObject params = params(null);
        // The order is looked up by the id passed in, sent under cp_order_id.
        params.addProperty("cp_order_id", cpOrderId);
        post("/api/order/status", params, callback);
    }

    // ---------------- modules ----------------

    public static void getGiftList(JsonCallback<List<GiftInfo>> callback) {
        post("/api/gift/list", params(null), callback);
    }

    public static void getGift(int giftId, JsonCallback<GiftInfo> callback) {
        JsonObject params = params(null);
        // Sent as a JSON number, not a string.
        params.addProperty("gift_id", giftId);
        post("/api/gift/get", params, callback);
    }

    public static void getH5Pop(JsonCallback<H5PopInfo> callback) {
        post("/api/h5pop", params(null), callback);
    }

    public static void getSubscription(JsonCallback<SubscriptionInfo> callback) {
        post("/api/subscription", params(null), callback);
    }

    // ---------------- plumbing ----------------

    /**
     * The common parameters. The device id is read through the given activity, or the SDK's
     * current one when none is given.
     */
    private static JsonObject params(Activity activity) {
        SDKController controller = SDKController.getInstance();
        if (activity == null) {
            // Every non-report call passes null, so those calls read the device id through
            // SDKController's activity.
            activity = controller.getActivity();
        }
        JsonObject params = new JsonObject();
        params.addProperty("game_id", controller.getGameId());
        params.addProperty("channel_id", controller.getChannelId());
        params.addProperty("product_key", controller.getProductKey());
        params.addProperty("ad_code", controller.getAdCode());
        params.addProperty("sms_code", controller.getSmsCode());
        // uid and token come from the cache, so every call, login calls included, carries whatever
        // DeviceCache holds at that moment.
        params.addProperty("uid", DeviceCache.getInstance().getUid());
        params.addProperty("token", DeviceCache.getInstance().getToken());
        // With no activity at all, the device id is sent as an empty string rather than being left
        // out.
        params.addProperty("device_id", activity == null ? "" : DeviceUtil.getDeviceId(activity));
        params.addProperty("oaid", SDKHelper.getOaid());
        params.addProperty("simulator", SdkConfig.simulatorFlag);
        return params;
    }

    /**
     * Adds the fields of a bean, named as the bean's JSON names them.
     */
    private static void merge(JsonObject params, Object bean) {
        // A round trip through JSON makes the field names follow the bean's serialization names;
        // the bean must serialize to a JSON object, or getAsJsonObject throws.
        JsonObject fields = new JsonParser().parse(GsonUtil.bean2Json(bean)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : fields.entrySet()) {
            // add replaces an existing member of the same name, which is how bean fields override
            // the common ones.
            params.add(entry.getKey(), entry.getValue());
        }
    }

    private static <T> void post(String path, JsonObject params, JsonCallback<T> callback) {
        // Read on every call, so a changed api_url applies to the next request; each path starts
        // with a slash and is appended as is.
        String url = BCSDK.getInstance().getSDKParams().getString("api_url") + path;
        // The body is the JSON text; the callback's type decides how the answer is parsed.
        OkHttpUtils.postJson().url(url).content(params.toString()).build().execute(callback);
    }

    /**
     * For reports whose result nobody waits for: no loading dialog, failures are logged.
     */
    private static StringCallback silent(final String name) {
        // A new callback is made for each call, carrying the name only for the log lines.
        return new StringCallback() {
            @Override
            protected boolean needShowLoading() {
                return false;
            }

            @Override
            public void onResponse(String data) {
                LogUtil.debug(TAG, name + " ok");
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.error(TAG, name + ": " + code + " " + msg);
            }
        };
    }
}
