/*
 * Robolectric tests that list the ThirdUser plugin in the SDK config and check that game calls
 * made through SDKHelper reach the channel SDK. They read what that SDK logs under the tag MwkjSDK
 * and which events arrive on the test callback. The first test walks one session in order: init,
 * login, role report, payments, logout, a second login with the float on, and exit, and each step
 * waits for its callback before the next one starts. The second test checks that application and
 * activity lifecycle calls are forwarded.
 */
package com.garvefen.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fenlafen.common.MwkjSDK;
import com.fenlafen.config.AppConfig;
import com.garvefen.pay.virtual.TestParams;
import com.garvefen.sdk.SDKHelper;
import com.garvefen.sdk.SdkTestSupport;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class ThirdChannelTest extends SdkTestSupport {

    @Before
    public void listThirdUser() {
        TestParams.load("<config><plugins><plugin name=\"com.garvefen.pay.ThirdUser\"/></plugins></config>");
    }

    @Test
    public void gameCallsRunThroughTheChannel() {
        initSdk();
        String uid = login();

        SDKHelper.gameAccount(role());
        waitFor(() -> callBack.has("gameAccountSuccess"));
        // role_type 1 from role() shows up in the channel log as type=2, so this checks the
        // mapping as well as the forwarding.
        assertTrue(channelLogged("setExtData uid=fl") && channelLogged("type=2 roleid=r1 rolename=Hero level=7"));

        SDKHelper.pay(order("o1"));
        // The amount 6.5 reaches the channel as 650, a factor of 100.
        waitFor(() -> channelLogged("payment PaymentInfo{cporderid=o1, amount=650,"));
        SDKPayParam bad = order("o3");
        bad.setAmount("six");
        SDKHelper.pay(bad);
        waitFor(() -> callBack.has("payFailed:6:"));
        // Only one pay event is expected: o1 gives no callback on its own, and the unparsable
        // amount "six" gives the payFailed one.
        assertEquals(1, callBack.events.stream().filter(e -> e.startsWith("pay")).count());
        // setPaid(true) makes the channel report o2 as paid; it is reset in finally so later tests
        // start unpaid.
        MwkjSDK.setPaid(true);
        try {
            SDKHelper.pay(order("o2"));
            waitFor(() -> callBack.has("paySuccess:o2"));
        } finally {
            MwkjSDK.setPaid(false);
        }

        SDKHelper.logout();
        waitFor(() -> callBack.has("logoutSuccess"));
        callBack.events.clear();
        AppConfig.is_sdk_float_on = "1";
        try {
            // Logging in again after logout must give a different uid, and with the float flag set
            // first, showFloat must be logged; the flag is set back afterwards.
            assertNotEquals(uid, login());
            assertTrue(channelLogged("showFloat uid=fl"));
        } finally {
            AppConfig.is_sdk_float_on = "0";
        }

        SecurityManager old = System.getSecurityManager();
        // NoExit turns the SDK's System.exit into a SecurityException, which surfaces from the
        // waiting loop; without it the exit would end the test JVM.
        System.setSecurityManager(new NoExit());
        try {
            SDKHelper.exit();
            assertThrows(SecurityException.class, () -> waitFor(() -> false));
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(callBack.has("exit") && activity.isFinishing());
    }

    @Test
    public void channelSdkStartsWithTheAppAndFollowsTheActivity() {
        assertTrue(channelLogged("onApplicationOnCreate com.garvefen.demo"));
        initSdk();
        SDKHelper.onStart();
        SDKHelper.onResume();
        SDKHelper.onPause();
        SDKHelper.onStop();
        SDKHelper.onRestart();
        SDKHelper.onDestroy();
        for (String step : new String[]{"onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy"}) {
            assertTrue(step, channelLogged(step + " "));
        }
    }

    private String login() {
        SDKHelper.login();
        waitFor(() -> callBack.has("loginSuccess"));
        // The uid is the second colon-separated field of the first loginSuccess event.
        String uid = callBack.events.stream().filter(e -> e.startsWith("loginSuccess")).findFirst().get().split(":")[1];
        return uid;
    }

    private static boolean channelLogged(String text) {
        return ShadowLog.getLogsForTag("MwkjSDK").stream().anyMatch(l -> l.msg.contains(text));
    }

    private static SDKGameAccountParam role() {
        SDKGameAccountParam p = new SDKGameAccountParam();
        p.setRole_type(1);
        p.setRole_id("r1");
        p.setRole_name("Hero");
        p.setRole_level(7);
        p.setServer_id("s1");
        p.setServer_name("S1");
        p.setCreate_role_time("1");
        p.setMoney("0");
        p.setExperience("0");
        return p;
    }

    private static SDKPayParam order(String id) {
        SDKPayParam p = new SDKPayParam();
        p.setCp_order_id(id);
        p.setAmount("6.5");
        p.setGoods_id("g1");
        p.setGoods_desc("60 gems");
        p.setExt("x");
        return p;
    }

    private static class NoExit extends SecurityManager {
        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }

        /**
         * Allowing every other permission keeps NoExit from blocking anything but exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }
    }
}
