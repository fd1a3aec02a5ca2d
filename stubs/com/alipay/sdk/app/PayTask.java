// Stand-in for the Alipay app-payment SDK (not available here): there is no Alipay wallet on this
// host, so an order is never paid unless a test says the next one is.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static boolean paid = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests: whether the player pays the orders from now on.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Pays the signed order string. Blocks like the real call; must not run on the main thread.
     *
     * @return resultStatus 9000 paid, 4000 order not paid (or invalid), plus memo
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (activity == null || TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单信息错误");
        } else if (paid) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
        }
        return result;
    }
}
