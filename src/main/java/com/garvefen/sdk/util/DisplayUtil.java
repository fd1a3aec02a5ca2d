/*
 * Converts layout sizes from a 720-unit design to pixels. initScreenSize records the short side of
 * the game activity's full display once. designToPx scales by that value, or by the context's
 * display metrics until initScreenSize has run. pxToSp and pxToDp reverse Android's font and
 * density scaling.
 */
package com.garvefen.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and design-unit conversion. SDK layouts are designed for a screen whose short side
 * is 720 units; a design value is scaled by the real short side of the screen.
 */
public class DisplayUtil {

    /**
     * Short side of the design screen, in design units.
     */
    private static final int DESIGN_BASE = 720;

    /**
     * Short side of the game's screen in pixels, taken by initScreenSize. 0 until then, and the
     * context's display metrics are used instead.
     */
    private static int screenShortSide = 0;

    /**
     * Records the real screen size of the game activity (including system bars), so design sizes
     * scale to the whole screen.
     */
    public static void initScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // The shorter side is kept, so the scale is the same in portrait and landscape.
        screenShortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Design units (720 on the short side) to pixels.
     */
    public static int designToPx(Context context, int value) {
        return designToPx(context, value, DESIGN_BASE);
    }

    /**
     * Design units to pixels for a design whose short side is {@code designBase} units.
     */
    public static int designToPx(Context context, int value, int designBase) {
        int shortSide = screenShortSide;
        if (shortSide == 0) {
            shortSide = Math.min(getScreenWidth(context), getScreenHeight(context));
        }
        // The float cast keeps the fraction until rounding. Example: with a short side of 1080, a
        // value of 100 gives 150, and a value of 1 gives 1.5, rounded to 2, where integer division
        // would give 1.
        return Math.round(value * (float) shortSide / designBase);
    }

    public static int pxToSp(Context context, int px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Example: 48 px at a scaledDensity of 3 gives 16 sp.
        return Math.round(px / scaledDensity);
    }

    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 90 px at a density of 3 gives 30 dp.
        return Math.round(px / density);
    }
}
