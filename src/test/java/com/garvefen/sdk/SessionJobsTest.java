/*
 * Exercises what happens around a logged-in session: logout with and without a prompt, exit, role
 * reports and chat reaching the server, real-name checks with a reward dialog, limits for minors,
 * and the heartbeat finding a session the server has ended. Each test begins with initSdk, then
 * either SDKHelper.login (allowed by allowDeviceLogin) or LoginManager.loginWithSession with a
 * fresh session string. serverCode posts to the server directly with the SDK's token, either to
 * end a session behind the SDK or to check that the server refuses it. restore puts back changed
 * settings and clears the static dialogs the SDK keeps, since those belong to this test's window.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;
import android.widget.GridView;

import com.garvefen.gson.JsonArray;
import com.garvefen.gson.JsonObject;
import com.garvefen.gson.JsonParser;
import com.garvefen.pay.virtual.TestParams;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.config.SdkConfig;
import com.garvefen.sdk.dialog.AccountAuthDialog;
import com.garvefen.sdk.dialog.ActivityDialog;
import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.garvefen.sdk.dialog.RealNameRewardDialog;
import com.garvefen.sdk.util.DeviceCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.time.LocalDate;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest extends SdkTestSupport {

    /**
     * Holds the value TestParams.set returned, so that restore can put it back after each test.
     */
    private String oldDeviceLogin;

    @Before
    public void allowDeviceLogin() {
        oldDeviceLogin = TestParams.set("device_login", "true");
    }

    @After
    public void restore() throws IllegalAccessException {
        TestParams.set("device_login", oldDeviceLogin);
        // Reset to an empty list so that reward entries set by one test do not reach the next.
        StandInServer.current().settings.add("real_name_config", new JsonArray());
        // Robolectric gives each test a new window manager: the SDK's dialogs must not outlive a test
        activity.finish();
        // Nulls every static field of Dialog type in these classes, so their shared instances are
        // built again for the next test's activity. A new dialog class that keeps a static
        // instance must be added to this array.
        for (Class<?> c : new Class<?>[]{AlertDialog.class, LoadingDialog.class, AccountAuthDialog.class,
                RealNameRewardDialog.class, ActivityDialog.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && Dialog.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @Test
    public void logoutAsksThenEndsTheSessionOnTheServer() {
        login();
        // Saved before logout because logout empties the cached token (checked below), and
        // serverCode still needs it afterwards.
        String token = DeviceCache.getInstance().getToken();
        SDKHelper.logout();
        assertEquals(AlertDialog.TYPE_LOGOUT, shownAlert().getDialogType());
        // The cancel button reports logoutFailed with code 1 and keeps the session. The second
        // logout reuses the same alert instance.
        click(AlertDialog.getInstance(), "ylhd_alert_cancel");
        assertTrue(callBack.has("logoutFailed:1:取消"));
        SDKHelper.logout();
        click(shownAlert(), "ylhd_alert_confirm");
        waitFor(() -> callBack.has("logoutSuccess"));
        assertEquals("", DeviceCache.getInstance().getToken());
        assertTrue(SDKController.getInstance().isNotLoggedIn());
        // After a confirmed logout, every dialog shown during the test, login dialogs included,
        // must be closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.getClass().getSimpleName(), d.isShowing());
        }
        // The old token now gets the same code that a role report gets after a server-side logout,
        // showing that the server ended the session.
        assertEquals(50005, serverCode("/api/heartbeat", token));
    }

    @Test
    public void quickLogoutEndsTheSessionWithoutPrompt() {
        login();
        String token = DeviceCache.getInstance().getToken();
        SDKHelper.quickLogout();
        waitFor(() -> callBack.has("logoutSuccess"));
        assertFalse(AlertDialog.getInstance().isShowing());
        // quickLogout also drops the cached user info, not only the token.
        assertNull(DeviceCache.getInstance().getUserInfo());
        assertEquals(50005, serverCode("/api/heartbeat", token));
    }

    @Test
    public void exitConfirmedReachesTheGameThenEndsTheProcess() {
        initSdk();
        SDKHelper.exit();
        assertEquals(AlertDialog.TYPE_EXIT_GAME, shownAlert().getDialogType());
        int[] status = {-1};
        // checkPermission allows everything, so that removing the manager again at the end is
        // permitted. checkExit records the status and throws, so System.exit never ends the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int code) { status[0] = code; throw new SecurityException("exit"); }
        });
        try {
            click(AlertDialog.getInstance(), "ylhd_alert_confirm");
            fail("no System.exit");
        } catch (SecurityException expected) {
            // System.exit stopped here so the JVM lives on
        } finally {
            System.setSecurityManager(null);
        }
        // The game gets exit before the process is ended; the activity is finishing, the kill is
        // recorded by ShadowProcess, and the exit status is 10.
        assertEquals("exit", callBack.events.get(callBack.events.size() - 1));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(10, status[0]);
    }

    @Test
    public void roleReportsGoToTheServerForTypesOneToThree() {
        login();
        SDKHelper.gameAccount(role(1));
        // Role type 1 is sent to the server, so no success exists right after the call; it appears
        // only once the looper is idled.
        assertFalse(callBack.has("gameAccountSuccess"));
        waitFor(() -> callBack.has("gameAccountSuccess"));
        callBack.events.clear();
        SDKHelper.gameAccount(role(4));
        // Role type 4 needs no wait: success is already the first event, so this type is answered
        // without the server.
        assertEquals("gameAccountSuccess", callBack.events.get(0));
        // Ends the session on the server only, so the SDK still holds the token; role type 3 is
        // still sent and fails with the server's code.
        serverCode("/api/logout", DeviceCache.getInstance().getToken());
        SDKHelper.gameAccount(role(3));
        waitFor(() -> callBack.has("gameAccountFailed:50005"));
    }

    @Test
    public void chatNeedsARoleTheServerKnows() {
        login();
        // A type 4 role is never sent, so the server does not know it, and chat fails with the
        // server's code until a type 1 role is reported.
        SDKHelper.gameAccount(role(4));
        SDKHelper.chat("hello");
        waitFor(() -> callBack.has("chatFailed:50060"));
        callBack.events.clear();
        SDKHelper.gameAccount(role(1));
        waitFor(() -> callBack.has("gameAccountSuccess"));
        SDKHelper.chat("hello");
        waitFor(() -> callBack.has("chatSuccess"));
    }

    @Test
    public void realNameAfterLoginWithRewardsThenSkipLogsOut() {
        // Two reward entries, each with an image URL on the server; the reward grid below must
        // show exactly this many.
        JsonArray rewards = new JsonArray();
        for (int i = 0; i < 2; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("image_url", StandInServer.current().getBaseUrl() + "/img/reward" + i + ".png");
            rewards.add(r);
        }
        StandInServer.current().settings.add("real_name_config", rewards);
        initSdk();
        loginAs("s" + System.nanoTime());
        RealNameRewardDialog reward = shown(RealNameRewardDialog.class);
        assertEquals(2, ((GridView) view(reward, "ylhd_authentication_reward_gv")).getAdapter().getCount());
        // A six-digit number is refused with a toast, and the dialog stays open so the user can
        // try again.
        verify(reward, "123456");
        waitFor(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reward.isShowing());
        verify(reward, idCard(1990));
        waitFor(() -> "实名认证成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reward.isShowing());
        // "1101" is the start of idCard's fixed prefix, showing that the verified number was
        // stored with the user.
        assertTrue(DeviceCache.getInstance().getUserInfo().getIdentity().startsWith("1101"));
        // With the reward list empty again, the next new session gets the plain AccountAuthDialog
        // instead; skipping it logs out.
        StandInServer.current().settings.add("real_name_config", new JsonArray());
        loginAs("s" + System.nanoTime());
        click(shown(AccountAuthDialog.class), "tv_ylhd_skip");
        waitFor(() -> callBack.has("logoutSuccess"));
        assertTrue(SDKController.getInstance().isNotLoggedIn());
    }

    @Test
    public void minorIsStoppedByAntiAddiction() {
        initSdk();
        String session = "s" + System.nanoTime();
        loginAs(session);
        // Born on 1 January ten years ago, so the person is 10 on every day of the current year,
        // e.g. born in 2015 if the year is 2025.
        verify(shown(AccountAuthDialog.class), idCard(LocalDate.now().getYear() - 10));
        waitFor(() -> AlertDialog.getInstance().isShowing());
        assertEquals(AlertDialog.TYPE_ANTI_ADDICTION, AlertDialog.getInstance().getDialogType());
        // On the first login the alert ends the login, and clicking it logs out.
        assertTrue(AlertDialog.getInstance().isLoginExit());
        click(AlertDialog.getInstance(), "ylhd_alert_single");
        waitFor(() -> callBack.has("logoutSuccess"));
        callBack.events.clear();
        // The same session, already verified as a minor, gets the alert again straight away; this
        // time it is not a login exit and no loginSuccess follows.
        SDKController.getInstance().getLoginManager().loginWithSession(session, voidCallback());
        waitFor(() -> AlertDialog.getInstance().isShowing());
        assertEquals(AlertDialog.TYPE_ANTI_ADDICTION, AlertDialog.getInstance().getDialogType());
        assertFalse(AlertDialog.getInstance().isLoginExit());
        assertFalse(callBack.has("loginSuccess"));
    }

    @Test
    public void minorUnderEightIsRefusedPaymentWithTheAntiAddictionPrompt() {
        // Turned on for this test only; finally sets it back to false even if an assertion fails.
        StandInServer.current().settings.addProperty("minor_play_time", true);
        try {
            initSdk();
            loginAs("s" + System.nanoTime());
            // Born on 1 January seven years ago, so aged 7 all year, which is under eight as the
            // test name requires.
            verify(shown(AccountAuthDialog.class), idCard(LocalDate.now().getYear() - 7));
            waitFor(() -> "实名认证成功！".equals(ShadowToast.getTextOfLatestToast()));
            PayTest.reportRole(this);
            PayTest.view(PayTest.openPayScreen("cp-minor"), "ylhd_select_pay_btn").performClick();
            waitFor(() -> callBack.has("payFailed"));
            assertTrue(AlertDialog.getInstance().isShowing());
            assertEquals(AlertDialog.TYPE_ANTI_ADDICTION, AlertDialog.getInstance().getDialogType());
        } finally {
            StandInServer.current().settings.addProperty("minor_play_time", false);
        }
    }

    @Test
    public void heartbeatRefusedShowsOfflineThenLogsOut() {
        login();
        // 0 is the code the test expects when the server accepts the logout; after it the SDK
        // still believes it is logged in.
        assertEquals(0, serverCode("/api/logout", DeviceCache.getInstance().getToken()));
        // Moves the looper clock on by one heartbeat interval so that the scheduled heartbeat runs
        // and meets the ended session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SdkConfig.heartbeatInterval));
        waitFor(() -> AlertDialog.getInstance().isShowing());
        assertEquals(AlertDialog.TYPE_OFFLINE, AlertDialog.getInstance().getDialogType());
        click(AlertDialog.getInstance(), "ylhd_alert_single");
        waitFor(() -> callBack.has("logoutSuccess"));
    }

    private void login() {
        initSdk();
        SDKHelper.login();
        waitFor(() -> callBack.has("loginSuccess"));
    }

    private void loginAs(String session) {
        // Cleared so the wait below cannot be satisfied by a loginSuccess from an earlier login in
        // the same test.
        callBack.events.clear();
        // The login result reaches the game through Recorder; the VoidCallback ignores both
        // outcomes.
        SDKController.getInstance().getLoginManager().loginWithSession(session, voidCallback());
        waitFor(() -> callBack.has("loginSuccess"));
    }

    private static VoidCallback voidCallback() {
        return new VoidCallback() {
            @Override public void onSuccess() { }
            @Override public void onError(String error) { }
        };
    }

    private void verify(AccountAuthDialog dialog, String id) {
        ((EditText) view(dialog, "et_ylhd_name")).setText("张三");
        ((EditText) view(dialog, "et_ylhd_identity_card")).setText(id);
        click(dialog, "btn_ylhd_authentication");
    }

    /** A valid id number (ISO 7064 check character) born on 1 January of the year. */
    private static String idCard(int year) {
        // 6 digits, 4 for the year and 7 more make the 17 digits the check covers. The year must
        // have four digits, or the loop below weighs the wrong characters.
        String id = "110105" + year + "0101001";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // Weighted sum of the 17 digits; sum % 11 lies between 0 and 10 and picks one character of
        // the 11-character string as the 18th.
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return id + "10X98765432".charAt(sum % 11);
    }

    private static SDKGameAccountParam role(int type) {
        SDKGameAccountParam p = new SDKGameAccountParam();
        p.setRole_type(type);
        p.setRole_id("r1");
        p.setRole_name("hero");
        p.setRole_level(3);
        p.setServer_id("s1");
        p.setServer_name("one");
        p.setCreate_role_time("1700000000");
        p.setMoney("0");
        p.setExperience("0");
        return p;
    }

    private AlertDialog shownAlert() {
        // getInstance can be null before the first alert has been built, so that is checked before
        // isShowing.
        waitFor(() -> AlertDialog.getInstance() != null && AlertDialog.getInstance().isShowing());
        return AlertDialog.getInstance();
    }

    /**
     * Matches the exact class, not subclasses. The one-element array lets the lambda keep the
     * dialog it found.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> (found[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.getClass() == type && d.isShowing()).findFirst().orElse(null)) != null);
        return type.cast(found[0]);
    }

    private android.view.View view(Dialog d, String id) {
        return d.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private void click(Dialog d, String id) {
        view(d, id).performClick();
        // Idles after the click so that work the click posts runs before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    /** Posts the token to the server as another client would; answers the reply's code. */
    private static int serverCode(String path, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.current().getBaseUrl() + path).openConnection();
            c.setDoOutput(true);
            JsonObject p = new JsonObject();
            p.addProperty("game_id", "1001");
            p.addProperty("product_key", "7f3a9c2e5b814d60");
            p.addProperty("token", token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(p.toString().getBytes(StandardCharsets.UTF_8));
            }
            // HttpURLConnection throws here for error statuses, so only successful replies reach
            // the code parse.
            String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return new JsonParser().parse(body).getAsJsonObject().get("code").getAsInt();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
