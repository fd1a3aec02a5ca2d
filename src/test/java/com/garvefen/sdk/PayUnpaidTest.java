/*
 * Runs one session through the ways a payment ends other than the web page, changing
 * StandInServer's pay_channels and wx_appid settings in place between orders. Closing the channel
 * dialog reports a cancel, and confirming the preselected channel reports an order failure. A
 * 'schemes' channel starts an ACTION_VIEW intent with a URL from the server, while a 'close'
 * channel pays at once. A WeChat 'app' channel refuses while the WeChat package is missing; once
 * it is installed, the order stays unpaid and onResume reports payFailed.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.garvefen.gson.JsonArray;
import com.garvefen.gson.JsonObject;
import com.garvefen.sdk.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayUnpaidTest extends SdkTestSupport {

    @Test
    public void closedScreenCancelsUnpaidAppOrderFailsSchemeOpensCloseAnswerPaysAndWeChatAppStaysUnpaid() {
        initSdk();
        PayTest.login(this);
        PayTest.reportRole(this);
        Dialog dialog = PayTest.openPayScreen("cp-closed");
        PayTest.view(dialog, "ylhd_select_pay_close").performClick();
        // Reads only the last event, because init, login and role events are still in the list.
        // Cancelling is reported during the click itself, so no wait is needed.
        assertEquals("payFailed:1:支付已取消~", callBack.events.get(callBack.events.size() - 1));
        assertFalse(dialog.isShowing());
        dialog = PayTest.openPayScreen("cp-app");
        // The amount set by PayTest.payParam, "6", is expected back unchanged in the dialog.
        assertEquals("6", ((TextView) PayTest.view(dialog, "ylhd_select_pay_money_tv")).getText().toString());
        // No channel is tapped here, so the dialog's preselected channel is the one sent.
        PayTest.view(dialog, "ylhd_select_pay_btn").performClick();
        waitFor(() -> callBack.has("payFailed:1:订单支付失败"));
        assertFalse(dialog.isShowing());
        assertFalse(callBack.has("paySuccess"));

        // settings is the live object the server answers from, so entries added here show up in
        // the next channel dialog without restarting anything.
        JsonArray channels = StandInServer.current().settings.getAsJsonArray("pay_channels");
        channels.add(GsonUtil.json2Bean("{name:'云闪付',type:'schemes',is_default:0,image:''}", JsonObject.class));
        channels.add(GsonUtil.json2Bean("{name:'平台币',type:'close',is_default:0,image:''}", JsonObject.class));
        dialog = PayTest.openPayScreen("cp-scheme");
        PayTest.choose(dialog, "云闪付");
        PayTest.view(dialog, "ylhd_select_pay_btn").performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("alipays://platformapi/startapp?order_no="));
        dialog = PayTest.openPayScreen("cp-close");
        PayTest.choose(dialog, "平台币");
        PayTest.view(dialog, "ylhd_select_pay_btn").performClick();
        waitFor(() -> callBack.has("paySuccess"));
        assertTrue(callBack.events.contains("paySuccess:cp-close"));

        // Index 1 is from the original list, since the two entries added above come after it; the
        // test relies on it being the 微信 row chosen below.
        channels.get(1).getAsJsonObject().addProperty("type", "app");
        StandInServer.current().settings.addProperty("wx_appid", "wx-demo");
        dialog = PayTest.openPayScreen("cp-wechat-absent");
        PayTest.choose(dialog, "微信");
        PayTest.view(dialog, "ylhd_select_pay_btn").performClick();
        waitFor(() -> callBack.has("payFailed:1:请先安装微信~"));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        // Cleared so that the has checks below see only this order's results, not the earlier
        // refusal.
        callBack.events.clear();
        Dialog sent = PayTest.openPayScreen("cp-wechat");
        PayTest.choose(sent, "微信");
        PayTest.view(sent, "ylhd_select_pay_btn").performClick();
        // The dialog closing is the only sign the order went out, because no callback arrives at
        // this point.
        waitFor(() -> !sent.isShowing());
        assertFalse(callBack.has("payFailed"));
        // Nothing was marked paid on the server, so onResume reports payFailed, and paySuccess
        // must not appear.
        SDKHelper.onResume();
        waitFor(() -> callBack.has("payFailed"));
        assertFalse(callBack.has("paySuccess"));
    }
}
