/*
 * Debug and info output depend on one static flag. It starts true, and only init changes it. e
 * calls Log.e whatever the flag is.
 */
package fusion.lm.communal.utils.various;

import android.util.Log;

/**
 * Log wrapper of the fusion layer. Debug and info lines are printed only while enabled; errors are
 * always printed.
 */
public class LmGameLogger {

    private static boolean enabled = true;

    public static void init(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
