/*
 * Runs the launcher flow end to end: a launcher intent opens SplashActivity, tapping confirm
 * starts MainActivity, and building that activity must bring the SDK to its initialised state.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvefen.sdk.SdkTestSupport;
import com.garvefen.sdk.android.activity.SplashActivity;
import com.garvefen.sdk.util.MResource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends SdkTestSupport {

    @BeforeClass
    public static void printLog() {
        // Routes Android log calls to standard output for the whole class, so the run prints the
        // SDK log.
        ShadowLog.stream = System.out;
    }

    // The README's start command: launcher -> privacy screen -> agree -> game -> SDK init, with the log printed.
    @Test
    public void launcherAgreesAndTheGameStartsTheSdk() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(activity, SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        // Peeks without consuming: with no stored agreement, nothing may start until confirm is
        // tapped.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        System.out.println("[start] privacy screen shown, tapping 同意");
        splash.findViewById(MResource.getId(splash, "first_confirm")).performClick();

        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        System.out.println("[start] launching " + started.getComponent().getClassName());
        // Built from the started intent so the game receives the extras the splash put on it.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, started).setup();
        // Polls the static SdkInited flag until the SDK reports init success.
        waitFor(() -> ChiTuSdkUtils.SdkInited);
        System.out.println("[start] SDK init succeeded on " + game.get().getClass().getName());
    }
}
