/*
 * Connects the BCSDK side to FENLAFEN. init registers a logout listener and an Activity lifecycle
 * forwarder, then calls FENLAFEN init; login, pay, exit, logout and gameAccount each call FENLAFEN
 * and report back through the ISDKListener as integer result codes. All state sits on one lazily
 * created instance: the init flags, the listener captured during init, and the last successful
 * login result, which login replays until the logout callback clears it. init should run first,
 * because mListener is set only there, and until then results reach no one.
 */
package com.garvefen.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.garvefen.gson.Gson;
import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.IActivityListener;
import com.garvefen.pay.virtual.ISDKListener;
import com.garvefen.pay.virtual.PayParams;
import com.garvefen.pay.virtual.utils.LOG;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.fenlafen.common.ApiListenerInfo;
import com.fenlafen.common.ExitListener;
import com.fenlafen.common.InitListener;
import com.fenlafen.common.LoginListener;
import com.fenlafen.common.LogoutListenerInfo;
import com.fenlafen.common.FENLAFEN;
import com.fenlafen.model.LoginMessageinfo;
import com.fenlafen.model.PaymentInfo;

import java.util.Map;

public class ThirdSDK {

    public static final String TAG = ThirdSDK.class.getSimpleName();
    public static final String AGREEMENT = "agreement";
    public static final String NEED_FIRST = "need_first";

    private static ThirdSDK instance;

    /**
     * Both false means init never ran or the last attempt failed. initInProgress is true while
     * waiting for a FENLAFEN init callback, and initSuccess makes later init calls answer at once.
     */
    private boolean initInProgress = false;
    private boolean initSuccess = false;

    /**
     * Last successful login map. While it is non-null, login() answers at once with code 1 and
     * does not contact FENLAFEN.
     */
    private Map<String, String> loginParams = null;

    /**
     * Taken from BCSDK in init(). The FENLAFEN callbacks check it for null before reporting, so
     * results are silently dropped while it is null.
     */
    private ISDKListener mListener;

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static ThirdSDK getInstance() {
        if (instance == null) {
            instance = new ThirdSDK();
        }
        return instance;
    }

    /**
     * Looked up on each call, so login, pay, exit, logout and gameAccount use whatever Activity
     * BCSDK's SDK params hold at that moment.
     */
    private Activity getActivity(){
        return BCSDK.getInstance().getSDKParams().getActivity();
    }


    /**
     * Result code 8 reports init success and 9 reports failure. A second call after success
     * replays 8 without calling FENLAFEN again.
     */
    public void init() {
        // A call made while init is pending gets no result of its own; only the pending callback
        // reports.
        if (initInProgress) {
            LOG.d(TAG, "初始化正在进行~");
            return;
        }
        if (initSuccess) {
            LOG.d(TAG, "初始化重复~");
            if (mListener != null) {
                mListener.onInitResult(8, "");
            }
            return;
        }

        // Captured once; the lifecycle forwarder below keeps passing this Activity even if BCSDK
        // later holds a different one.
        final Activity activity = getActivity();
        // Set before FENLAFEN is called so a re-entrant init() returns early. Both init callbacks
        // clear it, so init can be retried after a failure.
        initInProgress = true;
        // Read again on every init call that gets this far, so a retry after failure uses the
        // listener BCSDK holds at that time.
        mListener = BCSDK.getInstance().getListener();

        // Registered before FENLAFEN init. A logout it reports reaches the listener as code 3.
        FENLAFEN.setUserListener(new LogoutListenerInfo() {
            @Override
            public void onLogout(Object t) {
                LOG.d(TAG, "onLogout--------------->" + t);
                // Dropping the cached login makes the next login() go back to FENLAFEN instead of
                // replaying the old result.
                loginParams = null;
                if (mListener != null) {
                    mListener.onLogoutResult(3, "");
                }
            }
        });

        // 将 Activity 生命周期转发给 FENLAFEN
        BCSDK.getInstance().setActivityCallback(new IActivityListener() {

            @Override
            public void onCreate() {
                LOG.d(TAG, "onCreate");
                FENLAFEN.onCreate(activity);
            }

            @Override
            public void onStart() {
                LOG.d(TAG, "onStart");
                FENLAFEN.onStart(activity);
            }

            @Override
            public void onPause() {
                LOG.d(TAG, "onPause");
                FENLAFEN.onPause(activity);
            }

            @Override
            public void onResume() {
                LOG.d(TAG, "onResume");
                FENLAFEN.onResume(activity);
            }

            @Override
            public void onRestart() {
                LOG.d(TAG, "onRestart");
                FENLAFEN.onRestart(activity);
            }

            // Back press, permission results and configuration changes are only logged and are not
            // passed to FENLAFEN.
            @Override
            public void onBackPressed() {
                LOG.d(TAG, "onBackPressed");
            }

            @Override
            public void onNewIntent(Intent data) {
                LOG.d(TAG, "onNewIntent");
                // Unlike the other forwards, this passes only the Intent, without the Activity.
                FENLAFEN.onNewIntent(data);
            }

            @Override
            public void onStop() {
                LOG.d(TAG, "onStop");
                FENLAFEN.onStop(activity);
            }

            @Override
            public void onDestroy() {
                LOG.d(TAG, "onDestroy");
                FENLAFEN.onDestroy(activity);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                LOG.d(TAG, "onActivityResult");
                FENLAFEN.onActivityResult(activity,requestCode,resultCode,data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                LOG.d(TAG, "onRequestPermissionsResult");
            }

            @Override
            public void onConfigurationChanged(Configuration config) {
                LOG.d(TAG, "onConfigurationChanged");
            }
        });

        // Both callbacks end the in-progress state. fail leaves initSuccess false, so the next
        // init() runs the whole setup again and registers both listeners anew.
        FENLAFEN.initInterface(activity, new InitListener() {

            @Override
            public void Success(String msg) {
                initInProgress = false;
                initSuccess = true;
                LOG.d(TAG, "init success");
                if (mListener != null) {
                    mListener.onInitResult(8, "");
                }
            }

            @Override
            public void fail(String msg) {
                LOG.d(TAG, "init fail：" + msg);
                initInProgress = false;
                initSuccess = false;
                if (mListener != null) {
                    mListener.onInitResult(9, msg);
                }
            }
        });
    }

    public void login() {
        LOG.d(TAG, "login()--------------->");
        // The replay answers right away with the cached map. mListener is non-null here, because
        // the cache is filled only inside a listener null check.
        if (loginParams != null) {
            LOG.d(TAG, "login onSuccess--------------->");
            mListener.onLoginResult(1, loginParams);
            return;
        }
        // The result arrives through the listener below, not as a return value.
        FENLAFEN.login(getActivity(), new LoginListener() {
            @Override
            public void onSuccess(Object t) {
                // Assumes FENLAFEN passes a LoginMessageinfo on success; any other type throws
                // ClassCastException.
                LoginMessageinfo loginMessageinfo = (LoginMessageinfo) t;
                String uid = loginMessageinfo.getOpenid();
                String token = loginMessageinfo.getGametoken();
                if (mListener != null) {
                    // BCSDK builds the result map from the FENLAFEN openid, used as the uid, and
                    // the game token.
                    Map<String, String> params = BCSDK.getInstance().getLoginSuccessData(uid, token);
                    LOG.d(TAG, "login onSuccess--------------->");
                    mListener.onLoginResult(1, params);
                    // Cached only when a listener exists, so with no listener every login() goes
                    // to FENLAFEN.
                    loginParams = params;
                }
            }

            @Override
            public void onCancel() {
                // A cancel reports code 2 and caches nothing, so the next login() goes to FENLAFEN
                // again.
                Map<String, String> params = BCSDK.getInstance().getLoginFailData("登录取消");
                if (mListener != null) {
                    mListener.onLoginResult(2, params);
                }
            }
        });
    }

    /**
     * Turns the decimal price string into a whole number of hundredths, fills a PaymentInfo from
     * PayParams plus fixed values, and sends it to FENLAFEN.
     */
    public void pay(final PayParams data) {
        LOG.d(TAG, "pay()--------------->");
        double price;
        // A null or non-numeric price ends the payment with code 6 and the exception message, and
        // nothing is sent to FENLAFEN.
        try {
            price = Double.parseDouble(data.getPrice());
        } catch (Throwable t) {
            if (mListener != null) {
                mListener.onPayResult(6, t.getMessage());
            }
            return;
        }

        // Rounding rather than a plain cast absorbs binary error. For example, "0.29" parses to
        // 0.29, and times 100 gives 28.999999999999996, which rounds to 29 where a cast would give
        // 28.
        int consume = (int) Math.round(price * 100);

        PaymentInfo payment = new PaymentInfo();
        payment.setCporderid(data.getOrderId()); // 合作商订单号
        payment.setAmount(String.valueOf(consume)); // 消费金额（单位：分）
        // Balance, gender, power and VIP level are fixed values, not taken from PayParams. The
        // level field gets the role level as text.
        payment.setBalance("0"); // 角色余额
        payment.setOrdername(data.getProductName()); // 商品名称
        payment.setExt(data.getExtension()); // 自定义字段
        payment.setGender("男"); // 角色性别
        payment.setLevel(String.valueOf(data.getRoleLevel())); // 用户等级
        payment.setPower("100000"); // 战斗力
        payment.setRoleid(data.getRoleId()); // 游戏角色id
        payment.setRolename(data.getRoleName()); // 角色名称
        payment.setServerno(data.getServerId()); //游戏服务器id
        payment.setZoneName(data.getServerName()); // 游戏区服名称
        payment.setViplevel("0"); // vip等级

        LOG.d(TAG, "pay()--------------->" + payment.toString());

        // Success reports code 7 with the order id from PayParams; FENLAFEN's result object is
        // only logged.
        FENLAFEN.payment(getActivity(), payment, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object obj) {
                LOG.d(TAG, "pay onSuccess--------------->" + obj);
                if (mListener != null) {
                    mListener.onPayResult(7, data.getOrderId());
                }
            }
        });
    }

    /**
     * A successful exit calls onExitResult. On failure the message is only logged and the listener
     * hears nothing.
     */
    public void exit() {
        LOG.d(TAG, "exit()--------------->");
        FENLAFEN.exit(getActivity(), new ExitListener() {
            @Override 
            public void ExitSuccess(String s) {
                if (mListener != null) {
                    mListener.onExitResult();
                }
            }

            @Override 
            public void fail(String msg) {
                LOG.d(TAG, "exit fail：" + msg);
            }
        });
    }

    /**
     * Sends no result code itself; any report comes through the logout listener registered in
     * init.
     */
    public void logout() {
        LOG.d(TAG, "logout()--------------->");
        // Does not clear loginParams itself; the cache is cleared only when FENLAFEN fires the logout
        // listener.
        FENLAFEN.switchAccount(getActivity());
    }

    /**
     * Parses the role JSON into SDKGameAccountParam and hands its fields to FENLAFEN.setExtData.
     * Gender, power and one further argument are fixed values, and the upgrade time is the current
     * time in milliseconds.
     */
    public void gameAccount(final String data) {
        LOG.d(TAG, "gameAccount()--------------->" + data);
        SDKGameAccountParam params = new Gson().fromJson(data, SDKGameAccountParam.class);
        String roleType;
        // The role_type codes are swapped for FENLAFEN: 1 becomes "2", 2 becomes "1", and any
        // other value, 0 included, becomes "3".
        switch (params.getRole_type()) {
            case 1:
                roleType = "2";
                break;
            case 2:
                roleType = "1";
                break;
            default:
                roleType = "3";
                break;
        }
        FENLAFEN.setExtData(
                getActivity(),
                roleType, //角色类型
                params.getRole_id(), //角色ID
                params.getRole_name(), //角色名称
                String.valueOf(params.getRole_level()), //角色等级
                "男", //角色性别
                params.getServer_id(), //区服ID
                params.getServer_name(), //区服名称
                params.getMoney(), //游戏币余额
                "100000", //战斗力
                "0",
                params.getCreate_role_time(), //角色创建时间
                String.valueOf(System.currentTimeMillis()), //升级时间
                params.getExperience()); //角色升级差额
    }
}
