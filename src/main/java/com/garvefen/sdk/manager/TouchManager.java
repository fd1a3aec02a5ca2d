/*
 * Lazily created singleton that the game feeds MotionEvents. It keeps the last scene label set
 * and, for each press, the press time and screen coordinates, writing them to the debug log.
 */
package com.garvefen.sdk.manager;

import android.view.MotionEvent;

import com.garvefen.sdk.util.LogUtil;

/**
 * Receives the game's touch events, tagged with the scene they happened in, and keeps when and
 * where the player last touched the screen.
 */
public class TouchManager {

    private static final String TAG = "TouchManager";

    private static TouchManager instance;

    private String scene = "";
    private long lastTouchTime;
    private float lastTouchX;
    private float lastTouchY;

    public static synchronized TouchManager getInstance() {
        if (instance == null) {
            instance = new TouchManager();
        }
        return instance;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void dispatch(MotionEvent ev) {
        if (ev == null) {
            return;
        }
        // Only the first finger going down is recorded; moves, lifts and extra pointers leave the
        // stored values unchanged.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchTime = ev.getEventTime();
            lastTouchX = ev.getRawX();
            lastTouchY = ev.getRawY();
            LogUtil.debug(TAG, "touch in " + scene + " at (" + lastTouchX + ", " + lastTouchY + ") t=" + lastTouchTime);
        }
    }
}
