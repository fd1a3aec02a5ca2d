/*
 * Runs an in-game purchase from validation to the final result reported to the game. startPay
 * checks the SDK state and the order, remembers the order in payParam, then loads the enabled pay
 * channels and shows a picker; payWithChannel creates the order and hands it to a web page, a
 * payment app or a URL scheme. The paying flag is raised once an order is created so
 * queryPayStatus can later ask the server for the outcome. onPaySuccess and notifyPayFailed lower
 * it again while reporting to SDKCallBack and the event tracker with the last recorded channel
 * name.
 */
package com.garvefen.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garvefen.sdk.SDKCallBack;
import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.api.ApiService;
import com.garvefen.sdk.bean.OrderStatus;
import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.bean.PayResponse;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.framework.pay.PayUtils;
import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.dialog.SelectPayDialog;
import com.garvefen.sdk.util.ActivityEventUtil;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.sdk.util.SdkStartUtil;

import java.util.List;

public class PayManager {

    /**
     * Channel name used in pay result events; set to the first listed channel when the config
     * loads and replaced when a channel is chosen.
     */
    private String channelName;
    /**
     * Last order that passed startPay validation; it is not cleared after a result, so later
     * events still refer to it.
     */
    private SDKPayParam payParam;
    /**
     * True from order creation until a success or failure is reported; queryPayStatus does nothing
     * while it is false.
     */
    private boolean paying;

    /**
     * Asks the server for the remembered order's status. Status 2 reports success; status 1 and
     * any other value report failure with code 1, each with its own message, and every outcome
     * clears paying.
     */
    public void queryPayStatus() {
        if (!paying || payParam == null) {
            return;
        }
        ApiService.queryOrderStatus(payParam.getCp_order_id(), new JsonCallback<OrderStatus>() {
            @Override
            public void onResponse(OrderStatus data) {
                if (data.getStatus() == 2) {
                    onPaySuccess();
                } else if (data.getStatus() == 1) {
                    failPayWithMessage("支付失败~");
                } else {
                    failPayWithMessage("支付已经进行，需要等待支付结果~");
                }
            }

            @Override
            public void onError(int code, String message) {
                notifyPayFailed(code, message);
            }
        });
    }

    /**
     * Tells the game the stored cp_order_id, then clears paying and records a successful pay
     * event.
     */
    public void onPaySuccess() {
        if (payParam == null) {
            return;
        }
        String orderID = payParam.getCp_order_id();
        if (getCallBack() != null) {
            getCallBack().paySuccess(orderID);
        }
        paying = false;
        ActivityEventUtil.onPayResult(true, channelName, payParam);
    }

    public SDKCallBack getCallBack() {
        return SDKController.getInstance().getCallBack();
    }

    /**
     * Validation runs in a fixed order and stops at the first problem, each failure going through
     * failPayWithMessage with code 1; role data must already be in DeviceCache. Only after all
     * checks pass is the order remembered and the start event fired. The SDK channel flow then
     * runs only if startPayCheck hands control back through onError.
     */
    public void startPay(final SDKPayParam param) {
        if (!SDKController.getInstance().isInitialized()) {
            failPayWithMessage("SDK尚未初始化成功");
            return;
        }
        if (SDKController.getInstance().isNotLoggedIn()) {
            failPayWithMessage("SDK尚未登录");
            return;
        }
        if (param == null) {
            failPayWithMessage("支付对象不能为空！");
            return;
        }
        if (TextUtils.isEmpty(param.getCp_order_id())) {
            failPayWithMessage("订单号不能为空！");
            return;
        }
        if (TextUtils.isEmpty(param.getAmount())) {
            failPayWithMessage("商品价格不能为空！");
            return;
        }
        if (TextUtils.isEmpty(param.getGoods_id())) {
            failPayWithMessage("商品ID不能为空！");
            return;
        }
        if (TextUtils.isEmpty(param.getGoods_desc())) {
            failPayWithMessage("商品描述不能为空！");
            return;
        }
        final SDKGameAccountParam cacheAccount = DeviceCache.getInstance().getGameAccount();
        if (cacheAccount == null) {
            failPayWithMessage("角色信息未上传！");
            return;
        }
        payParam = param;
        ActivityEventUtil.onPayStart(param);
        SdkStartUtil.startPayCheck(param, cacheAccount, new SdkStartUtil.ErrorCallback() {
            @Override
            public void onError() {
                loadPayConfig(param, cacheAccount);
            }
        });
    }

    private void loadPayConfig(final SDKPayParam param, final SDKGameAccountParam cacheAccount) {
        ApiService.payConfig(param.getAmount(), new JsonCallback<PayConfig>() {
            @Override
            public void onResponse(PayConfig data) {
                // Example: charging enabled with an empty or missing config_info fails; with two
                // channels, the first name is recorded and both go to the picker.
                if (data.is_enable_charge()) {
                    List<PayConfig.ListBean> configList = data.getConfig_info();
                    if (configList == null || configList.size() <= 0) {
                        failPayWithMessage("支付方式列表为空~");
                    } else {
                        channelName = configList.get(0).getName();
                        SelectPayDialog.showSelectPay(configList, param, cacheAccount);
                    }
                } else {
                    failPayWithMessage("支付尚未开启~");
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                notifyPayFailed(errCode, errMsg);
            }
        });
    }

    /**
     * Records the chosen channel, then asks the server to create the order.
     */
    public void payWithChannel(final PayConfig.ListBean channel, final SDKPayParam param, final SDKGameAccountParam gameAccount, final VoidCallback callback) {
        channelName = channel.getName();
        ApiService.createOrder(channel, param, gameAccount, new JsonCallback<PayResponse>() {
            @Override
            public void onResponse(PayResponse data) {
                // Set before dispatch so queryPayStatus can check the order once the player
                // returns.
                paying = true;
                Activity activity = SDKController.getInstance().getActivity();
                switch (data.getType()) {
                    // The web page gets the entire response as JSON with type 1; the callback
                    // succeeds as soon as the activity is launched.
                    case "h5":
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("title", "支付");
                        intent.putExtra("type", 1);
                        intent.putExtra("json", GsonUtil.bean2Json(data));
                        activity.startActivity(intent);
                        callback.onSuccess();
                        break;
                    case "app":
                        // The payment SDK is picked by the channel name's prefix, Alipay or
                        // WeChat, and the payment utility receives the caller's callback.
                        if (channel.getName().startsWith("支付宝")) {
                            PayUtils.aliPay(activity, data.getUrl(), callback);
                        } else if (channel.getName().startsWith("微信")) {
                            PayUtils.weChatPay(activity, data.getUrl(), callback);
                        }
                        break;
                    case "schemes":
                        // startActivity throws when no installed app handles the URL, and that
                        // becomes an error message for the caller.
                        try {
                            Intent viewIntent = new Intent();
                            viewIntent.setAction(Intent.ACTION_VIEW);
                            viewIntent.setData(Uri.parse(data.getUrl()));
                            activity.startActivity(viewIntent);
                            callback.onSuccess();
                        } catch (Exception e) {
                            callback.onError("应用打开失败，可能未安装此应用~");
                        }
                        break;
                    case "close":
                        // No further step is taken: the payment is reported as successful at once.
                        onPaySuccess();
                        callback.onSuccess();
                        break;
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // For these two codes a fixed message replaces the server text and asks the player
                // to choose another channel.
                if (errCode == 50040) {
                    callback.onError("此支付方式下单失败，请更换支付方式~");
                } else if (errCode == 50041) {
                    callback.onError("平台币余额不足，请更换支付方式~");
                } else if (errCode == 50082 || errCode == 50083 || errCode == 50084) {
                    // These codes also show the message in a dialog
                    AlertDialog.showAntiAddiction(false, errMsg);
                    callback.onError(errMsg);
                } else {
                    callback.onError(errMsg);
                }
            }
        });
    }

    /**
     * Always notifies the game and clears paying; the pay result event is skipped only while no
     * order has passed validation yet.
     */
    public void notifyPayFailed(int code, String msg) {
        if (getCallBack() != null) {
            getCallBack().payFailed(code, msg);
        }
        paying = false;
        if (payParam == null) {
            return;
        }
        ActivityEventUtil.onPayResult(false, channelName, payParam);
    }

    public void failPayWithMessage(String errorMsg) {
        notifyPayFailed(1, errorMsg);
    }
}
