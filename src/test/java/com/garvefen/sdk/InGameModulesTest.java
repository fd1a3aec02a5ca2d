/*
 * Robolectric tests of the in-game screens the SDK shows after login: the floating ball and its
 * module menu, module routing through LoginManager.openModule, the gift, WeChat, red packet,
 * report and H5 pop dialogs, and the web page activity. Screens are driven by the server settings
 * object, which tests change and then restore in finally blocks because that object is shared
 * across tests. Dialogs are held in static instance fields, so each test clears them first, and
 * most checks wait for a dialog to be the latest one shown. Helper methods at the end drive login,
 * touches, menu rows and resource ids by name.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvefen.gson.JsonArray;
import com.garvefen.gson.JsonObject;
import com.garvefen.pay.virtual.TestParams;
import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.dialog.AccountAuthDialog;
import com.garvefen.sdk.dialog.AccountDialog;
import com.garvefen.sdk.dialog.ActivityDialog;
import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.dialog.BaseDialog;
import com.garvefen.sdk.dialog.GiftDialog;
import com.garvefen.sdk.dialog.H5PopDialog;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.garvefen.sdk.dialog.RealNameRewardDialog;
import com.garvefen.sdk.dialog.ReportRequiteDialog;
import com.garvefen.sdk.dialog.ScreenshotDialog;
import com.garvefen.sdk.dialog.SelectPayDialog;
import com.garvefen.sdk.dialog.WechatPublicDialog;
import com.garvefen.sdk.manager.LoginManager;
import com.garvefen.sdk.ui.contract.impl.H5PopPresenter;
import com.garvefen.sdk.ui.floating.DismissTracker;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.util.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InGameModulesTest extends SdkTestSupport {

    /**
     * The server's live settings, taken fresh before each test; a change takes effect the next
     * time the SDK reads them.
     */
    private JsonObject settings;

    @Before
    public void freshScreens() {
        // Each listed dialog keeps a static instance; clearing it stops a screen from one test
        // being reused or still showing in the next.
        for (Class<?> c : new Class<?>[]{LoadingDialog.class, GiftDialog.class, WechatPublicDialog.class,
                ActivityDialog.class, AccountDialog.class, ReportRequiteDialog.class, H5PopDialog.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // The floating ball reference is also static and would otherwise point at a view on an
        // earlier test's activity.
        ReflectionHelpers.setStaticField(DismissTracker.class, "floatingBall", null);
        settings = StandInServer.current().settings;
        // real_name_auth is set to 0 before every test, so a test that changes it cannot pass the
        // change on.
        settings.addProperty("real_name_auth", 0);
    }

    @Test
    public void ballDragsToAnEdgeTapOpensTheMenuModuleTapRoutesLogoutRemovesIt() {
        login();
        View ball = activity.findViewById(id("tv_ylhd_floating_ball"));
        View container = (View) ball.getParent();
        // Dragging from x 10 to 290 and releasing should snap the ball to the right edge, so its x
        // equals container width minus ball width.
        touch(ball, MotionEvent.ACTION_DOWN, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 290);
        touch(ball, MotionEvent.ACTION_UP, 290);
        assertEquals(container.getWidth() - ball.getWidth(), ball.getX(), 0.5);
        // A down and an up at the same x with no move between them count as a tap and open the
        // menu popup.
        touch(ball, MotionEvent.ACTION_DOWN, 300);
        touch(ball, MotionEvent.ACTION_UP, 300);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AdapterView<?> grid = menuGrid(menu);
        // Five modules are listed by default; row 1 opens the gift screen and closes the menu.
        assertEquals(5, grid.getCount());
        row(grid, 1).findViewById(id("tv_ylhd_flotation_layout")).performClick();
        assertFalse(menu.isShowing());
        waitFor(() -> showing(GiftDialog.class));
        SDKHelper.quickLogout();
        waitFor(() -> callBack.has("logoutSuccess"));
        assertNull(ball.getParent());
    }

    @Test
    public void unreadMailDotShowsOnTheMailModuleOnly() {
        // The mail module is made by copying customer and changing its key, so it has the same
        // open state; with it the grid has six rows and mail is row 5.
        JsonObject mail = settings.getAsJsonObject("app_module").getAsJsonObject("customer").deepCopy();
        mail.addProperty("key", "mail");
        settings.getAsJsonObject("app_module").add("mail", mail);
        settings.addProperty("is_un_read_mail", 1);
        try {
            login();
            activity.findViewById(id("tv_ylhd_floating_ball")).performClick();
            AdapterView<?> grid = menuGrid(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
            // The dot follows is_un_read_mail only on the mail row; row 3 keeps it hidden.
            assertEquals(View.INVISIBLE, row(grid, 3).findViewById(id("iv_ylhd_flotation_dot")).getVisibility());
            assertEquals(View.VISIBLE, row(grid, 5).findViewById(id("iv_ylhd_flotation_dot")).getVisibility());
        } finally {
            settings.getAsJsonObject("app_module").remove("mail");
            settings.addProperty("is_un_read_mail", 0);
        }
    }

    @Test
    public void openModuleRoutesByKeyPositionAndOpenState() {
        login();
        lm().openModule("wode");
        assertTrue(showing(AccountDialog.class));
        lm().openModule("customer");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("客服", page.getStringExtra("title"));
        assertEquals(built("/page/customer"), page.getStringExtra("url"));
        lm().openModule("red_packet");
        assertTrue(showing(ActivityDialog.class));
        // An unknown key is ignored rather than failing, so no activity is started.
        lm().openModule("nope");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With is_open set to 0, the SDK must be initialised again so it reads the changed module;
        // the customer key then opens nothing.
        JsonObject customer = settings.getAsJsonObject("app_module").getAsJsonObject("customer");
        customer.addProperty("is_open", 0);
        try {
            callBack.events.clear();
            initSdk();
            lm().openModule("customer");
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            customer.addProperty("is_open", 1);
        }
    }

    @Test
    public void giftModuleListsTheServersGiftsAndAClaimShowsItsCode() {
        login();
        lm().openModule("gift");
        waitFor(() -> showing(GiftDialog.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdapterView<?> list = dialog.findViewById(id("ylhd_gift_list"));
        // The server settings return two gifts, the first named 新手礼包.
        assertEquals(2, list.getCount());
        assertEquals("新手礼包", text(row(list, 0), "tv_ylhd_gift_name"));
        row(list, 0).findViewById(id("btn_ylhd_gift_get")).performClick();
        // Claiming is asynchronous: the code layout becomes visible only once the server answers.
        waitFor(() -> dialog.findViewById(id("ylhd_gift_code_layout")).getVisibility() == View.VISIBLE);
        assertFalse(text(dialog.findViewById(id("ylhd_gift_code_layout")), "ylhd_gift_code").isEmpty());
        // row() builds a new row from the adapter, so the changed label shows that the adapter
        // data moved to the claimed state.
        assertEquals("查看", text(row(list, 0), "btn_ylhd_gift_get"));
    }

    @Test
    public void wechatModuleShowsTheDownloadedQrAndFollowCopiesTheAccountName() {
        login();
        lm().openModule("wx_public");
        waitFor(() -> showing(WechatPublicDialog.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((ImageView) dialog.findViewById(id("ylhd_wechat_public_qr"))).getDrawable() != null);
        // The downloaded QR is cached by file name under the key Code.
        assertEquals("qr_code.png", DeviceCache.getInstance().get("Code"));
        dialog.findViewById(id("ylhd_wechat_public_follow")).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Follow copies the account name to the clipboard.
        assertEquals("garvefen", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void redPacketPageShowsOnLoginByOrientationAndItsCloseBringsTheBallBack() {
        login();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Login alone opens the red packet page.
        assertTrue(showing(ActivityDialog.class));
        lm().openModule("red_packet");
        // Opening red_packet while it shows reuses the same dialog and only runs the showBackcall
        // script in its web view.
        assertTrue(dialog.isShowing());
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(id("bc_activity_webview"))).getChildAt(0);
        assertEquals("javascript:window.BCNativeObjHandlers.showBackcall()", shadowOf(web).getLastLoadedUrl());
        View closeLayout = dialog.findViewById(id("bc_activity_close_layout"));
        assertEquals(View.VISIBLE, closeLayout.getVisibility());
        // A new activity and a new init mirror the game recreating its screen; closing the old
        // dialog must then bring the ball back on the new activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        callBack.events.clear();
        initSdk();
        dialog.findViewById(id("bc_activity_close")).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.findViewById(id("tv_ylhd_floating_ball")).isShown());
        // In landscape a new dialog is built on the current activity, with no close bar and the
        // page aligned to the end edge.
        RuntimeEnvironment.setQualifiers("+land");
        lm().openModule("red_packet");
        ActivityDialog land = (ActivityDialog) ShadowDialog.getLatestDialog();
        assertSame(activity, land.getActivity());
        assertEquals(View.GONE, land.findViewById(id("bc_activity_close_layout")).getVisibility());
        assertEquals(Gravity.END, ((FrameLayout.LayoutParams) land.findViewById(id("bc_activity_layout")).getLayoutParams()).gravity);
    }

    @Test
    public void screensOfALaterInitShowOnItsActivity() {
        // Each entry opens one SDK screen; together they cover the dialogs held in static instance
        // fields, the pay screen included.
        Runnable[] shows = {AlertDialog::showExitGame, AccountAuthDialog::showInstance, AccountDialog::showDialog,
                () -> RealNameRewardDialog.showInstance("", Collections.singletonList(new UserInfo.RealNameConfigBean())),
                () -> ScreenshotDialog.showScreenshot("a", "p"), H5PopDialog::showInstance,
                () -> ReportRequiteDialog.showIfNotEmpty(Collections.singletonList(GsonUtil.json2Bean("{update_at:d,repot_role:r,type:t}", UserInfo.ReportRequiteBean.class))),
                () -> PayTest.openPayScreen("cp-" + System.nanoTime())};
        // Round 0 opens every screen on the first activity; round 1 opens them again after a new
        // activity and login, and each singleton must then belong to the new activity.
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                activity = Robolectric.buildActivity(Activity.class).setup().get();
                callBack.events.clear();
            }
            login();
            PayTest.reportRole(this);
            for (Runnable show : shows) {
                show.run();
            }
        }
        // The pay screen opens asynchronously, so this waits until it is bound to the new activity
        // before the others are checked.
        waitFor(() -> ReflectionHelpers.<BaseDialog<?, ?>>getStaticField(SelectPayDialog.class, "instance").getActivity() == activity);
        for (Class<?> c : new Class<?>[]{AlertDialog.class, AccountAuthDialog.class, AccountDialog.class, RealNameRewardDialog.class,
                ScreenshotDialog.class, H5PopDialog.class, ReportRequiteDialog.class, SelectPayDialog.class}) {
            // RealNameRewardDialog keeps its dialog in instance2 rather than instance.
            String field = c == RealNameRewardDialog.class ? "instance2" : "instance";
            BaseDialog<?, ?> dialog = ReflectionHelpers.getStaticField(c, field);
            assertSame(c.getSimpleName(), activity, dialog.getActivity());
            // Dismissing each one leaves no dialog showing for later tests.
            dialog.dismiss();
        }
    }

    @Test
    public void h5PopImageThatFailsIsFetchedAgain() {
        initSdk();
        H5PopPresenter presenter = new H5PopPresenter();
        ImageView image = new ImageView(activity);
        List<String> answers = new ArrayList<>();
        VoidCallback cb = new VoidCallback() {
            @Override public void onSuccess() { answers.add("shown"); }
            @Override public void onError(String msg) { answers.add("failed"); }
        };
        // One image that loads, then a missing one twice; each call must get its own answer,
        // giving shown, failed, failed.
        for (String url : new String[]{"/img/h5pop.png", "/missing.png", "/missing.png"}) {
            int before = answers.size();
            presenter.showH5Pop(image, base() + url, cb);
            // Waiting for the answer count to grow keeps the three loads in order.
            waitFor(() -> answers.size() > before);
        }
        assertEquals("[shown, failed, failed]", answers.toString());
    }

    @Test
    public void reportNoticesOfTheUserInfoShowAfterLogin() {
        // The added entry arrives in the user info at login; the dialog text is built from
        // update_at, repot_role and type.
        settings.getAsJsonArray("report_requite").add(GsonUtil.json2Bean("{update_at:'2024-05-01',repot_role:'张三',type:'外挂'}", JsonObject.class));
        try {
            login();
            Dialog report = ReflectionHelpers.getStaticField(ReportRequiteDialog.class, "instance");
            assertTrue(report.isShowing());
            AdapterView<?> list = report.findViewById(id("ylhd_report_requite_list"));
            assertEquals("您于 2024-05-01 提交了对玩家 张三 的 外挂 行为举报，经过系统审核，该玩家已被处罚", text(row(list, 0), "report_requite_text"));
        } finally {
            // Replacing the list with an empty array undoes the added entry for later tests.
            settings.add("report_requite", new JsonArray());
        }
    }

    @Test
    public void touchEventsReachTouchManagerTaggedWithTheScene() {
        initSdk();
        // Clearing earlier logs makes the count below cover only these two events.
        ShadowLog.clear();
        SDKHelper.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_DOWN, 12, 34, 0));
        SDKHelper.dispatchTouchEvent(MotionEvent.obtain(0, 6, MotionEvent.ACTION_MOVE, 50, 60, 0));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TouchManager");
        // Only the down event is logged and the move is not; the message gives x, y and the event
        // time 5.
        assertEquals(1, logs.size());
        assertEquals("touch in activity at (12.0, 34.0) t=5", logs.get(0).msg);
    }

    @Test
    public void levelUpReportShowsTheH5PopAfterItsDelay() {
        login();
        SDKHelper.gameAccount(GsonUtil.json2Bean("{role_type:2,role_id:r1,role_name:hero,role_level:2,server_id:s1,"
                + "server_name:one,create_role_time:'1',money:'0',experience:'0'}", SDKGameAccountParam.class));
        // A level report with role_type 2 makes the SDK fetch pop data; the pop is stored first
        // and shown only after a delay.
        waitFor(() -> callBack.has("gameAccountSuccess")
                && ReflectionHelpers.getField(ReflectionHelpers.getStaticField(H5PopDialog.class, "instance"), "popInfo") != null);
        assertFalse(showing(H5PopDialog.class));
        Dialog pop = showPop();
        assertTrue(((ImageView) pop.findViewById(id("bc_h5pop_image"))).getDrawable() != null);
        pop.findViewById(id("bc_h5pop_close")).performClick();
        assertFalse(pop.isShowing());
    }

    @Test
    public void h5PopTapRoutesByLinkAndPosition() {
        login();
        JsonObject info = settings.getAsJsonObject("h5_pop");
        try {
            // Position center opens the link in ActivityDialog, an empty position opens it in
            // WebViewActivity, and a module key used as url opens that module.
            tapPop(info, "/page/h5pop", "center");
            assertTrue(showing(ActivityDialog.class));
            // Dismissed so that the next tap's checks see a fresh latest dialog.
            ActivityDialog.dismissInstance();
            tapPop(info, "/page/h5pop", "");
            assertEquals(built("/page/h5pop"), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
            tapPop(info, "gift", "");
            waitFor(() -> showing(GiftDialog.class));
            tapPop(info, "wode", "");
            assertTrue(showing(AccountDialog.class));
            tapPop(info, "wx_public", "");
            waitFor(() -> showing(WechatPublicDialog.class));
        } finally {
            // Puts the pop back to /page/h5pop and center for other tests.
            info.addProperty("url", "/page/h5pop");
            info.addProperty("position", "center");
        }
    }

    @Test
    public void webPageShowsItsTitleLoadsHandsAppLinksOnAndBackCloses() {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent(activity, WebViewActivity.class)
                .putExtra("title", "客服").putExtra("url", base() + "/page/customer")).setup().get();
        assertEquals("客服", text(page.getWindow().getDecorView(), "tv_ylhd_title"));
        WebView web = innerWebView(page);
        assertEquals(base() + "/page/customer", shadowOf(web).getLastLoadedUrl());
        // A URL on the same server stays in the web view (false); a weixin scheme link is handed
        // to the system as ACTION_VIEW (true).
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base() + "/page/next"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?x=1"));
        Intent app = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("weixin://wap/pay?x=1", app.getDataString());
        page.findViewById(id("ylhd_webview_back")).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageFileChooserGetsThePickedImageCompressedOrNullWhenCancelledOrEmpty() throws Exception {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(activity, WebViewActivity.class).putExtra("url", base() + "/page/upload")).setup().get();
        WebView web = innerWebView(page);
        List<Uri[]> answers = new ArrayList<>();
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null));
        File picked = new File(page.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 2560 by 1000 image is written as the picked file; the page must receive a copy
            // scaled to width 1280.
            Bitmap.createBitmap(2560, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds reads the size without decoding the pixels.
        BitmapFactory.decodeFile(answers.get(0)[0].getPath(), bounds);
        assertEquals(1280, bounds.outWidth);
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null));
        // Cancelling, or OK with no data, must still answer the chooser, with null.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(1));
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null));
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertNull(answers.get(2));
    }

    /**
     * Settings change before showInstance, so the pop is built from the new link and position.
     */
    private void tapPop(JsonObject info, String url, String position) {
        info.addProperty("url", url);
        info.addProperty("position", position);
        H5PopDialog.showInstance();
        showPop().findViewById(id("bc_h5pop_layout")).performClick();
    }

    private Dialog showPop() {
        waitFor(() -> {
            // Idling one second of main looper time per poll lets the pop's delayed show run.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return showing(H5PopDialog.class);
        });
        return ShadowDialog.getLatestDialog();
    }

    private void login() {
        initSdk();
        // device_login is on only during this login and is set back afterwards, even if the wait
        // fails.
        String old = TestParams.set("device_login", "true");
        try {
            SDKHelper.login();
            waitFor(() -> callBack.has("loginSuccess"));
        } finally {
            TestParams.set("device_login", old);
        }
        // Runs screens that the login posts to the main looper, such as the red packet page,
        // before the test checks them.
        ShadowLooper.idleMainLooper();
    }

    private static LoginManager lm() {
        return SDKController.getInstance().getLoginManager();
    }

    private static boolean showing(Class<? extends Dialog> type) {
        // True only when the latest dialog is of that type and still showing; an earlier dialog of
        // that type does not count.
        return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
    }

    private static String base() {
        return StandInServer.current().getBaseUrl();
    }

    private static String built(String path) {
        // Adds what buildUrl adds, so expected URLs match those the SDK passes on.
        return SDKController.getInstance().buildUrl(base() + path);
    }

    private void touch(View v, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // All touches share y 100 and the event time now; idling afterwards runs any work the
        // touch posts.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
        ShadowLooper.idleMainLooper();
    }

    private AdapterView<?> menuGrid(PopupWindow menu) {
        assertTrue(menu.isShowing());
        // Fails here first if the menu is not showing, so a missed tap is reported at this point.
        return menu.getContentView().findViewById(id("gv_ylhd_floating_menu"));
    }

    private String text(View root, String name) {
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }

    private static View row(AdapterView<?> list, int i) {
        // Builds a new row view from the adapter instead of reading the shown one, so it reflects
        // adapter data at call time.
        return list.getAdapter().getView(i, null, list);
    }

    private WebView innerWebView(Activity page) {
        // The page's container holds the WebView as its first child.
        return (WebView) ((ViewGroup) page.findViewById(id("wv_ylhd_webview"))).getChildAt(0);
    }

    private int id(String name) {
        // Looks ids up by name in the app package; a name that is not found gives 0.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
