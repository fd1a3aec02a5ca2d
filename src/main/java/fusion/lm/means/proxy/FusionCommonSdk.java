/*
 * A singleton the game calls in order, starting with FusionInit. FusionInit stores the listener,
 * installs the CallbackManager hook and creates the channel, and every later entry returns early
 * while the channel is null. FusionLogin passes a channel login to verifyLogin, whose server
 * answer sets userId. FusionPay needs that userId, creates the fusion order through post and only
 * then starts the channel's pay. post runs the request on the HTTP client's worker thread, and
 * mainHandler brings every outcome back to the main thread.
 */
package fusion.lm.means.proxy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.garvefen.okhttp3.Call;
import com.garvefen.okhttp3.Callback;
import com.garvefen.okhttp3.FormBody;
import com.garvefen.okhttp3.OkHttpClient;
import com.garvefen.okhttp3.Request;
import com.garvefen.okhttp3.Response;
import com.garvefen.pay.virtual.BCSDK;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import fusion.lm.communal.CallbackManager;
import fusion.lm.communal.primary.PolymerChannelSdk;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.module.ModuleFactory;

/**
 * The game's entry to the fusion layer. It drives the channel module from ModuleFactory and
 * reports to the game's FusionsdkListener. A channel login is verified with the fusion server,
 * which answers with the fusion user; a payment first gets a fusion order from the fusion server.
 * The fusion server's address is the SDK parameter api_url. Server results are delivered on the
 * main thread.
 */
public class FusionCommonSdk {
    private static final String TAG = "lmgame_sdk";
    private static final String LOGIN_VERIFY_PATH = "/fusion/login/verify";
    private static final String ORDER_CREATE_PATH = "/fusion/order/create";

    private static volatile FusionCommonSdk instance;

    /**
     * Bound to the main looper, so server answers, which arrive on the HTTP client's worker
     * thread, reach the listeners on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One client serves all requests, so its connection pool and threads are shared.
     */
    private final OkHttpClient httpClient = new OkHttpClient();
    private FusionsdkListener fusionsdkListener;
    /**
     * Null until FusionInit obtains a module. Every public entry checks it first.
     */
    private PolymerChannelSdk channel;
    /**
     * The fusion user id of the current login, set by the login verification and cleared on
     * logout. An order is created for this user.
     */
    private String userId;

    private FusionCommonSdk() {

    }

    public static FusionCommonSdk getInstance() {
        if (instance == null) {
            synchronized (FusionCommonSdk.class) {
                if (instance == null)
                    instance = new FusionCommonSdk();
            }
        }
        return instance;
    }

    public void FusionInit(Activity activity, FusionsdkListener listener) {
        // Assigned first, so the failure branch below and every later callback can reach the game.
        fusionsdkListener = listener;
        // Reads fusionsdkListener when called, so a later FusionInit's listener gets the results.
        // It is installed before channel.init, so the channel can use it during init.
        CallbackManager.sdkCallBack = new CallbackManager.FusionCallBack() {
            @Override
            public void callback(int code, String msg) {
                fusionsdkListener.onResult(code, msg);
            }
        };
        // A module that is not a PolymerChannelSdk makes this cast throw ClassCastException.
        // Repeated FusionInit calls get the same cached module back from ModuleFactory.
        channel = (PolymerChannelSdk) ModuleFactory.getInstance().getChannelModule(activity);
        if (channel == null) {
            fusionsdkListener.initFailed("渠道sdk对接实例化失败");
            return;
        }
        // Both outcomes are forwarded unchanged, on whatever thread the channel calls them.
        channel.init(activity, new initListener() {
            @Override
            public void initSuc(String msg) {
                fusionsdkListener.initSuc(msg);
            }

            @Override
            public void initFailed(String msg) {
                fusionsdkListener.initFailed(msg);
            }
        });
    }

    public void FusionLogin(Activity activity) {
        if (channel == null) {
            LmGameLogger.e(TAG, "FusionLogin before a successful FusionInit");
            return;
        }
        channel.login(activity, new loginStateListener() {
            @Override
            public void onLoginSuc(HashMap<String, String> loginData, String extra) {
                // The game is not told of the channel login yet. It hears onLoginSuc only after
                // the server accepts the login.
                verifyLogin(activity, loginData);
            }

            @Override
            public void onLoginFailed(String msg) {
                fusionsdkListener.onLoginFailed(msg);
            }

            @Override
            public void onLogout(boolean logout) {
                // Clearing the id makes FusionPay refuse to pay until the next verified login.
                userId = null;
                fusionsdkListener.onLogout(logout);
            }
        });
    }

    /**
     * Sends the channel's uid, token and login_time to the fusion server. Its answer, plus the
     * channel id and version, goes to the game as the login JSON.
     */
    private void verifyLogin(Activity activity, HashMap<String, String> loginData) {
        // Keys missing from loginData give null values here, which post sends as empty fields.
        HashMap<String, String> params = new HashMap<>();
        params.put("channel_id", channel.getChannelId() + "");
        params.put("channel_version", channel.getChannelVersion());
        params.put("uid", loginData.get("uid"));
        params.put("token", loginData.get("token"));
        params.put("login_time", loginData.get("login_time"));
        params.put("package_name", activity.getPackageName());
        post(LOGIN_VERIFY_PATH, params, new ServerCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // The channel id and version are added to the server's data, so the game's
                    // login JSON carries them next to the server's fields.
                    data.put("channelId", channel.getChannelId() + "");
                    data.put("channelVersion", channel.getChannelVersion());
                    // getString throws when the answer lacks userId. The catch then reports a
                    // login failure, and userId keeps its previous value.
                    userId = data.getString("userId");
                    fusionsdkListener.onLoginSuc(data.toString());
                } catch (Exception e) {
                    fusionsdkListener.onLoginFailed("登录验证失败：" + e.getMessage());
                }
            }

            @Override
            public void onFailed(String msg) {
                fusionsdkListener.onLoginFailed("登录验证失败：" + msg);
            }
        });
    }

    public void FusionLogout(Activity activity, boolean b) {
        if (channel == null) {
            LmGameLogger.e(TAG, "FusionLogout before a successful FusionInit");
            return;
        }
        // Does not clear userId. That happens only when the channel calls onLogout on the listener
        // registered in FusionLogin.
        channel.logout(activity, b);
    }

    /**
     * Creates the fusion order for the game's order, sets it on the params and then starts the
     * channel's payment.
     */
    public void FusionPay(Activity activity, FusionPayParams fusionPayParams) {
        if (channel == null) {
            LmGameLogger.e(TAG, "FusionPay before a successful FusionInit");
            return;
        }
        // Null both before the first verified login and after a logout.
        if (userId == null) {
            fusionsdkListener.onPayFail("支付失败：未登录");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("channel_id", channel.getChannelId() + "");
        params.put("cp_order_id", fusionPayParams.getOrderId());
        params.put("product_id", fusionPayParams.getProductId());
        params.put("product_name", fusionPayParams.getProductName());
        // The price is sent as its string form.
        params.put("total_price", fusionPayParams.getTotalPrice() + "");
        params.put("role_id", fusionPayParams.getRoleId());
        params.put("server_id", fusionPayParams.getServerId());
        params.put("callback_url", fusionPayParams.getCallBackUrl());
        params.put("extension", fusionPayParams.getExtension());
        post(ORDER_CREATE_PATH, params, new ServerCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                String orderId = data.optString("order_id");
                // Set before channel.pay, because PolymerChannelSdk.pay reads getFusionOrder() for
                // its log line.
                fusionPayParams.setFusionOrder(new FusionPayParams.FusionOrder(orderId));
                // Runs on the main thread, since post delivers onSuccess through mainHandler.
                channel.pay(activity, fusionPayParams, new payListener() {
                    @Override
                    public void onPaySuc(String msg) {
                        fusionsdkListener.onPaySuc(msg);
                    }

                    @Override
                    public void onPayFail(String msg) {
                        fusionsdkListener.onPayFail(msg);
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                fusionsdkListener.onPayFail("下单失败：" + msg);
            }
        });
    }

    public void FusionSubmitData(Activity activity, FusionUserExtraData fusionUserExtraData) {
        if (channel == null) {
            LmGameLogger.e(TAG, "FusionSubmitData before a successful FusionInit");
            return;
        }
        channel.submitData(activity, fusionUserExtraData);
    }

    /**
     * Returns true when the channel shows its own exit dialog; its confirm ends in
     * FusionsdkListener.onExit. On false the game handles the exit itself.
     */
    public boolean FusionExit(Activity activity) {
        if (channel == null) {
            // Without a channel the answer is false, so the game handles the exit itself.
            return false;
        }
        return channel.exit(activity, new dialogListener() {
            @Override
            public void clickConfirm() {
                fusionsdkListener.onExit();
            }
        });
    }

    /**
     * Posts params as a form to the fusion server. The answer is {"code":0,"msg":...,"data":{...}};
     * any other code, or a network error, reaches onFailed.
     */
    private void post(String path, Map<String, String> params, final ServerCallback callback) {
        // Plain concatenation: api_url plus LOGIN_VERIFY_PATH gives the verify endpoint. The base
        // is read again on every request.
        String url = BCSDK.getInstance().getSDKParams().getString("api_url") + path;
        FormBody.Builder body = new FormBody.Builder();
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            // A null value is sent as an empty field rather than passed on to the form builder.
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // Printed only while LmGameLogger is enabled.
        LmGameLogger.d(TAG, "post " + url + " " + params);
        Request request = new Request.Builder().url(url).post(body.build()).build();
        // enqueue returns at once. Both callbacks below run on the client's worker thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailed(callback, "网络错误：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Reads the whole body as text. A null body throws here and is reported
                    // through the catch.
                    String text = response.body().string();
                    LmGameLogger.d(TAG, "response " + text);
                    final JSONObject json = new JSONObject(text);
                    // A missing code counts as -1. An answer of {"code":2,"msg":"bad"} reaches
                    // onFailed as "code=2 msg=bad".
                    if (json.optInt("code", -1) != 0) {
                        deliverFailed(callback, "code=" + json.optInt("code", -1) + " msg=" + json.optString("msg"));
                        return;
                    }
                    // Throws when data is missing or is not an object. The catch then reports it
                    // as a failure.
                    final JSONObject data = json.getJSONObject("data");
                    // The JSON is parsed on the worker thread, and only the callback moves to the
                    // main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                } catch (Exception e) {
                    // Parse errors, such as an HTML error page, report the HTTP status, for
                    // example "HTTP 502" followed by the parser's message. Only the JSON code
                    // decides success.
                    deliverFailed(callback, "HTTP " + response.code() + " " + e.getMessage());
                } finally {
                    // Runs after the early return above as well, so every response is closed.
                    response.close();
                }
            }
        });
    }

    private void deliverFailed(final ServerCallback callback, final String msg) {
        // Every failure is logged as an error, whatever the logger switch says.
        LmGameLogger.e(TAG, msg);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(msg);
            }
        });
    }

    /**
     * post calls both methods on the main thread, and exactly one of them for each request.
     */
    private interface ServerCallback {
        void onSuccess(JSONObject data);

        void onFailed(String msg);
    }
}
