/*
 * Drives one payment from start to paySuccess under Robolectric against StandInServer. The test
 * initialises the SDK, logs in by device, reports a role, opens the channel dialog and picks 微信.
 * It checks that this hands off to WebViewActivity showing the server's pay page, and that after
 * the server marks the order paid, SDKHelper.onResume delivers paySuccess. The static helpers are
 * reused by the other test classes in this package and must run in the order login, reportRole,
 * openPayScreen, choose, because each waits for the callback the next step depends on. Dialogs are
 * found through Robolectric's list of shown dialogs, and views by resource name looked up at run
 * time.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.pay.virtual.TestParams;
import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.dialog.SelectPayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends SdkTestSupport {

    @Test
    public void h5OrderPaidOnItsPageReachesPaySuccessOnResume() {
        // The nanoTime suffix gives an order id no earlier test used, so markPaid below can only
        // affect this order.
        String orderId = "cp-h5-" + System.nanoTime();
        initSdk();
        login(this);
        reportRole(this);
        Dialog dialog = openPayScreen(orderId);
        choose(dialog, "微信");
        // choose only taps the row; the order is sent only when the dialog's confirm button is
        // clicked.
        view(dialog, "ylhd_select_pay_btn").performClick();
        // The page is started only after the server answers, so the test waits for a queued start;
        // getNextStartedActivity then takes that intent off the queue.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(dialog.isShowing());
        // Robolectric records started intents but does not launch them, so the page is built here
        // from that same intent, with the extras the SDK put in it.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = webView(page.getWindow().getDecorView());
        // ShadowWebView only records the URL without loading it, so this proves only that the SDK
        // pointed the page at the server's pay path with an order number.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(StandInServer.current().getBaseUrl() + "/page/pay?order_no="));
        StandInServer.markPaid(orderId);
        // Paying happens outside the SDK, so the test relies on onResume to make the SDK look at
        // the order again; without this call the wait below times out.
        SDKHelper.onResume();
        waitFor(() -> callBack.has("paySuccess"));
        assertTrue(callBack.events.contains("paySuccess:" + orderId));
        assertFalse(callBack.has("payFailed"));
    }

    /** The SDK's device login from SDKHelper.login. */
    static void login(SdkTestSupport t) {
        // TestParams.set returns the previous value, which finally puts back even if the wait
        // times out, so device login stays switched on only for this call.
        String old = TestParams.set("device_login", "true");
        try {
            SDKHelper.login();
            waitFor(() -> t.callBack.has("loginSuccess"));
        } finally {
            TestParams.set("device_login", old);
        }
    }

    /**
     * Fills every field that the SDK's role checks refuse when empty, in the order
     * ReportChecksTest walks. Role type 1 is answered by the server, so success arrives later and
     * must be waited for.
     */
    static void reportRole(SdkTestSupport t) {
        SDKGameAccountParam role = new SDKGameAccountParam();
        role.setRole_type(1);
        role.setRole_id("r1");
        role.setRole_name("hero");
        role.setRole_level(1);
        role.setServer_id("s1");
        role.setServer_name("server 1");
        role.setCreate_role_time("1");
        role.setMoney("0");
        role.setExperience("0");
        SDKHelper.gameAccount(role);
        waitFor(() -> t.callBack.has("gameAccountSuccess"));
    }

    /** SDKHelper.pay, then the channel screen it shows. */
    static Dialog openPayScreen(String orderId) {
        SDKHelper.pay(payParam(orderId));
        waitFor(() -> selectPayDialog() != null);
        return selectPayDialog();
    }

    static SDKPayParam payParam(String orderId) {
        SDKPayParam param = new SDKPayParam();
        param.setCp_order_id(orderId);
        param.setAmount("6");
        param.setGoods_id("g1");
        param.setGoods_desc("60 gems");
        return param;
    }

    /** Taps the named channel in the channel list. */
    static void choose(Dialog dialog, String name) {
        // A name that matches no row taps nothing and raises no error; if two rows share the name,
        // both are tapped.
        ListView list = view(dialog, "ylhd_select_pay_list");
        // ListView creates row views only during layout, so measuring and laying it out at 600 by
        // 600 makes the rows exist as children. A channel below that height would get no child and
        // would silently not be found.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) view(list.getChildAt(i), "ylhd_select_pay_item_name")).getText().toString())) {
                view(list.getChildAt(i), "ylhd_select_pay_item_layout").performClick();
            }
        }
    }

    /**
     * Returns the first showing SelectPayDialog. Dismissed dialogs stay in getShownDialogs, so the
     * isShowing test skips those from earlier payments in the same test.
     */
    private static Dialog selectPayDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SelectPayDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    static <T extends View> T view(Dialog dialog, String name) {
        return view(dialog.getWindow().getDecorView(), name);
    }

    static <T extends View> T view(View root, String name) {
        // getIdentifier answers 0 for an unknown name, so a misspelt id yields null here and the
        // caller fails on its first use of the view.
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    /**
     * Searches the view tree depth first and returns the first WebView it meets, or null if there
     * is none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }
}
