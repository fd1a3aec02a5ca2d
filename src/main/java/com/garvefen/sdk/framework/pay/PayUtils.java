/*
 * Starts a payment in one of two third-party apps and reports back through a VoidCallback. aliPay
 * runs the blocking Alipay SDK call on a new thread and posts the outcome through a main-looper
 * Handler. weChatPay parses the server's JSON into a PayReq and hands it to WeChat on the calling
 * thread, calling back before it returns.
 */
package com.garvefen.sdk.framework.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.util.LogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hands an order the server created to the Alipay or WeChat app. The callback only says whether
 * the pay app took the order; whether it was paid is asked from the server afterwards.
 */
public class PayUtils {

    private static final String TAG = "PayUtils";
    private static final String ALIPAY_SUCCESS = "9000";
    private static final String ALIPAY_CANCEL = "6001";

    /**
     * aliPay uses this handler to bring its result back onto the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Alipay app payment. The Alipay call blocks until the player is done, so it runs on a worker
     * thread; the callback runs on the main thread.
     *
     * @param orderInfo the signed order string from the server
     */
    public static void aliPay(final Activity activity, final String orderInfo, final VoidCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                // A missing key yields null, which matches neither status constant, so the result
                // falls to the failure branch with the default message.
                Map<String, String> result = payTask.payV2(orderInfo, true);
                final String status = result.get("resultStatus");
                final String memo = result.get("memo");
                LogUtil.debug(TAG, "aliPay result: " + result);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the success status calls onSuccess. Cancel gets its own message,
                        // and any other status shows Alipay's memo, or a generic failure message
                        // if the memo is empty.
                        if (ALIPAY_SUCCESS.equals(status)) {
                            callback.onSuccess();
                        } else if (ALIPAY_CANCEL.equals(status)) {
                            callback.onError("支付已取消~");
                        } else {
                            callback.onError(TextUtils.isEmpty(memo) ? "支付失败~" : memo);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * WeChat app payment.
     *
     * @param payData JSON of the WeChat pay parameters from the server: appid, partnerid,
     *                prepayid, package, noncestr, timestamp, sign
     */
    public static void weChatPay(Activity activity, String payData, VoidCallback callback) {
        PayReq req = new PayReq();
        try {
            // getString throws when a key is missing, so a single absent field lands in the catch,
            // reports a parameter error and never reaches WeChat.
            JSONObject json = new JSONObject(payData);
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
        } catch (Exception e) {
            LogUtil.error(TAG, "weChatPay data: " + e);
            callback.onError("支付参数错误~");
            return;
        }
        // The API object is created with the appId taken from the pay data and is registered
        // before use.
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), req.appId, true);
        api.registerApp(req.appId);
        if (!api.isWXAppInstalled()) {
            callback.onError("请先安装微信~");
            return;
        }
        // A true result from sendReq means WeChat accepted the request for launch, not that the
        // payment finished.
        if (api.sendReq(req)) {
            callback.onSuccess();
        } else {
            callback.onError("微信支付调起失败~");
        }
    }
}
