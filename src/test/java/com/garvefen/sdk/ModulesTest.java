/*
 * Exercises SDK modules outside the login screens. It covers OAID and device-id fetching,
 * OAIDHelper's filtering of MSA answers, WeChat calls before init, JGMannage one-click login,
 * manifest meta-data lookups, the ad report calls through SDK.get(), HashmapToJson quoting, and
 * both ways StandardUtil-style StyleableUtil resolves the percent-layout styleable. Each test
 * records results into a list through its own listener and asserts on the recorded order.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import com.bun.miitmdid.interfaces.IdSupplier;
import com.dravero.httpnew.CallBackString;
import com.dravero.sdk.HashmapToJson;
import com.dravero.sdk.SDK;
import com.garvefen.demo.R;
import com.garvefen.sdk.bean.SDKShareParam;
import com.garvefen.sdk.config.SdkConfig;
import com.garvefen.sdk.util.DeviceUtil;
import com.garvefen.sdk.util.StyleableUtil;
import com.module.jpush.sdk.JGMannage;
import com.module.jpush.sdk.JGVerifyListener;
import com.module.onekey.util.ManifestUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest extends SdkTestSupport {

    @Test
    public void appStartFetchesTheOaidAndTheDeviceId() {
        // The OAID must be 36 characters of lowercase hex and hyphens, the shape of a UUID string.
        assertTrue(SDKHelper.getOaid(), SDKHelper.getOaid().matches("[0-9a-f-]{36}"));
        String[] id = new String[1];
        DeviceUtil.fetchDeviceId(activity, d -> id[0] = d);
        // The id is checked right after the call, so the callback is expected to have run before
        // fetchDeviceId returns.
        assertFalse(id[0] == null || id[0].isEmpty());
    }

    @Test
    public void msaAnswerReachesTheListenerOnlyWhenUsable() {
        // Only a supported supplier with a real OAID is passed on. A null supplier, an unsupported
        // one, or the all-zero id must each yield "".
        assertEquals("", msaAnswer(null));
        assertEquals("", msaAnswer(supplier(false, "5e2d")));
        assertEquals("", msaAnswer(supplier(true, "00000000-0000-0000-0000-000000000000")));
        assertEquals("5e2d", msaAnswer(supplier(true, "5e2d")));
    }

    @Test
    public void wechatIsRefusedBeforeInit() {
        WeChatAndFilesTest.WxRecorder wx = new WeChatAndFilesTest.WxRecorder();
        SDKHelper.wechatBind(wx);
        SDKHelper.wechatShare(new SDKShareParam(), wx);
        // Before init, both bind and share must answer error.
        assertEquals(Arrays.asList("error", "error"), wx.got);
    }

    @Test
    public void jpushOneClickLoginGivesTheSimNumbersToken() {
        Application app = activity.getApplication();
        List<String> got = new ArrayList<>();
        JGVerifyListener listener = new JGVerifyListener() {
            @Override public void onResult(int code, String content, String operator) { got.add(code + ":" + content); }
            @Override public void onEvent(int cmd, String msg) { got.add("event" + cmd); }
            @Override public void onClicked(boolean otherLogin) { got.add("other"); }
        };
        ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
        // The first init runs with no SIM and must fail.
        tm.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        JGMannage.getInstance().init(app, listener);
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        tm.setLine1Number("13812345678");
        // The second init gets a ready SIM, a line number and READ_PHONE_STATE, so it must
        // succeed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        JGMannage.getInstance().init(app, listener);
        JGMannage.getInstance().login(activity, "http://127.0.0.1/a", "http://127.0.0.1/p", listener);
        // Pins the exact order of listener calls. First comes the failed init, then the masked
        // number from the second init, then event 2.
        assertEquals(Arrays.asList("2002:SDK初始化失败", "7000:138****5678", "event2"), got.subList(0, 3));
        // The login result must carry the SIM's number inside its token, followed by event 1.
        assertTrue(got.get(3), got.get(3).startsWith("6000:gw:13812345678:"));
        assertEquals("event1", got.get(4));
    }

    @Test
    public void manifestLookupsReadTheMetaData() {
        Application app = activity.getApplication();
        assertEquals("com.module.jpush.sdk.JGCollect", ManifestUtil.getMetaString(app, "lm_module_collect_name"));
        // Missing keys give null for strings and the supplied default for booleans and ints.
        assertNull(ManifestUtil.getMetaString(app, "no_such_key"));
        assertTrue(ManifestUtil.getMetaBoolean(app, "fusion_lm_online", false));
        assertFalse(ManifestUtil.getMetaBoolean(app, "no_such_key", false));
        assertEquals(7, ManifestUtil.getMetaInt(app, "no_such_key", 7));
    }

    @Test
    public void adNotifyReachesTheReportEndpoint() {
        List<String> got = new ArrayList<>();
        CallBackString cb = new CallBackString() {
            @Override public void onFailure(int code, String errorMessage) { got.add("failed " + code); }
            @Override public void onResponse(String response) { got.add(response); }
        };
        HashMap<String, String> info = new HashMap<>();
        info.put("level", "3");
        SDK.get().startdataAD(activity, 1, "imei-1", SDKHelper.getOaid(), "c-9", info, cb);
        SDK.get().startdataADt(activity, 2, "imei-1", SDKHelper.getOaid(), "c-9", cb);
        // Both report calls share one callback, so the test waits for two answers, and each must
        // contain code 0.
        waitFor(() -> got.size() == 2);
        for (String answer : got) {
            assertTrue(answer, answer.contains("\"code\":0"));
        }
    }

    @Test
    public void hashmapToJsonQuotesEveryValue() throws JSONException {
        HashmapToJson json = new HashmapToJson();
        assertEquals("{}", json.toJson(new HashMap<>()));
        HashMap<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("b", null);
        // A null value must come out as an empty string, and every value is quoted.
        assertEquals("{\"a\":\"1\",\"b\":\"\"}", json.toJson(map));
        map.clear();
        map.put("k", "x,y");
        // A comma inside a value must not split it.
        assertEquals("{\"k\":\"x,y\"}", json.toJson(map));
        map.put("k", "say \"hi\"\\\n");
        // Quotes, a backslash and a newline must survive a round trip through JSONObject.
        assertEquals("say \"hi\"\\\n", new JSONObject(json.toJson(map)).getString("k"));
    }

    @Test
    public void percentStyleableResolvesBothWays() throws Exception {
        Application app = activity.getApplication();
        // At the start, the configured percent flag must match StyleableUtil's static flag.
        assertEquals(SdkConfig.getPercentReflex(app), StyleableUtil.BC_PERCENT_REFLEX);
        Field cache = StyleableUtil.class.getDeclaredField("attrArray");
        cache.setAccessible(true);
        for (boolean reflex : new boolean[]{true, false}) {
            StyleableUtil.BC_PERCENT_REFLEX = reflex;
            // attrArray caches the resolved array; clearing it before each mode forces a fresh
            // lookup, so the second pass does not reuse the first pass's result.
            cache.set(null, null);
            assertArrayEquals(R.styleable.YiLePercentLayout, StyleableUtil.getStyleableIntArray(app));
            assertEquals(R.styleable.YiLePercentLayout_ylhd_layout_marginPercent,
                    StyleableUtil.getStyleableIntArrayIndex(app, "YiLePercentLayout_ylhd_layout_marginPercent"));
            assertEquals(R.styleable.YiLePercentLayout_ylhd_layout_widthPercent,
                    StyleableUtil.getStyleableIntArrayIndex(app, "YiLePercentLayout_ylhd_layout_widthPercent"));
        }
    }

    /**
     * Passes the supplier to OAIDHelper.onSupport and drains the main looper so any posted
     * delivery runs. Exactly one answer must arrive.
     */
    private static String msaAnswer(IdSupplier supplier) {
        List<String> got = new ArrayList<>();
        new OAIDHelper(got::add).onSupport(supplier);
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.size());
        return got.get(0);
    }

    private static IdSupplier supplier(boolean supported, String oaid) {
        return new IdSupplier() {
            @Override public boolean isSupported() { return supported; }
            @Override public String getOAID() { return oaid; }
        };
    }
}
