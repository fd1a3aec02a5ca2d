package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayUnpaidTest extends SdkTestSupport {

    @Test
    public void closedScreenCancelsAndUnpaidAppOrderOnDefaultChannelFails() {
        initSdk();
        PayTest.login(this);
        PayTest.reportRole(this);
        Dialog dialog = PayTest.openPayScreen("cp-closed");
        PayTest.view(dialog, "ylhd_select_pay_close").performClick();
        assertEquals("payFailed:1:支付已取消~", callBack.events.get(callBack.events.size() - 1));
        assertFalse(dialog.isShowing());
        dialog = PayTest.openPayScreen("cp-app");
        assertEquals("6", ((TextView) PayTest.view(dialog, "ylhd_select_pay_money_tv")).getText().toString());
        PayTest.view(dialog, "ylhd_select_pay_btn").performClick();
        waitFor(() -> callBack.has("payFailed:1:订单支付失败"));
        assertFalse(dialog.isShowing());
        assertFalse(callBack.has("paySuccess"));
    }
}
