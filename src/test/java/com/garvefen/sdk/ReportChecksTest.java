/*
 * Checks the order in which SDKHelper.gameAccount and SDKHelper.chat refuse. The sequence is: not
 * initialised, then not logged in, then no role for chat, then a null role, then each empty field
 * of SDKGameAccountParam one at a time. Every refusal here is reported during the call, so
 * assertLast reads the newest event without waiting.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;

import com.garvefen.pay.virtual.TestParams;
import com.garvefen.sdk.bean.SDKGameAccountParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportChecksTest extends SdkTestSupport {

    @Test
    public void roleReportAndChatRefuseInTheirOrder() {
        // An empty game_id keeps this init from succeeding; the old value is put back at once so
        // that initSdk below can succeed.
        String gameId = TestParams.set("game_id", "");
        SDKHelper.init(activity, callBack);
        TestParams.set("game_id", gameId);
        SDKGameAccountParam p = new SDKGameAccountParam();
        SDKHelper.gameAccount(p);
        assertLast("gameAccountFailed:1:SDK尚未初始化成功");
        SDKHelper.chat("hi");
        assertLast("chatFailed:1:SDK尚未初始化成功");
        initSdk();
        SDKHelper.gameAccount(p);
        assertLast("gameAccountFailed:1:SDK尚未登录");
        SDKHelper.chat("hi");
        assertLast("chatFailed:1:SDK尚未登录");
        String deviceLogin = TestParams.set("device_login", "true");
        SDKHelper.login();
        waitFor(() -> callBack.has("loginSuccess"));
        TestParams.set("device_login", deviceLogin);
        SDKHelper.chat("hi");
        assertLast("chatFailed:1:角色信息未上传！");
        SDKHelper.gameAccount(null);
        assertLast("gameAccountFailed:1:角色对象不能为空！");
        // refusals[i] is expected while field i and all later fields are unset. fills[i] then sets
        // field i, so the next call fails on field i + 1, which means both arrays must follow the
        // SDK's check order. Role type 4 and level 0 are set as filled values and are accepted.
        String[] refusals = {"角色类型不能为空！", "角色ID不能为空！", "角色名称不能为空！", "角色等级不能为空！如果没有请填0",
                "服务器ID不能为空！", "服务器名称不能为空！", "创角时间不能为空！如果没有，请填1", "金钱不能为空！如果没有，请填0",
                "经验不能为空！如果没有，请填0"};
        Runnable[] fills = {() -> p.setRole_type(4), () -> p.setRole_id("r1"), () -> p.setRole_name("hero"),
                () -> p.setRole_level(0), () -> p.setServer_id("s1"), () -> p.setServer_name("one"),
                () -> p.setCreate_role_time("1"), () -> p.setMoney("0"), () -> p.setExperience("0")};
        for (int i = 0; i < refusals.length; i++) {
            SDKHelper.gameAccount(p);
            assertLast("gameAccountFailed:1:" + refusals[i]);
            fills[i].run();
        }
        // With all nine fields set, role type 4 succeeds during the call itself, so the last event
        // is already gameAccountSuccess.
        SDKHelper.gameAccount(p);
        assertLast("gameAccountSuccess");
    }

    private void assertLast(String event) {
        assertEquals(event, callBack.events.get(callBack.events.size() - 1));
    }
}
