/*
 * Connects the game's MainActivity to FusionCommonSdk and JSBridge. init first handles a one-time
 * agreement and permission request, then does one of two things: it initializes the fusion SDK
 * with a listener, or, if an earlier init succeeded, it schedules a login. The listener keeps init
 * state and the user id in static fields shared by all instances, and it forwards login and logout
 * results to JSBridge. SendPay and UpdateRole parse JSON strings from the game into
 * FusionPayParams and FusionUserExtraData and submit them, catching and printing any parse error.
 */
package demo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.garvefen.sdk.util.GsonUtil;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import org.json.JSONException;
import org.json.JSONObject;

public class ChiTuSdkUtils {
    /**
     * Static and changed only by the init listener, so once initSuc has fired, every later init
     * call on any instance skips initialization and goes to login.
     */
    public static boolean SdkInited = false;
    private static String logTag = "game_log";
    /**
     * Static; written from the login callback's JSON, reset to empty on login failure or logout,
     * and read only by the log line in SdkLogin.
     */
    private static String userId = "";
    private MainActivity activity;
    private Bundle bundle;
    private Context context;

    /**
     * this.context is always null on a new instance, so all three setters always run.
     */
    public ChiTuSdkUtils(Context context, MainActivity activity, Bundle bundle) {
        if (this.context == null) {
            setContext(context);
            setActivity(activity);
            setBundle(bundle);
        }

    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // The cast checks the type, so a Context that is not a MainActivity throws
        // ClassCastException during construction; null passes.
        this.context = (MainActivity) context;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = (MainActivity) activity;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Declared to throw JSONException because an initParams that parses but has no permission key
     * throws at the getString below, leaving init before any SDK work.
     */
    public void init(String initParams) throws JSONException {
        JSONObject jsonObject = null;


        try {
            // A null or malformed initParams leaves jsonObject null, so the permission value
            // defaults to "1" instead of failing.
            if (initParams != null) {
                jsonObject = new JSONObject(initParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // agreement and agreement2 always hold the same value; only agreement2 drives the
        // permission request, and agreement is only logged.
        String agreement = jsonObject != null ? jsonObject.getString("permission") : "1";
        String agreement2 = "1";
        if (jsonObject != null) {
            agreement2 = jsonObject.getString("permission");
        }
        Log.d("initParams", "initParams:::::::" + initParams + "------------" + agreement + "------------" + agreement2);
        // Runs only when PhoneUtils reports no stored agreement. Because "1" is stored before the
        // permission check, later init calls skip this block even if permissions were never
        // requested.
        if (PhoneUtils.getAgreementStatus(activity) == false){
            PhoneUtils.setAgreementStatus(context,"1");
            if (agreement2.equals("1")) {
                Log.d("initParams", "initParams:::::::" + "-------------------------------------------------------" );
                activity.initGetPermissions();
            }
        }


        // Login is started only from this branch, so after a first init it needs a later init or
        // SdkLogin call once initSuc has set the flag. The Handler binds to the calling thread's
        // Looper, so init must run on a thread that has one, such as the main thread.
        if(SdkInited){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SdkLogin();
                }
            }, 200);

        }else {
            Log.e(logTag,"SdkInit --------------------------------------------");
            activity.initOtherSdk();
            FusionCommonSdk.getInstance().FusionInit(activity, new FusionsdkListener() {
                @Override
                public void initSuc(String msg) {
                    // Only the flag is set here; this callback starts no login.
                    SdkInited = true;
                    Log.e(logTag, "收到回调初始化成功: " + msg);
                    Log.e("Fusion_sdk", "收到回调初始化成功: " + msg);
                }

                @Override
                public void initFailed(String msg) {
                    SdkInited = false;
                    Log.e(logTag, "收到回调初始化失败: " + msg);
                }

                @Override
                public void onLoginSuc(String data) {
                    Log.e(logTag, "收到回调登录成功 " + data);
                    try {

                        // Every key is read with getString, so a missing one, including the unused
                        // channelId, channelVersion, packageId and age, throws. That skips the
                        // JSBridge report and leaves the stored userId unchanged.
                        JSONObject jsonObject = new JSONObject(data);
                        String userId = jsonObject.getString("userId");
                        String new_sign = jsonObject.getString("new_sign");
                        String timestamp = jsonObject.getString("timestamp");
                        String cp_ext = jsonObject.getString("cp_ext");

                        String guid = jsonObject.getString("guid");
                        String channelId = jsonObject.getString("channelId");
                        String channelVersion = jsonObject.getString("channelVersion");
                        String packageId = jsonObject.getString("packageId");
                        String age = jsonObject.getString("age");
                        // The local userId hides the static field, hence the class-qualified
                        // assignment; in the failure and logout callbacks below, the bare name
                        // refers to the static field.
                        ChiTuSdkUtils.userId = userId;
                        // Reports success with code 0, plus PhoneUtils' last notice update time
                        // for this user.
                        JSBridge.UpDataLoginSuccess(0, userId, new_sign, PhoneUtils.getNoticeLastUpdateTime(context, userId), timestamp, guid, cp_ext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onLoginFailed(String msg) {
                    Log.e(logTag, "收到回调登录失败 " + msg);
                    userId = "";

                }

                @Override
                public void onLogout(boolean data) {
                    Log.e(logTag, "收到回调登出 " + data);
                    userId = "";
                    // JSBridge hears about a logout only when the SDK reports true; userId is
                    // cleared either way.
                    if (data) {
                        JSBridge.UpDataLogoutSuccess(0);
                    }
                }

                @Override
                public void onPaySuc(String msg) {
                    Log.e(logTag, "收到回调⽀付成功:" + msg);
                }

                @Override
                public void onPayFail(String msg) {
                    Log.e(logTag, "收到回调⽀付失败:" + msg);
                }

                @Override
                public void onExit() {
                    Log.e(logTag, "收到回调退出 onExit");
                    // finish alone would leave the process running; System.exit(0) then ends it at
                    // once.
                    activity.finish();
                    System.exit(0);
                }

                @Override
                public void onResult(int status, String msg) {
                    Log.e(logTag, "收到回调其他 code=" + status + " msg=" + msg);
                }
            });
        }

    }


    public void SdkLogin() {
        FusionCommonSdk.getInstance().FusionLogin(activity);
        Log.i("SdkLogin", "我执行了sdkLogin-----userId:" + userId);
    }

    public void SdkLogout() {
        FusionCommonSdk.getInstance().FusionLogout(activity, true);
    }

    /**
     * A missing or mistyped value for any key read below throws, is caught and printed, and no
     * payment is started.
     */
    public void SendPay(String payParams) {
        try {
            JSONObject data = new JSONObject(payParams);
            Log.d(logTag, "java: " + payParams);
            String productId = data.getString("product_id");
            int amount = data.getInt("amount");
            String productDesc = data.getString("productDesc");
            String productName = data.getString("product_name");
            String cpOrderId = data.getString("cp_order_id");
            String roleId = data.getString("role_id");
            String roleName = data.getString("role_name");
            String serverId = data.getString("server_id");
            String serverName = data.getString("server_name");
            String partyName = data.getString("guild_name");
            int roleLevel = data.getInt("role_level");
            int remainCoinNum = data.getInt("remainCoinNum");
            long time = data.getLong("pay_time");

            String vip = data.getString("role_vip");
            int ratio = data.getInt("ratio");
            FusionPayParams fusionyPayParams = new FusionPayParams();
            // With the count fixed at 1, amount is sent as both unit and total price; for amount
            // 600, per_price and totalPrice are both 600.
            fusionyPayParams.setBuyNum(1);//购买的数量
            // The callback URL is fixed here rather than read from payParams.
            fusionyPayParams.setCallBackUrl("https://pay-sdk.game-studio.example/paynotify/game");
            // The game's order id serves as both the extension and the order id.
            fusionyPayParams.setExtension(cpOrderId);
            fusionyPayParams.setOrderId(cpOrderId);
            fusionyPayParams.setPartyName(partyName);
            fusionyPayParams.setPer_price(amount);
            fusionyPayParams.setProductDesc(productDesc);
            fusionyPayParams.setProductId(productId);
            fusionyPayParams.setProductName(productName);
            fusionyPayParams.setRatio(ratio);
            fusionyPayParams.setRemainCoinNum(remainCoinNum);
            fusionyPayParams.setRoleId(roleId);
            fusionyPayParams.setRoleLevel(roleLevel);
            fusionyPayParams.setRoleName(roleName);
            fusionyPayParams.setServerId(serverId);
            fusionyPayParams.setServerName(serverName);
            fusionyPayParams.setTime(time);
            fusionyPayParams.setTotalPrice(amount);
            fusionyPayParams.setVip(vip);

            LmGameLogger.d(logTag, "支付参数:" + GsonUtil.bean2Json(fusionyPayParams));
            FusionCommonSdk.getInstance().FusionPay(activity, fusionyPayParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void UpdateRole(String data) {
        try {
            // Parse errors are caught inside createUserParams, so a partly empty object is still
            // submitted.
            FusionCommonSdk.getInstance().FusionSubmitData(activity, createUserParams(data, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * role_ctime and level_ctime are declared outside the try so the level-up time can be set
     * after parsing. All setters come after all reads, so one missing or mistyped key leaves every
     * JSON-derived field unset. The object still gets the fixed balance and friendship values and
     * is returned.
     */
    private FusionUserExtraData createUserParams(String data, int updateType) {
        FusionUserExtraData userExtraData = new FusionUserExtraData();
        int role_ctime = 0;
        int level_ctime = 0;
        try {
            JSONObject jsonObj = new JSONObject(data);
            Log.e(logTag, "java: " + data);
            // A positive updateType overrides the JSON; 0 or less reads update_type from it.
            int dataType = updateType > 0 ? updateType : jsonObj.getInt("update_type");
            String role_id = jsonObj.getString("role_id");
            String role_name = jsonObj.getString("role_name");
            int role_level = jsonObj.getInt("role_level");
            String server_id = jsonObj.getString("server_id");
            String server_name = jsonObj.getString("server_name");
            // balance is sent as the remaining coin count; the separate balance setter below
            // always gets "0".
            int balance = jsonObj.getInt("balance");
            int vip_level = jsonObj.getInt("vip_level");
            role_ctime = jsonObj.getInt("role_ctime");
            level_ctime = jsonObj.getInt("level_ctime");
            int role_job = jsonObj.getInt("role_job");
            String profession = jsonObj.getString("profession");
            int power = jsonObj.getInt("power");
            String role_gender = jsonObj.getString("roleGender");
            int totalCharge = jsonObj.getInt("totalCharge");
            String guild_name = jsonObj.getString("guild_name");
            int guild_id = jsonObj.getInt("guild_id");
            int guild_titleId = jsonObj.getInt("guild_titleId");
            String guild_titleName = jsonObj.getString("guild_titleName");

            userExtraData.setDataType(dataType);
            userExtraData.setServerId(server_id);
            userExtraData.setServerName(server_name);
            userExtraData.setRoleId(role_id);
            userExtraData.setRoleName(role_name);
            userExtraData.setRoleLevel(role_level);
            userExtraData.setProfessionId(role_job);
            userExtraData.setProfession(profession);
            userExtraData.setPower(power);
            userExtraData.setVip(vip_level);
            userExtraData.setRoleGender(role_gender);

            userExtraData.setPayTotal(totalCharge);
            userExtraData.setRemainCoinNum(balance);

            userExtraData.setPartyId(guild_id);
            userExtraData.setPartyName(guild_name);
            userExtraData.setPartyRoleId(guild_titleId);
            userExtraData.setPartyRoleName(guild_titleName);

            userExtraData.setRoleCreateTime(role_ctime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        userExtraData.setBanlance("0");
        userExtraData.setFriendShip("无");

        // Tests the data type in effect, so UpdateRole's 0 takes the JSON's "update_type".
        if (userExtraData.getDataType() == 4) {

            // level_ctime is read for every data type but used only for type 4.
            userExtraData.setRoleLevelUpTime(level_ctime);
        }

        LmGameLogger.d(logTag, "上报参数:" + GsonUtil.bean2Json(userExtraData));
        return userExtraData;
    }

}
