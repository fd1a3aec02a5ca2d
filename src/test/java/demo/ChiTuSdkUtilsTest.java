/*
 * Tests ChiTuSdkUtils on the demo MainActivity against StandInServer, reading results from
 * Robolectric's log tags (game_log, SDKHelper, lmgame_sdk, yile-sdk), the demo_status text, shown
 * dialogs and started activities. Each test starts from startGame, which clears SDK dialogs held
 * in statics, resets the SdkInited flag, turns device_login on, builds the game and waits for
 * init; restore puts device_login back. Most tests log in first and then drive one ChiTuSdkUtils
 * call, waiting on logs because the work finishes on later looper turns. The role and payJson
 * builders supply the JSON the game would pass in.
 */
package demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.TextView;

import com.garvefen.gson.JsonObject;
import com.garvefen.pay.virtual.TestParams;
import com.garvefen.sdk.SdkTestSupport;
import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.dialog.SelectPayDialog;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.util.MResource;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChiTuSdkUtilsTest extends SdkTestSupport {

    private ActivityController<MainActivity> controller;
    private MainActivity game;
    private ChiTuSdkUtils chiTu;
    private String oldDeviceLogin;

    @Before
    public void startGame() throws Exception {
        // Runs before the activity is built, so dialogs the SDK shows in this test are made on
        // this test's activity.
        forgetDialogsOfEarlierTests();
        // Without this reset the wait below would pass at once on the flag left by an earlier
        // test.
        ChiTuSdkUtils.SdkInited = false;
        oldDeviceLogin = TestParams.set("device_login", "true");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
        chiTu = new ChiTuSdkUtils(game, game, null);
        waitFor(() -> ChiTuSdkUtils.SdkInited);
    }

    @After
    public void restore() {
        TestParams.set("device_login", oldDeviceLogin);
    }

    // Job 1: init stores the agreement, asks permissions (code 1110), inits; the login button's second init logs in after 200 ms.
    @Test
    public void initThenSecondInitLogsInAfter200ms() {
        assertTrue(PhoneUtils.getAgreementStatus(game));
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(1110, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        assertTrue(logged("game_log", "code=108109 msg=onClickOk"));
        game.findViewById(id("demo_login")).performClick();
        // Idling 199 ms must not reach login and one more millisecond must, which pins the delay
        // at exactly 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertFalse(logged("SDKHelper", "login()"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        waitFor(() -> status().contains("登录成功"));
    }

    // Job 2: SdkLogin -> SDK login -> fusion verification -> JSBridge with the fusion user and the SDK uid as cp_ext.
    @Test
    public void sdkLoginReachesJsBridge() {
        login();
        String uid = DeviceCache.getInstance().getUserInfo().getUid();
        // The status string is also the failure message; guid must be 32 word characters, sign 32
        // lowercase hex digits, and cp_ext the uid the SDK cached for the logged-in user.
        assertTrue(status(), status().matches("code=0 登录成功 userId=\\d+ guid=\\w{32} timestamp=\\d+ sign=[0-9a-f]{32} cp_ext="
                + uid + " noticeTime=0"));
    }

    // Job 3: SendPay -> fusion order -> SDK pay screen (650 fen = 6.5); the order paid on the server reaches onPaySuc on resume.
    @Test
    public void paidFusionOrderReachesOnPaySuc() {
        login();
        // Changes the first pay channel in the server's settings to h5; the finally block sets it
        // back to app so later tests see the default channel.
        JsonObject first = StandInServer.current().settings.getAsJsonArray("pay_channels").get(0).getAsJsonObject();
        first.addProperty("type", "h5");
        try {
            Dialog pay = sendPay();
            assertEquals("6.5", ((TextView) pay.findViewById(id("ylhd_select_pay_money_tv"))).getText().toString());
            // Drains activities started earlier, so the wait below is met only by the page the pay
            // button opens.
            while (shadowOf(game).getNextStartedActivity() != null) {
            }
            pay.findViewById(id("ylhd_select_pay_btn")).performClick();
            waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
            assertEquals(WebViewActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
            // Captures the fusion order id, FO followed by digits, from the first lmgame_sdk
            // message that logs it.
            String order = find("lmgame_sdk", "pay order=(FO\\d+)");
            StandInServer.markPaid(order);
            // Pausing and resuming is what triggers the paid-order check that is expected to call
            // onPaySuc.
            controller.pause().resume();
            waitFor(() -> logged("game_log", "支付成功：" + order));
        } finally {
            first.addProperty("type", "app");
        }
    }

    // Job 3: the unpaid answer of the default (app) channel reaches onPayFail with the fusion order.
    @Test
    public void unpaidOrderReachesOnPayFail() {
        login();
        sendPay().findViewById(id("ylhd_select_pay_btn")).performClick();
        // Waits for the failure message, then checks that a failure line carries the fusion order
        // id the SDK logged.
        waitFor(() -> logged("game_log", "，code=1，msg=订单支付失败"));
        assertTrue(logged("game_log", "支付失败：" + find("lmgame_sdk", "pay order=(FO\\d+)")));
    }

    // Job 4: UpdateRole -> submitChannelData -> SDKHelper.gameAccount -> server accepts the role.
    @Test
    public void updateRoleReachesTheServer() {
        login();
        chiTu.UpdateRole(role(3));
        waitFor(() -> logged("yile-sdk", "上传角色成功"));
        SDKGameAccountParam sent = DeviceCache.getInstance().getGameAccount();
        // Each field must match role(3): role_ctime becomes the create time and balance the money,
        // all in one pipe-joined string.
        assertEquals("r1|hero|12|s1|一区|1700000000|500|1", sent.getRole_id() + "|" + sent.getRole_name() + "|"
                + sent.getRole_level() + "|" + sent.getServer_id() + "|" + sent.getServer_name() + "|"
                + sent.getCreate_role_time() + "|" + sent.getMoney() + "|" + sent.getExperience());
    }

    // YiLe maps the fusion data type to the SDK role type: 2->2, 3->1, 4->3, others->4.
    @Test
    public void dataTypeMapsToRoleType() {
        login();
        // Pairs of fusion data type and expected SDK role type; 1 and 7 both fall to the default
        // 4.
        int[][] map = {{2, 2}, {3, 1}, {4, 3}, {1, 4}, {7, 4}};
        for (int[] m : map) {
            chiTu.UpdateRole(role(m[0]));
            // Runs the posted work of this UpdateRole before reading the cached account, since no
            // wait follows.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(m[1], (int) DeviceCache.getInstance().getGameAccount().getRole_type());
        }
        // level_ctime 1700000100 from role() is expected back in the game log as roleLevelUpTime.
        assertTrue(logged("game_log", "\"roleLevelUpTime\":1700000100"));
    }

    // Job 5: SdkLogout -> logout prompt -> confirm -> onLogout(true) -> JSBridge.UpDataLogoutSuccess.
    @Test
    public void sdkLogoutReachesJsBridge() {
        login();
        chiTu.SdkLogout();
        // Lets the posted logout prompt show before its type is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlertDialog.TYPE_LOGOUT, AlertDialog.getInstance().getDialogType());
        AlertDialog.getInstance().findViewById(id("ylhd_alert_confirm")).performClick();
        waitFor(() -> status().equals("code=0 已登出"));
    }

    // Job 5: back -> FusionExit -> YiLe.exitChannel -> SDK exit prompt -> confirm -> onExit finishes and exits with 0.
    @Test
    public void backExitReachesOnExit() {
        game.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlertDialog.TYPE_EXIT_GAME, AlertDialog.getInstance().getDialogType());
        List<Integer> exits = new ArrayList<>();
        // checkExit records the status and throws, so System.exit does not end the test JVM;
        // checkPermission is emptied so every other check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { exits.add(status); throw new SecurityException("exit"); }
        });
        try {
            // The SecurityException from checkExit escapes the click and is caught here; the
            // finally block always removes the manager.
            AlertDialog.getInstance().findViewById(id("ylhd_alert_confirm")).performClick();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        // onExit is expected to call System.exit with 0 and to finish the game.
        assertEquals(0, (int) exits.get(0));
        assertTrue(game.isFinishing());
    }

    // Job 6: app events reach SDKHelper from SDKApplication and through YiLe; activity events through YiLe; 1110 also to PermissionHelper.
    @Test
    public void lifecycleReachesTheSdk() {
        RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration());
        controller.pause().stop().restart().start().resume().newIntent(new Intent());
        game.onActivityResult(1, 0, null);
        // Grant result 0 is PERMISSION_GRANTED, so the SDK's helper is expected to log the grant
        // checked at the end.
        game.onRequestPermissionsResult(1110, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        controller.configurationChange(new Configuration());
        controller.pause().stop().destroy();
        List<String> sdk = messages("SDKHelper");
        assertEquals(2, sdk.stream().filter("appAttachBaseContext()"::equals).count());
        assertEquals(2, sdk.stream().filter("appOnConfigurationChanged()"::equals).count());
        // Starting at the first onPause and keeping only first appearances, the second pause and
        // stop from teardown drop out, leaving one entry per callback in the order driven above;
        // replace strips the parentheses.
        assertEquals("onPause,onStop,onRestart,onStart,onResume,onNewIntent,onActivityResult,onRequestPermissionsResult,"
                + "onConfigurationChanged,onDestroy", String.join(",", new LinkedHashSet<>(sdk.subList(sdk.indexOf("onPause()"),
                sdk.size()))).replace("()", ""));
        assertTrue(logged("lmgame_sdk", "permission android.permission.READ_PHONE_STATE granted"));
    }

    // ChiTuSdkUtils' JSON checks: init needs "permission"; a pay missing a key stops; a role missing a key reaches the SDK empty.
    @Test
    public void jsonChecks() {
        try {
            chiTu.init("{}");
            // Reaching fail() means init accepted JSON without a permission key.
            fail();
        } catch (JSONException expected) {
        }
        login();
        // Dropping ratio must stop the pay before any order-create request is logged.
        chiTu.SendPay(payJson().replace("\"ratio\":10,", ""));
        assertFalse(logged("lmgame_sdk", "/fusion/order/create"));
        // With role_id removed the SDK still receives the role and rejects it with its
        // empty-role-ID message.
        chiTu.UpdateRole(role(3).replace("\"role_id\":\"r1\",", ""));
        waitFor(() -> logged("yile-sdk", "角色ID不能为空！"));
    }

    /** The SDK keeps its dialogs in statics, built on the activity of the test that first showed them. */
    private static void forgetDialogsOfEarlierTests() throws Exception {
        // Nulls every static Dialog-typed field of each listed SDK dialog class through
        // reflection; Class.forName fails setup if a listed class is absent.
        for (String name : "Loading,Alert,AccountAuth,SelectPay,Activity,H5Pop,RealNameReward,ReportRequite".split(",")) {
            for (Field f : Class.forName("com.garvefen.sdk.dialog." + name + "Dialog").getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && Dialog.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    private void login() {
        chiTu.SdkLogin();
        waitFor(() -> status().contains("登录成功"));
    }

    /**
     * Uploads a role before paying and waits for the SDK to confirm it, then waits for the pay
     * dialog to show.
     */
    private Dialog sendPay() {
        chiTu.UpdateRole(role(3));
        waitFor(() -> logged("yile-sdk", "上传角色成功"));
        chiTu.SendPay(payJson());
        waitFor(() -> payDialog() != null);
        return payDialog();
    }

    private static Dialog payDialog() {
        // getShownDialogs keeps every dialog shown during the test, so isShowing picks the one
        // still on screen; null means none yet.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SelectPayDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    private static String payJson() {
        // cp_order_id carries System.nanoTime so each call makes a distinct order; amount 650 is
        // the value the pay screen shows as 6.5.
        return "{\"product_id\":\"p60\",\"amount\":650,\"productDesc\":\"60 gems\",\"product_name\":\"gems\","
                + "\"cp_order_id\":\"cp" + System.nanoTime() + "\",\"role_id\":\"r1\",\"role_name\":\"hero\",\"server_id\":\"s1\","
                + "\"server_name\":\"一区\",\"guild_name\":\"g\",\"role_level\":12,\"remainCoinNum\":500,\"pay_time\":1700000000,"
                + "\"ratio\":10,\"role_vip\":\"1\"}";
    }

    private static String role(int type) {
        return "{\"update_type\":" + type + ",\"role_id\":\"r1\",\"role_name\":\"hero\",\"role_level\":12,\"server_id\":\"s1\","
                + "\"server_name\":\"一区\",\"balance\":500,\"vip_level\":1,\"role_ctime\":1700000000,\"level_ctime\":1700000100,"
                + "\"role_job\":2,\"profession\":\"mage\",\"power\":900,\"roleGender\":\"f\",\"totalCharge\":0,\"guild_name\":\"g\","
                + "\"guild_id\":3,\"guild_titleId\":1,\"guild_titleName\":\"member\"}";
    }

    /**
     * Reads the demo_status TextView, where the game writes login, logout and error lines.
     */
    private String status() {
        return ((TextView) game.findViewById(id("demo_status"))).getText().toString();
    }

    private int id(String name) {
        return MResource.getId(game, name);
    }

    private static List<String> messages(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * Substring match over every message logged under the tag so far in this test.
     */
    private static boolean logged(String tag, String text) {
        return messages(tag).stream().anyMatch(m -> m.contains(text));
    }

    /**
     * Returns group 1 of the first message that matches, so the regex needs a capturing group; no
     * match fails the test with an AssertionError.
     */
    private static String find(String tag, String regex) {
        for (String m : messages(tag)) {
            Matcher matcher = Pattern.compile(regex).matcher(m);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        throw new AssertionError("no " + regex + " in " + tag);
    }
}
