/*
 * Drives the login screens end to end under Robolectric. Before each test the dialog singletons
 * and PhoneAuthManager are reset, the SDK is initialised and the session is cleared. Each test
 * then calls SDKHelper.login and works with whichever dialog appears. The helpers open and shown
 * find the newest shown dialog of a type and store it in the shared screen field, which text,
 * type, tap and visible act on, so one of them must be called after every change of screen.
 * StandInServer supplies games, SMS codes and settings, and TestParams switches SDK options, with
 * both restored in finally blocks.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.*;

import com.garvefen.demo.R;
import com.garvefen.pay.virtual.TestParams;
import com.garvefen.sdk.api.ApiService;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.dialog.*;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.framework.okhttp.callback.StringCallback;
import com.garvefen.sdk.login.PhoneAuthManager;
import com.garvefen.sdk.manager.LoginManager;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.util.GsonUtil;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SdkTestSupport {

    /**
     * Dialog last found by shown. Every view helper reads from it, so if it is not refreshed after
     * navigation it points at a dismissed dialog.
     */
    private Dialog screen;

    @Before
    public void loggedOut() {
        // Nulls each dialog class's static instance field so that no dialog left by an earlier
        // test is found or reused.
        for (Class<?> c : new Class<?>[]{LoginDialog.class, LoadingDialog.class, AccountDialog.class,
                BindPhoneDialog.class, ScreenshotDialog.class, AccountAuthDialog.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // Resetting authHelper and initialized makes one-click phone auth initialise again on the
        // next initSdk.
        ReflectionHelpers.setStaticField(PhoneAuthManager.class, "authHelper", null);
        ReflectionHelpers.setStaticField(PhoneAuthManager.class, "initialized", false);
        initSdk();
        manager().clearSession();
    }

    @Test
    public void autoLoginShowsScreenElseDeviceThenKeptToken() {
        // With no session the login screen appears; it is dismissed before device login is
        // switched on.
        SDKHelper.login();
        open(LoginDialog.class).dismiss();
        String old = TestParams.set("device_login", "true");
        try {
            String first = login();
            // The success event is split on ':', and its third field must equal the token saved in
            // DeviceCache.
            assertEquals(first.split(":")[2], DeviceCache.getInstance().getToken());
            // Releasing the cache and initialising again must reuse the kept token, so the second
            // login gives an identical success event.
            DeviceCache.getInstance().release();
            initSdk();
            assertEquals(first, login());
        } finally {
            TestParams.set("device_login", old);
        }
    }

    @Test
    public void tokenLoginRestartsOnlyOnListedCodesElseFailsAsDeviceLoginDoes() {
        // Seeds a saved user whose token, "gone", the server is expected to reject.
        DeviceCache.getInstance().setUserInfo(GsonUtil.parseJsonToBean("{\"uid\":\"1\",\"token\":\"gone\"}", UserInfo.class));
        // Game 1001 is registered with a mismatched key, so the token login must end in
        // loginFailed.
        StandInServer.addGame("1001", "other key");
        try {
            SDKHelper.login();
            // shown assigns screen to the LoadingDialog, so !screen.isShowing() means that loading
            // dialog has since been dismissed.
            waitFor(() -> shown(LoadingDialog.class) != null && !screen.isShowing() && callBack.has("loginFailed:"));
        } finally {
            StandInServer.addGame("1001", "7f3a9c2e5b814d60");
        }
        // After that failure the saved token must still be in place.
        assertEquals("gone", DeviceCache.getInstance().getToken());
        SDKHelper.login();
        // With the matching key back, the same stale token must instead be dropped: the token
        // becomes empty and the login screen opens, with no success event.
        waitFor(() -> shown(LoginDialog.class) != null);
        assertEquals("", DeviceCache.getInstance().getToken());
        assertFalse(callBack.has("loginSuccess"));
        // Clears events so the loginFailed awaited below comes from the device login alone.
        callBack.events.clear();
        StandInServer.addGame("1001", "other key");
        String old = TestParams.set("device_login", "true");
        try {
            SDKHelper.login();
            // Device login against the mismatched key must also end in loginFailed, the same
            // outcome as the token path.
            waitFor(() -> callBack.has("loginFailed:"));
        } finally {
            StandInServer.addGame("1001", "7f3a9c2e5b814d60");
            TestParams.set("device_login", old);
        }
    }

    @Test
    public void accountLoginFromSavedAccountsNewestFirst() {
        String[] a = newAccount();
        String[] b = newAccount();
        // Account b is created after a; clearing the session makes login show the account screen.
        manager().clearSession();
        SDKHelper.login();
        open(LoginDialog.class);
        // The newest saved account, b, is prefilled.
        assertEquals(b[0], text(R.id.bc_login_account_et));
        tap(R.id.bc_login_account_pull);
        // The pull control opens a popup whose content is a ListView of saved accounts, newest
        // first.
        ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(b[0], row(list, 0).getText().toString());
        assertEquals(a[0], row(list, 1).getText().toString());
        ((View) row(list, 1).getParent()).performClick();
        // Choosing a's row fills in a's saved password.
        assertEquals(a[1], text(R.id.bc_login_password_et));
        tap(R.id.bc_login_privacy_checkbox);
        tap(R.id.bc_login_login_btn);
        // The success event must carry a's uid, a[2], as its second field.
        waitFor(() -> callBack.has("loginSuccess:" + a[2] + ":"));
        assertFalse(screen.isShowing());
        // After this login a must be the first key of the saved-accounts map, so the map is
        // ordered most recent first.
        assertEquals(a[0], DeviceCache.getInstance().getAccounts().keySet().iterator().next());
    }

    @Test
    public void loginScreenChecksFields() {
        SDKHelper.login();
        open(LoginDialog.class);
        // Switches to account mode so submit fills the account and password fields.
        tap(R.id.bc_login_account_title);
        // The checks run in a fixed order: empty account, empty password, account under 4
        // characters, password under 6, then consent. Each call clears the earlier fault so that
        // only the next check fires.
        assertEquals("账号不能为空~", submit("", "secret1", false));
        assertEquals("密码不能为空~", submit("abcd", "", false));
        assertEquals("账号长度不能低于4位~", submit("abc", "secret1", false));
        assertEquals("密码长度不能低于6位~", submit("abcd", "12345", false));
        assertEquals("请阅读并同意《用户注册服务协议》~", submit("abcd", "123456", false));
        // A refused submit must leave the login button enabled.
        assertTrue(screen.findViewById(R.id.bc_login_login_btn).isEnabled());
        tap(R.id.bc_login_phone_title);
        // In phone mode a null second argument leaves the code field as it is.
        assertEquals("手机号不能为空~", submit("", null, true));
        assertEquals("验证码不能为空~", submit("13700000000", "", true));
        // Consent is checked only after the phone number and the code are both present.
        assertEquals("请阅读并同意《用户注册服务协议》~", submit("13700000000", "123456", false));
        assertFalse(callBack.has("loginSuccess"));
    }

    @Test
    public void phoneCodeLoginRefusesWrongCode() {
        String phone = newPhone();
        SDKHelper.login();
        open(LoginDialog.class);
        tap(R.id.bc_login_phone_title);
        assertTrue(visible(R.id.bc_login_phone_layout));
        type(R.id.bc_login_phone_et, phone);
        tap(R.id.bc_login_phone_get_code);
        // sms waits until StandInServer has recorded a code for this phone.
        String code = sms(phone);
        // While the countdown runs, the button text ends with the countdown suffix, and a second
        // tap must only show the repeat-click toast.
        waitFor(() -> text(R.id.bc_login_phone_get_code).endsWith("S倒计时"));
        tap(R.id.bc_login_phone_get_code);
        assertEquals("亲~不能重复点击获取验证码~", ShadowToast.getTextOfLatestToast());
        // Chooses a code that can never equal the real one, so the login is always refused.
        type(R.id.bc_login_code_et, code.equals("000000") ? "111111" : "000000");
        tap(R.id.bc_login_privacy_checkbox);
        tap(R.id.bc_login_login_btn);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.bc_login_code_et, code);
        tap(R.id.bc_login_login_btn);
        waitFor(() -> callBack.has("loginSuccess"));
        assertEquals(phone, DeviceCache.getInstance().getUserInfo().getBind_phone());
        // Advancing the main looper 60 seconds ends the countdown and resets the button text.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("重新获取", text(R.id.bc_login_phone_get_code));
        // The last phone and the last login mode are checked together; mode 3 is expected after a
        // phone-code login.
        assertEquals(phone + 3, DeviceCache.getInstance().getLastPhone() + DeviceCache.getInstance().getLastLoginMode());
        // Phone logins are not added to the saved-accounts map.
        assertFalse(DeviceCache.getInstance().getAccounts().containsKey(phone));
        manager().clearSession();
        SDKHelper.login();
        open(LoginDialog.class);
        assertTrue(visible(R.id.bc_login_phone_layout));
        // The screen reopens in phone mode with the phone prefilled and the code field empty, so
        // the two texts joined must equal the phone.
        assertEquals(phone, text(R.id.bc_login_phone_et) + text(R.id.bc_login_code_et));
    }

    @Test
    public void oneClickLoginElsePhoneMode() {
        // A non-empty one_click_login_key enables PhoneAuthManager on the next init. The +86 line
        // number is expected back as the 11-digit bind_phone.
        StandInServer.current().settings.addProperty("one_click_login_key", "demo-key");
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+8613512345678");
        try {
            initSdk();
            // Initialisation does not finish inside initSdk, so the test polls until it does.
            waitFor(PhoneAuthManager::isInitialized);
            SDKHelper.login();
            open(LoginDialog.class);
            tap(R.id.bc_login_phone_title);
            waitFor(() -> callBack.has("loginSuccess"));
            assertEquals("13512345678", DeviceCache.getInstance().getUserInfo().getBind_phone());
            manager().clearSession();
            // With the carrier unavailable, the phone tab must fall back to the SMS phone layout.
            PhoneNumberAuthHelper.setCarrierAvailable(false);
            SDKHelper.login();
            open(LoginDialog.class);
            tap(R.id.bc_login_phone_title);
            assertTrue(visible(R.id.bc_login_phone_layout));
        } finally {
            // Restores the carrier flag and the empty key so later tests do not get one-click
            // login.
            PhoneNumberAuthHelper.setCarrierAvailable(true);
            StandInServer.current().settings.addProperty("one_click_login_key", "");
        }
    }

    @Test
    public void registerShowsAndSavesAccountPicture() {
        SDKHelper.login();
        open(LoginDialog.class);
        tap(R.id.bc_login_register_btn);
        open(RegisterDialog.class);
        // The generated account appears only after a server reply, so the test waits for non-empty
        // text.
        waitFor(() -> !text(R.id.bc_register_account).isEmpty());
        String account = text(R.id.bc_register_account);
        String password = text(R.id.bc_register_password);
        tap(R.id.bc_register_btn);
        // Tapping register without consent must only produce the consent toast.
        assertEquals("请阅读并同意《用户注册服务协议》~", ShadowToast.getTextOfLatestToast());
        tap(R.id.bc_register_privacy_checkbox);
        tap(R.id.bc_register_btn);
        waitFor(() -> callBack.has("loginSuccess"));
        // After registration a ScreenshotDialog shows the new credentials and reports whether the
        // picture was saved.
        open(ScreenshotDialog.class);
        assertEquals(account + password, text(R.id.bc_screenshot_account) + text(R.id.bc_screenshot_password));
        waitFor(() -> "图片保存成功！".equals(text(R.id.bc_screenshot_msg)));
        // The generated password is stored under the account in DeviceCache.
        assertEquals(password, DeviceCache.getInstance().getAccounts().get(account));
        manager().clearSession();
        SDKHelper.login();
        open(LoginDialog.class);
        tap(R.id.bc_login_register_btn);
        open(RegisterDialog.class);
        // The register screen's phone-login link must return to the login dialog in phone mode.
        tap(R.id.bc_register_phone_login);
        open(LoginDialog.class);
        assertTrue(visible(R.id.bc_login_phone_layout));
    }

    @Test
    public void findThenChangePassword() {
        String phone = newPhone();
        // Uses the phone's last six digits, for example 13912345678 gives fp345678, so each random
        // phone yields its own account.
        String account = "fp" + phone.substring(5);
        List<UserInfo> done = new ArrayList<>();
        // Registers directly through ApiService with a registration SMS code, without any dialog.
        ApiService.register(account, "oldpass1", phone, code(phone), "", collect(done));
        waitFor(() -> !done.isEmpty());
        SDKHelper.login();
        open(LoginDialog.class);
        tap(R.id.bc_login_find_pwd);
        open(FindPasswordDialog.class);
        type(R.id.et_ylhd_account, account);
        tap(R.id.btn_ylhd_account_next);
        waitFor(() -> visible(R.id.rl_ylhd_get_code));
        // The masked phone keeps the first 3 and last 4 digits, for example 13912345678 shows as
        // 139****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(R.id.tv_ylhd_phone));
        newPassword(phone, "newpass1");
        tap(R.id.btn_ylhd_affirm);
        // The old password must now be refused and the new one accepted.
        assertEquals("密码错误", loginWith(account, "oldpass1"));
        assertEquals("ok", loginWith(account, "newpass1"));
        // The second change goes through the account panel's update-password button rather than
        // the find-password flow.
        panel();
        tap(R.id.btn_ylhd_update_pwd);
        open(ResetPasswordDialog.class);
        newPassword(phone, "newpass2");
        assertEquals("密码错误", loginWith(account, "newpass1"));
        assertEquals("ok", loginWith(account, "newpass2"));
    }

    @Test
    public void accountPanelShowsStateAndOpensScreens() {
        newAccount();
        // Closes any AccountAuthDialog first so the panel is the newest dialog found.
        AccountAuthDialog.dismissInstance();
        panel();
        // An account with no phone and no identity shows the bind label and both reminder dots.
        assertEquals("立即绑定", text(R.id.btn_ylhd_binding));
        assertTrue(visible(R.id.ylhd_binding_dot) && visible(R.id.ylhd_authentication_dot));
        tap(R.id.btn_ylhd_binding);
        open(BindPhoneDialog.class);
        assertEquals("绑定手机", text(R.id.ylhd_bind_phone_title));
        String phone = newPhone();
        type(R.id.ylhd_bind_phone_et, phone);
        tap(R.id.ylhd_bind_get_code);
        type(R.id.ylhd_bind_code_et, sms(phone));
        tap(R.id.ylhd_bind_phone_btn);
        // A successful bind closes the dialog.
        waitFor(() -> !screen.isShowing());
        assertEquals(phone, DeviceCache.getInstance().getUserInfo().getBind_phone());
        panel();
        assertEquals("更换手机", text(R.id.btn_ylhd_binding));
        assertFalse(visible(R.id.ylhd_binding_dot));
        tap(R.id.btn_ylhd_authentication);
        open(AccountAuthDialog.class);
        type(R.id.et_ylhd_name, "张三");
        type(R.id.et_ylhd_identity_card, "11010519491231002X");
        tap(R.id.btn_ylhd_authentication);
        // Identity verification counts as done once the user info holds a non-empty identity.
        waitFor(() -> !DeviceCache.getInstance().getUserInfo().getIdentity().isEmpty());
        panel();
        // Once verified, the auth button is disabled and its dot is hidden.
        assertFalse(screen.findViewById(R.id.btn_ylhd_authentication).isEnabled() || visible(R.id.ylhd_authentication_dot));
        tap(R.id.btn_ylhd_binding);
        open(BindPhoneDialog.class);
        // With a phone bound, the bind dialog opens with the change-phone title.
        assertEquals("更换手机", text(R.id.ylhd_bind_phone_title));
    }

    private static LoginManager manager() { return SDKController.getInstance().getLoginManager(); }

    /**
     * Opens the "wode" module and waits for the AccountDialog it must show.
     */
    private void panel() {
        manager().openModule("wode");
        open(AccountDialog.class);
    }

    /**
     * Clears events first so the returned event comes from this login, then returns the first
     * loginSuccess event with all its fields.
     */
    private String login() {
        callBack.events.clear();
        SDKHelper.login();
        waitFor(() -> callBack.has("loginSuccess"));
        return callBack.events.stream().filter(e -> e.startsWith("loginSuccess")).findFirst().get();
    }

    /**
     * Logs in through the account screen and returns "ok" on success, otherwise the toast text.
     * The toast is reset beforehand so a stale toast is not taken as the answer.
     */
    private String loginWith(String account, String password) {
        manager().clearSession();
        callBack.events.clear();
        SDKHelper.login();
        open(LoginDialog.class);
        tap(R.id.bc_login_account_title);
        ShadowToast.reset();
        submit(account, password, true);
        waitFor(() -> callBack.has("loginSuccess") || ShadowToast.getTextOfLatestToast() != null);
        return callBack.has("loginSuccess") ? "ok" : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fetches server-generated credentials and registers them through LoginManager, then waits
     * until user info is set. Returns {account, password, uid} and clears events so registration
     * events do not reach the caller's assertions.
     */
    private String[] newAccount() {
        manager().clearSession();
        List<UserInfo> got = new ArrayList<>();
        ApiService.requestAccount(collect(got));
        waitFor(() -> !got.isEmpty());
        UserInfo u = got.get(0);
        manager().registerWithExtra(u.getAccount(), u.getPassword(), u.getToken(), new VoidCallback() {
            @Override public void onSuccess() { }
            @Override public void onError(String error) { throw new AssertionError(error); }
        });
        waitFor(() -> DeviceCache.getInstance().getUserInfo() != null);
        callBack.events.clear();
        return new String[]{u.getAccount(), u.getPassword(), DeviceCache.getInstance().getUid()};
    }

    /**
     * Appends each parsed reply to into and turns a server error into an AssertionError.
     */
    private static JsonCallback<UserInfo> collect(List<UserInfo> into) {
        return new JsonCallback<UserInfo>() {
            @Override public void onResponse(UserInfo u) { into.add(u); }
            @Override public void onError(int code, String msg) { throw new AssertionError(msg); }
        };
    }

    /**
     * (int)(Math.random() * 89999999) ranges from 0 to 89999998, so adding 10000000 always gives 8
     * digits and an 11-digit number starting with 139.
     */
    private static String newPhone() { return "139" + (10000000 + (int) (Math.random() * 89999999)); }

    /**
     * Requests a registration SMS for the phone and returns the code the server recorded.
     */
    private static String code(String phone) {
        ApiService.sendSmsCode(phone, "register", new StringCallback() {
            @Override public void onResponse(String data) { }
            @Override public void onError(int code, String msg) { throw new AssertionError(msg); }
        });
        return sms(phone);
    }

    /**
     * Polls StandInServer until a code exists for the phone and returns the latest one.
     */
    private static String sms(String phone) {
        waitFor(() -> StandInServer.lastSmsCode(phone) != null);
        return StandInServer.lastSmsCode(phone);
    }

    /**
     * Walks the shared code step and then the password step of the find- or reset-password dialog,
     * ending on its success view.
     */
    private void newPassword(String phone, String password) {
        tap(R.id.btn_ylhd_get_code);
        type(R.id.et_ylhd_code, sms(phone));
        tap(R.id.btn_ylhd_code_next);
        waitFor(() -> visible(R.id.ll_ylhd_update_pwd));
        type(R.id.et_ylhd_pwd, password);
        tap(R.id.btn_ylhd_pwd_next);
        waitFor(() -> visible(R.id.rl_ylhd_success));
    }

    /**
     * Fills whichever layout is visible and sets the consent box directly, because tapping it
     * would toggle. Returns the latest toast, or null if none was shown after the reset.
     */
    private String submit(String first, String second, boolean agreed) {
        ShadowToast.reset();
        boolean phone = visible(R.id.bc_login_phone_layout);
        type(phone ? R.id.bc_login_phone_et : R.id.bc_login_account_et, first);
        if (second != null) {
            type(phone ? R.id.bc_login_code_et : R.id.bc_login_password_et, second);
        }
        ((CheckBox) screen.findViewById(R.id.bc_login_privacy_checkbox)).setChecked(agreed);
        tap(R.id.bc_login_login_btn);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Waits until the newest dialog of the type is showing and leaves it in screen.
     */
    private <T extends Dialog> T open(Class<T> type) {
        waitFor(() -> shown(type) != null && screen.isShowing());
        return type.cast(screen);
    }

    /**
     * Scans from newest to oldest so the most recently shown instance wins. Sets screen as a side
     * effect and returns null if no dialog matches.
     */
    private <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) {
                screen = dialogs.get(i);
                return type.cast(screen);
            }
        }
        return null;
    }

    /**
     * Builds row i through the adapter and reads its ylhd_account text.
     */
    private TextView row(ListView list, int i) { return list.getAdapter().getView(i, null, list).findViewById(R.id.ylhd_account); }
    private boolean visible(int id) { return screen.findViewById(id).getVisibility() == View.VISIBLE; }
    private String text(int id) { return ((TextView) screen.findViewById(id)).getText().toString(); }
    private void type(int id, String text) { ((TextView) screen.findViewById(id)).setText(text); }

    /**
     * Clicks, then drains the main looper so posted UI work has run before the next check.
     */
    private void tap(int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
