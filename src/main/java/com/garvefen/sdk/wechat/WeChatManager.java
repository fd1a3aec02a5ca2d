package com.garvefen.sdk.wechat;

import android.app.Activity;
import android.text.TextUtils;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.SDKShareParam;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.util.LogUtil;
import com.garvefen.sdk.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat authorization (login, bind) and web page sharing through the WeChat app. The requests go
 * to WeChat; WeChat's answers come back through {@link #onResp(BaseResp)}, which the app's WeChat
 * entry activity calls.
 */
public class WeChatManager implements SDKController.RespListener {

    private static final String TAG = "WeChatManager";
    private static final String AUTH_SCOPE = "snsapi_userinfo";

    private static WeChatManager instance;

    private IWXAPI api;
    private String apiAppId;
    private BindListener authListener;
    private ShareListener shareListener;

    public static synchronized WeChatManager getInstance() {
        if (instance == null) {
            instance = new WeChatManager();
        }
        return instance;
    }

    /**
     * WeChat login: the listener gets the authorization code.
     */
    public void login(BindListener listener) {
        sendAuth("login", listener);
    }

    /**
     * Binds WeChat to the current account: the listener gets the authorization code.
     */
    public void bind(BindListener listener) {
        sendAuth("bind", listener);
    }

    /**
     * Shares a web page to a WeChat chat.
     */
    public void share(SDKShareParam param, ShareListener listener) {
        IWXAPI wxApi = getApi();
        if (wxApi == null || param == null || TextUtils.isEmpty(param.getUrl())) {
            listener.onError();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = param.getUrl();
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = param.getTitle();
        message.description = param.getDescription();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        shareListener = listener;
        if (!wxApi.sendReq(req)) {
            shareListener = null;
            listener.onError();
        }
    }

    private void sendAuth(String state, BindListener listener) {
        IWXAPI wxApi = getApi();
        if (wxApi == null) {
            listener.onError();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = AUTH_SCOPE;
        req.state = state;
        authListener = listener;
        if (!wxApi.sendReq(req)) {
            authListener = null;
            listener.onError();
        }
    }

    /**
     * The WeChat API for the app id the init response gave, or null when WeChat cannot be used
     * (no app id, no activity, WeChat not installed).
     */
    private IWXAPI getApi() {
        Activity activity = SDKController.getInstance().getActivity();
        SDKInitInfo initInfo = DeviceCache.getInstance().getInitInfo();
        if (activity == null || activity.isFinishing() || initInfo == null
                || TextUtils.isEmpty(initInfo.getWx_appid())) {
            LogUtil.error(TAG, "WeChat app id not configured");
            return null;
        }
        String appId = initInfo.getWx_appid();
        if (api == null || !appId.equals(apiAppId)) {
            api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
            api.registerApp(appId);
            apiAppId = appId;
        }
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(activity, "请先安装微信~");
            return null;
        }
        return api;
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            BindListener listener = authListener;
            authListener = null;
            if (listener == null) {
                return;
            }
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onSuccess(((SendAuth.Resp) resp).code);
            } else {
                listener.onError();
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            ShareListener listener = shareListener;
            shareListener = null;
            if (listener == null) {
                return;
            }
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onSuccess();
            } else {
                listener.onError();
            }
        }
    }
}
