/*
 * Covers the WeChat bind, share and login hand-offs, the crash handler, image download caching and
 * GsonUtil. WeChat's answer is played back by building WXEntryActivity from the intent the SDK
 * last started. WxRecorder logs what BindListener and ShareListener receive, in order. Each WeChat
 * test sets wx_appid on StandInServer before initSdk, the order initWithWeChatApp keeps.
 * forgetLoadingDialog runs first in every test because LoadingDialog keeps one static instance.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import com.garvefen.demo.wxapi.WXEntryActivity;
import com.garvefen.sdk.bean.SDKShareParam;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.garvefen.sdk.util.FileUtil;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.sdk.wechat.BindListener;
import com.garvefen.sdk.wechat.ShareListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeChatAndFilesTest extends SdkTestSupport {

    /** The SDK's one loading dialog would stay bound to an earlier test's window. */
    @Before
    public void forgetLoadingDialog() throws Exception {
        // Reached by reflection under the field name "instance", so renaming that field breaks
        // this with NoSuchFieldException.
        Field instance = LoadingDialog.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void wechatBindAndShareGoThroughWeChat() {
        initWithWeChatApp("wx1b0d");
        WxRecorder wx = new WxRecorder();
        // WeChat is not installed yet, so this first bind records "error".
        SDKHelper.wechatBind(wx);
        installWeChat();
        SDKHelper.wechatBind(wx);
        // After install, the bind started WeChat, and playing back its answer gives a "code:"
        // entry.
        answerFromWeChat();
        SDKShareParam param = new SDKShareParam();
        param.setUrl(StandInServer.current().getBaseUrl() + "/page/customer");
        param.setTitle("share");
        SDKHelper.wechatShare(param, wx);
        answerFromWeChat();
        // An empty share param records "error" without any answer from WeChat being played back.
        SDKHelper.wechatShare(new SDKShareParam(), wx);
        activity.finish();
        // With the activity finished, bind fails too, which gives the fifth entry.
        SDKHelper.wechatBind(wx);
        assertEquals("error", wx.got.get(0));
        // The actual entry is passed as the message, so a failure shows what was recorded.
        assertTrue(wx.got.get(1), wx.got.get(1).matches("code:.+"));
        assertEquals(Arrays.asList("shared", "error", "error"), wx.got.subList(2, 5));
    }

    @Test
    public void wechatLoginFromTheLoginScreen() {
        initWithWeChatApp("wx2c9e");
        installWeChat();
        SDKHelper.login();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog login = ShadowDialog.getLatestDialog();
        ((CheckBox) view(login, "bc_login_privacy_checkbox")).setChecked(true);
        // The privacy box is ticked first, as a user would, before WeChat login is chosen.
        view(login, "bc_login_wechat").performClick();
        answerFromWeChat();
        waitFor(() -> callBack.has("loginSuccess"));
    }

    @Test
    public void crashIsLoggedAndHandedOnAfterASecondInit() throws Exception {
        // Saved and put back in finally, so the handler the SDK installs does not outlive this
        // test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // Installed before init, so whatever the SDK does with the previous handler acts on this
        // recorder.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            // Mounted storage is set so that the SDK has a usable log path for the crash file.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            initSdk();
            // A second init on top of the first. Exactly one handed-on throwable and one log file
            // below show that it does not chain the handler twice.
            SDKHelper.init(activity, callBack);
            waitFor(() -> Collections.frequency(callBack.events, "initSuccess") == 2);
            RuntimeException crash = new RuntimeException("crash-7");
            // Calls the installed handler directly instead of crashing a thread, so the test keeps
            // running.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Collections.singletonList(crash), handedOn);
            // listFiles returns null if the log directory was never created, which would fail on
            // logs.length.
            File[] logs = new File(FileUtil.getLogPath(activity)).listFiles((d, n) -> n.startsWith("crash"));
            assertEquals(1, logs.length);
            assertTrue(FileUtil.readTextFile(logs[0]).contains("crash-7"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void imagesAreCachedByNameAndGsonRoundTrips() throws Exception {
        initSdk();
        String base = StandInServer.current().getBaseUrl();
        String path = download(base + "/img/qr_code.png", "Code");
        File file = new File(path);
        assertTrue(path, file.length() > 0);
        // Overwrites the cached file; a second download under the same name returns the same path
        // and leaves "kept", so the cached file is reused rather than fetched again.
        Files.write(file.toPath(), "kept".getBytes());
        assertEquals(path, download(base + "/img/qr_code.png", "Code"));
        assertEquals("kept", new String(Files.readAllBytes(file.toPath())));
        // A different URL under the same name gives a different path.
        assertNotEquals(path, download(base + "/img/subscription.png", "Code"));

        SDKShareParam param = new SDKShareParam();
        param.setTitle("t");
        assertEquals("t", GsonUtil.json2Bean(GsonUtil.bean2Json(param), SDKShareParam.class).getTitle());
        Map<String, String> map = GsonUtil.json2Map("{\"a\":\"1\"}", String.class, String.class);
        assertEquals("1", map.get("a"));
        Map<String, SDKShareParam> beans = GsonUtil.json2Map("{\"a\":{\"title\":\"t\"}}", String.class, SDKShareParam.class);
        assertEquals("t", beans.get("a").getTitle());
        // Malformed JSON yields null instead of an exception.
        assertNull(GsonUtil.parseJsonToBean("{bad", SDKShareParam.class));
    }

    private void initWithWeChatApp(String appId) {
        StandInServer.current().settings.addProperty("wx_appid", appId);
        initSdk();
    }

    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    /** WeChat opens the app's entry activity with its answer. */
    private void answerFromWeChat() {
        // Takes the intent the SDK started toward WeChat off the application's queue; each call
        // uses up one started intent.
        Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
    }

    private View view(Dialog dialog, String name) {
        return dialog.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private String download(String url, String name) {
        String[] got = new String[1];
        FileUtil.downImageFile(url, name, new ResultCallback<String>() {
            @Override public void onSuccess(String t) { got[0] = t; }
            // Errors are stored as text so the wait ends and the caller's assertions see the
            // message.
            @Override public void onError(String error) { got[0] = "error " + error; }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    /**
     * One object serves both listeners: onSuccess with a code comes from bind, and onSuccess
     * without arguments comes from share.
     */
    static class WxRecorder implements BindListener, ShareListener {
        final List<String> got = new ArrayList<>();

        @Override public void onSuccess(String code) { got.add("code:" + code); }
        @Override public void onSuccess() { got.add("shared"); }
        @Override public void onError() { got.add("error"); }
    }
}
