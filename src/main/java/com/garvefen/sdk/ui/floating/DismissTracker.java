/*
 * All state is one static FloatingBall tied to the activity it was built for. start reuses the
 * ball, rebuilds it for a new activity after removing the old one, or creates it. reset removes
 * it, and onActivityDialogDismiss treats a non-null ball as the sign that the ball should be shown
 * again.
 */
package com.garvefen.sdk.ui.floating;

import android.app.Activity;

import com.garvefen.sdk.SDKController;

/**
 * Keeps the floating ball over the game's activity while a player is logged in. It is started
 * after login when the init info turns assistive touch on, reset on logout and exit, and told
 * when the web dialog closes, so the ball is back on the game's current activity.
 */
public class DismissTracker {

    private static FloatingBall floatingBall;

    /**
     * Shows the ball on the current game activity, moving it there if it was on an older one.
     */
    public static void start() {
        Activity activity = SDKController.getInstance().getActivity();
        // With no usable activity, the existing ball, if any, is left untouched.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The old ball is removed from the old activity's window before a new one is built, so two
        // balls never coexist.
        if (floatingBall != null && floatingBall.getActivity() != activity) {
            floatingBall.remove();
            floatingBall = null;
        }
        if (floatingBall == null) {
            floatingBall = new FloatingBall(activity);
        }
        floatingBall.show();
    }

    public static void reset() {
        if (floatingBall != null) {
            floatingBall.remove();
            floatingBall = null;
        }
    }

    /**
     * Does nothing until start() has run, or after reset().
     */
    public static void onActivityDialogDismiss() {
        if (floatingBall != null) {
            start();
        }
    }
}
