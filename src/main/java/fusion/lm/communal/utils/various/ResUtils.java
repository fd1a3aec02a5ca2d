/*
 * Resolves resource ids by name through static state that init fills from the Application.
 */
package fusion.lm.communal.utils.various;

import android.app.Application;
import android.content.Context;

/**
 * Looks resources up by name in the application's package.
 */
public class ResUtils {

    private static Context context;
    private static String packageName;

    public static void init(Application application) {
        // Holds the application context, so the static field never keeps an activity alive.
        context = application.getApplicationContext();
        packageName = application.getPackageName();
    }

    /**
     * Returns 0 when init has not run or the resource does not exist.
     */
    public static int getId(String name, String type) {
        if (context == null) {
            return 0;
        }
        // getIdentifier gives 0 for an unknown name or type.
        return context.getResources().getIdentifier(name, type, packageName);
    }
}
