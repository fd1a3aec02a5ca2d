/*
 * Adapts the fusion channel contract to the static SDKHelper API for the yile channel. Application
 * hooks are forwarded because the class implements Appication, and Activity hooks are forwarded
 * one for one, some skipping null arguments. initChannel registers a single NewSDKCallBack that
 * receives every later asynchronous result. loginChannel, payChannel and exitChannel each store
 * their listener in a field (payChannel also stores its order id) before making the SDKHelper
 * call, so the callback reports to whichever listener the latest call stored. Results therefore
 * reach listeners only if initChannel ran first and registered that callback.
 */
package fusion.sdk.channel.yile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.garvefen.sdk.NewSDKCallBack;
import com.garvefen.sdk.SDKHelper;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKLoginUser;
import com.garvefen.sdk.bean.SDKPayParam;

import fusion.lm.communal.CallbackManager;
import fusion.lm.communal.primary.PolymerChannelSdk;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.PermissionHelper;
import fusion.lm.means.callback.Appication;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;

public class YiLe extends PolymerChannelSdk implements Appication {
    private static final String TAG = "yile-sdk";
    /**
     * Set by payChannel and replaced by each new payment; paySuccess and payFailed skip reporting
     * while it is null.
     */
    private payListener mPayListener;
    /**
     * Set by loginChannel; the same listener also receives logoutSuccess, so a logout result is
     * not reported if no login was started.
     */
    private loginStateListener mLoginStateListener;
    /**
     * Set by exitChannel and confirmed from the exit callback.
     */
    private dialogListener mDialogListener;
    /**
     * Fusion order id of the latest payChannel call; pay result messages use it, so a result
     * arriving after a newer payment started names the newer order.
     */
    private String mOrder;


    @Override
    protected void changeLogo(String s) {

    }

    @Override
    public int getChannelId() {
        return 1024;
    }

    @Override
    public String getChannelName() {
        return "yile";
    }

    @Override
    public String getChannelVersion() {
        return "1.3.5";
    }

    @Override
    public void onCreate(Application application) {
        SDKHelper.appOnCreate(application);
    }

    @Override
    public void onTerminate(Application application) {

    }

    @Override
    public void onAttachBaseContext(Application application, Context newBase) {
        SDKHelper.appAttachBaseContext(application);
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        SDKHelper.appOnConfigurationChanged(application, newConfig);
    }

    @Override
    protected void initChannel(Activity activity, initListener initListener) {
        LmGameLogger.i(TAG,"initChannel");
        // This callback object handles results of init, login, role upload, chat upload, logout,
        // payment and exit for every later call.
        SDKHelper.init(activity, new NewSDKCallBack() {

            @Override
            public void initSuccess() {
                LmGameLogger.i(TAG,"初始化成功");
                // On success the shared CallbackManager.sdkCallBack receives the fixed code 108109
                // with "onClickOk" before initListener is told, and initSuc gets null.
                CallbackManager.sdkCallBack.callback(108109,"onClickOk");
                if(initListener != null){
                    initListener.initSuc(null);
                }
            }

            @Override
            public void initFailed(int statusCode, String message) {
               LmGameLogger.e(TAG,"初始化失败："+"code="+statusCode+"  msg="+message);
               if(initListener != null){
                   initListener.initFailed("初始化失败："+"code="+statusCode+"  msg="+message);
               }
            }

            @Override
            public void loginSuccess(SDKLoginUser sdkLoginUser) {
                LmGameLogger.i(TAG,"登录成功:"+sdkLoginUser.toString());
                // Copies three fields into a string map; login_time is turned into text by
                // concatenation, so a value 42 becomes "42", and onLoginSuc gets null as its
                // second argument.
                HashMap<String,String> loginData = new HashMap<>();
                loginData.put("login_time",sdkLoginUser.getLogin_time()+"");
                loginData.put("uid",sdkLoginUser.getUid());
                loginData.put("token",sdkLoginUser.getToken());
                if(mLoginStateListener != null){
                    mLoginStateListener.onLoginSuc(loginData,null);
                }
            }

            @Override
            public void loginFailed(int statusCode, String message) {
                LmGameLogger.e(TAG,"登录失败："+"code="+statusCode+"  msg="+message);
                if(mLoginStateListener != null){
                    // The listener gets only the fixed text; the status code and message go to the
                    // log alone.
                    mLoginStateListener.onLoginFailed("登录失败：");
                }
            }

            @Override
            public void gameAccountSuccess() {
                LmGameLogger.i(TAG,"上传角色成功");
            }

            @Override
            public void gameAccountFailed(int statusCode, String message) {
                LmGameLogger.e(TAG,"上传角色失败："+"code="+statusCode+"  msg="+message);
            }

            @Override
            public void chatSuccess() {
                LmGameLogger.i(TAG,"上传聊天成功");
            }

            @Override
            public void chatFailed(int statusCode, String message) {
                LmGameLogger.e(TAG,"上传聊天失败："+"code="+statusCode+"  msg="+message);
            }

            @Override
            public void logoutSuccess() {
                LmGameLogger.i(TAG,"退出登录成功");
                if(mLoginStateListener != null){
                    mLoginStateListener.onLogout(true);
                }
            }

            @Override
            public void logoutFailed(int statusCode, String message) {
                LmGameLogger.e(TAG,"退出登录失败："+"code="+statusCode+"  msg="+message);
            }

            @Override
            public void paySuccess(String orderID) {
                LmGameLogger.i(TAG,"支付成功："+orderID);
                if(mPayListener != null){
                    // The reported text uses mOrder, the id stored by payChannel; the orderID
                    // argument is only logged.
                    mPayListener.onPaySuc("支付成功："+mOrder);
                }
            }

            @Override
            public void payFailed(int statusCode, String message) {
                LmGameLogger.e(TAG,"支付失败："+mOrder+"，code="+statusCode+"，msg="+message);
                if(mPayListener != null){
                    mPayListener.onPayFail("支付失败："+mOrder+"，code="+statusCode+"，msg="+message);
                }
            }

            @Override
            public void exit() {
                LmGameLogger.e(TAG,"退出应用");
                // The exit callback is treated as confirmation: the listener from exitChannel gets
                // clickConfirm.
                if(mDialogListener != null){
                    mDialogListener.clickConfirm();
                }
            }
        });
    }

    @Override
    protected void loginChannel(Activity activity, loginStateListener loginStateListener) {
        LmGameLogger.i(TAG,"开始调用loginChannel");
        this.mLoginStateListener = loginStateListener;
        SDKHelper.login();
    }

    @Override
    protected void logoutChannel(Activity activity, boolean b) {
        // The boolean argument is unused; the result arrives later through logoutSuccess or
        // logoutFailed.
        SDKHelper.logout();
    }

    @Override
    protected void submitChannelData(Activity activity, FusionUserExtraData fusionUserExtraData) {
        SDKGameAccountParam gameAccountParam = new SDKGameAccountParam();
        // Maps the fusion data type to the role_type SDKHelper gets: 2 stays 2, 3 becomes 1, 4
        // becomes 3, and any other value becomes 4, so dataType 3 sends role_type 1.
        switch (fusionUserExtraData.getDataType()) {
            //角色数据类型
            case 2:
                gameAccountParam.setRole_type(2);
                break;
            case 3:
                gameAccountParam.setRole_type(1);
                break;
            case 4:
                gameAccountParam.setRole_type(3);
                break;
            default:
                gameAccountParam.setRole_type(4);
                break;
        }
        gameAccountParam.setRole_id(fusionUserExtraData.getRoleId());
        gameAccountParam.setRole_name(fusionUserExtraData.getRoleName());
        gameAccountParam.setRole_level(fusionUserExtraData.getRoleLevel());
        gameAccountParam.setServer_id(fusionUserExtraData.getServerId());
        gameAccountParam.setServer_name(fusionUserExtraData.getServerName());
        // Numeric values are sent as text by concatenating them with an empty string.
        gameAccountParam.setCreate_role_time(fusionUserExtraData.getRoleCreateTime() +"");
        //角色当前的钻石数量
        gameAccountParam.setMoney(fusionUserExtraData.getRemainCoinNum() + "");
        //固定传1
        gameAccountParam.setExperience("1");
        SDKHelper.gameAccount(gameAccountParam);
    }

    @Override
    protected void payChannel(Activity activity, FusionPayParams fusionPayParams, payListener payListener) {
        LmGameLogger.i(TAG,"开始支付");
        // Listener and order id are stored before SDKHelper.pay because the result comes back
        // asynchronously through the init callback, which needs both.
        this.mPayListener = payListener;
        SDKPayParam sdkPayParam = new SDKPayParam();
        mOrder = fusionPayParams.getFusionOrder().getOrder_id();
        sdkPayParam.setCp_order_id(mOrder);
        // The cast to float happens before dividing by 100, so the fraction is kept: a total price
        // of 648 becomes 6.48 and the text "6.48", while 600 becomes "6.0".
        sdkPayParam.setAmount((float) fusionPayParams.getTotalPrice()/100+"");
        sdkPayParam.setGoods_id(fusionPayParams.getProductId());
        sdkPayParam.setGoods_desc(fusionPayParams.getProductDesc());
        sdkPayParam.setExt(fusionPayParams.getExtension());
        SDKHelper.pay(sdkPayParam);
    }

    @Override
    protected boolean exitChannel(Activity activity, dialogListener dialogListener) {
        this.mDialogListener = dialogListener;
        // Returns true at once; the actual exit outcome arrives later through the exit callback.
        SDKHelper.exit();
        return true;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SDKHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // Null configurations are not forwarded, and onNewIntent likewise drops null intents.
        if (newConfig != null) {
            SDKHelper.onConfigurationChanged(newConfig);
        }
    }

    /**
     * These events, like save state, focus, back press and terminate, are accepted here and
     * dropped.
     */
    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {
        SDKHelper.onStart();
    }

    @Override
    public void onPause(Activity activity) {
        SDKHelper.onPause();
    }

    @Override
    public void onResume(Activity activity) {
        SDKHelper.onResume();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (intent != null) {
            SDKHelper.onNewIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying PermissionHelper.REQUEST_CODE also go to PermissionHelper, and every
        // result, matching or not, is then forwarded to SDKHelper.
        if (requestCode == PermissionHelper.REQUEST_CODE) {
            PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        SDKHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStop(Activity activity) {
        SDKHelper.onStop();
    }

    @Override
    public void onRestart(Activity activity) {
        SDKHelper.onRestart();
    }


    @Override
    public void onDestroy(Activity activity) {
        // The base class only logs, before SDKHelper.onDestroy.
        super.onDestroy(activity);
        SDKHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }


}
