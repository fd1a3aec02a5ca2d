/*
 * Checks SDK initialisation in two cases. A normal init must leave app module data containing
 * "wode" and send no initFailed event. An init with an empty game_id must show the init-failure
 * alert and never report success.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvefen.pay.virtual.TestParams;
import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.util.DeviceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends SdkTestSupport {

    @Test
    public void initReachesTheServerAndTheGame() {
        initSdk();
        assertTrue(DeviceCache.getInstance().getInitInfo().getApp_module().containsKey("wode"));
        assertFalse(callBack.has("initFailed"));
    }

    @Test
    public void missingGameIdShowsTheInitFailurePrompt() {
        // TestParams.set returns the previous value, and the finally block puts it back so later
        // tests see the usual game_id even if an assertion fails.
        String old = TestParams.set("game_id", "");
        try {
            SDKHelper.init(activity, callBack);
            // Drains the main looper so any work the init posted has run before the dialog is
            // inspected.
            ShadowLooper.idleMainLooper();
            assertTrue(AlertDialog.getInstance() != null && AlertDialog.getInstance().isShowing());
            assertEquals(AlertDialog.TYPE_INIT_FAILED, AlertDialog.getInstance().getDialogType());
            assertFalse(callBack.has("initSuccess"));
        } finally {
            TestParams.set("game_id", old);
        }
    }
}
