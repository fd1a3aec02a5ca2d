/*
 * A lazily created singleton with two steps. requestPermissions checks each permission against the
 * activity and asks the system only for the missing ones, always under REQUEST_CODE. The system
 * answers asynchronously to the activity, and the caller must pass that answer to
 * onRequestPermissionsResult, which only logs each permission's outcome.
 */
package fusion.lm.communal.utils.various;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Requests runtime permissions with request code 1110. The channel hands results with that code
 * back through onRequestPermissionsResult, which logs them.
 */
public class PermissionHelper {
    private static final String TAG = "lmgame_sdk";
    /**
     * Every request uses this code. onRequestPermissionsResult does not compare requestCode with
     * it.
     */
    public static final int REQUEST_CODE = 1110;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile PermissionHelper instance;

    private PermissionHelper() {

    }

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null)
                    instance = new PermissionHelper();
            }
        }
        return instance;
    }

    /**
     * Asks only for the permissions not yet granted, and not at all when every one is granted.
     */
    public void requestPermissions(Activity activity, String... permissions) {
        ArrayList<String> missing = new ArrayList<>();
        // Each permission is checked on its own. Asking for A and B while A is already granted
        // sends a request for B only.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            LmGameLogger.i(TAG, "all permissions granted");
            return;
        }
        // The call returns at once. Results come later through the activity's
        // onRequestPermissionsResult with code 1110.
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The loop is bounded by both arrays. An interrupted request delivers empty arrays, so
        // nothing is logged.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            LmGameLogger.i(TAG, "permission " + permissions[i] + (granted ? " granted" : " denied"));
        }
    }
}
