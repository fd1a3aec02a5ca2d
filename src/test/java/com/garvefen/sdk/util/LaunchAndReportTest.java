/*
 * Robolectric tests for the splash privacy screen and for report components. The first drives
 * SplashActivity: its agreement link opens WebViewActivity, cancel only toasts, confirm stores
 * agreement and hands off to demo.MainActivity, and a later splash goes straight to the game. The
 * second registers the Events recorder in ReportFactory's params list, initialises components,
 * logs in by device, submits a role and starts a pay, then checks the exact order of recorded
 * callbacks. Events.seen is static and never cleared, so that equality holds only while no other
 * test feeds it.
 */
package com.garvefen.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.garvefen.gson.Gson;
import com.garvefen.pay.PreferencesUtil;
import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.TestParams;
import com.garvefen.report.IReport;
import com.garvefen.report.ReportFactory;
import com.garvefen.report.ReportParams;
import com.garvefen.sdk.SDKHelper;
import com.garvefen.sdk.SdkTestSupport;
import com.garvefen.sdk.android.activity.SplashActivity;
import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndReportTest extends SdkTestSupport {

    @Test
    public void privacyScreenShowsOnceThenTheGameStartsStraightAway() {
        // setup() runs create, start and resume, so the privacy views are laid out before they are
        // looked up.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // first_content holds the agreement text; the next line clicks its first ClickableSpan,
        // which the test treats as the agreement link.
        TextView content = splash.findViewById(MResource.getId(splash, "first_content"));
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        // getNextStartedActivity removes the intent it returns, so the game intent checked later
        // is the next one queued.
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(BCSDK.getInstance().getSDKParams().getString("agreement"), web.getStringExtra("url"));

        splash.findViewById(MResource.getId(splash, "first_cancel")).performClick();
        assertEquals("您必须同意用户隐私协议才能进入游戏", ShadowToast.getTextOfLatestToast());
        // Both must be false: after cancel the splash stays open and no agreement is saved.
        assertFalse(splash.isFinishing() || PreferencesUtil.getInstance(splash).isAgreeFirst());

        splash.findViewById(MResource.getId(splash, "first_confirm")).performClick();
        assertStartsGame(splash);
        assertTrue(PreferencesUtil.getInstance(splash).isAgreeFirst());

        // Agreement now sits in preferences, so a new splash instance is expected to launch the
        // game with no tap.
        assertStartsGame(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void sdkEventsReachTheListedReportComponents() {
        // Adds a params entry whose className names Events and whose data map carries app_id a1;
        // that map is what init(Application, HashMap) later reports as init:a1.
        ReportFactory.getInstance().getReportParamsList().add(new Gson().fromJson(
                "{\"className\":\"" + Events.class.getName() + "\",\"data\":{\"app_id\":\"a1\"}}", ReportParams.class));
        ActivityEventUtil.initComponents(RuntimeEnvironment.getApplication());
        // TestParams.set returns the previous value, which the finally block puts back so device
        // login does not carry into later tests.
        String old = TestParams.set("device_login", "true");
        try {
            initSdk();
            SDKHelper.onStart();
            SDKHelper.login();
            waitFor(() -> callBack.has("loginSuccess"));
        } finally {
            TestParams.set("device_login", old);
        }
        SDKGameAccountParam role = new SDKGameAccountParam();
        // Role type 3 is expected to surface as onRoleEnterGame (enter:r1) and not as a level-up.
        role.setRole_type(3);
        role.setRole_id("r1");
        role.setRole_name("Hero");
        role.setRole_level(1);
        role.setServer_id("s1");
        role.setServer_name("S1");
        role.setCreate_role_time("1");
        role.setMoney("0");
        role.setExperience("0");
        SDKHelper.gameAccount(role);
        SDKPayParam order = new SDKPayParam();
        order.setCp_order_id("o1");
        order.setAmount("6");
        order.setGoods_id("g1");
        order.setGoods_desc("gems");
        // Only onPayStart is expected: nothing completes the order, so no pay result is recorded.
        SDKHelper.pay(order);
        // Order matters: app init, activity init, start, then register and login from the single
        // device login, then role and pay.
        assertEquals(Arrays.asList("init:a1", "init:activity", "start", "register", "login", "enter:r1", "payStart:o1"),
                Events.seen);
    }

    /**
     * Consumes the next started intent and requires it to target demo.MainActivity with BCThirdSDK
     * true while the splash finishes.
     */
    private static void assertStartsGame(Activity splash) {
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals("demo.MainActivity", game.getComponent().getClassName());
        assertTrue(game.getBooleanExtra("BCThirdSDK", false) && splash.isFinishing());
    }

    /** A report component that records what it is handed. */
    public static class Events implements IReport {
        /**
         * Static so that whatever instance the report factory creates records into a list the test
         * can read.
         */
        static final List<String> seen = new ArrayList<>();

        @Override public void init(Application application, HashMap<String, String> data) { seen.add("init:" + data.get("app_id")); }
        @Override public void init(Activity activity) { seen.add("init:activity"); }
        @Override public void onStart(Activity activity) { seen.add("start"); }
        @Override public void onRestart(Activity activity) { seen.add("restart"); }
        @Override public void onResume(Activity activity) { seen.add("resume"); }
        @Override public void onPause(Activity activity) { seen.add("pause"); }
        @Override public void onStop(Activity activity) { seen.add("stop"); }
        @Override public void onDestroy(Activity activity) { seen.add("destroy"); }
        @Override public void onRegister(UserInfo userInfo) { seen.add("register"); }
        @Override public void onLogin(UserInfo userInfo) { seen.add("login"); }
        @Override public void onLogout() { seen.add("logout"); }
        @Override public void onPayStart(SDKPayParam payParam) { seen.add("payStart:" + payParam.getCp_order_id()); }
        @Override public void onPayResult(boolean success, String channelName, SDKPayParam payParam) { seen.add("pay:" + success); }
        @Override public void onRoleLevelUp(SDKGameAccountParam param) { seen.add("levelUp:" + param.getRole_id()); }
        @Override public void onRoleEnterGame(SDKGameAccountParam param) { seen.add("enter:" + param.getRole_id()); }
    }
}
