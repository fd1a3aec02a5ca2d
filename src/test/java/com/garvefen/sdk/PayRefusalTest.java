/*
 * Checks that SDKHelper.pay refuses each unmet precondition with its own payFailed message. The
 * order is: before a successful init, before login, a null parameter, each empty required field,
 * and finally a valid parameter before role data is uploaded. The payFailed events are collected
 * in order and compared as one list, so each call must add exactly one refusal.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;

import com.garvefen.pay.virtual.TestParams;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.dialog.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayRefusalTest extends SdkTestSupport {

    @Test
    public void startPayRefusesEachMissingPreconditionWithItsMessage() {
        // A wrong product_key makes init fail and show its alert, so the first pay call meets an
        // uninitialised SDK.
        String old = TestParams.set("product_key", "wrong");
        try {
            SDKHelper.init(activity, callBack);
            waitFor(() -> AlertDialog.getInstance() != null && AlertDialog.getInstance().isShowing());
        } finally {
            TestParams.set("product_key", old);
        }
        SDKHelper.pay(PayTest.payParam("cp1"));
        // After a good init but no login, the next pay call must fail the login check.
        initSdk();
        SDKHelper.pay(PayTest.payParam("cp1"));
        // After login, each call clears one earlier fault so that only the next check fires. The
        // last, complete parameter must stop at the role-data check.
        PayTest.login(this);
        SDKHelper.pay(null);
        SDKHelper.pay(param("", "6", "g1", "gems"));
        SDKHelper.pay(param("cp1", "", "g1", "gems"));
        SDKHelper.pay(param("cp1", "6", "", "gems"));
        SDKHelper.pay(param("cp1", "6", "g1", ""));
        SDKHelper.pay(PayTest.payParam("cp1"));
        List<String> refusals = new ArrayList<>();
        for (String e : callBack.events) {
            if (e.startsWith("payFailed")) {
                refusals.add(e);
            }
        }
        assertEquals(Arrays.asList("payFailed:1:SDK尚未初始化成功", "payFailed:1:SDK尚未登录", "payFailed:1:支付对象不能为空！",
                "payFailed:1:订单号不能为空！", "payFailed:1:商品价格不能为空！", "payFailed:1:商品ID不能为空！",
                "payFailed:1:商品描述不能为空！", "payFailed:1:角色信息未上传！"), refusals);
    }

    /**
     * Sets only the four fields the checks read, so each call can leave exactly one of them empty.
     */
    private static SDKPayParam param(String orderId, String amount, String goodsId, String desc) {
        SDKPayParam param = new SDKPayParam();
        param.setCp_order_id(orderId);
        param.setAmount(amount);
        param.setGoods_id(goodsId);
        param.setGoods_desc(desc);
        return param;
    }
}
