/*
 * Lists the activity events a module can receive, each with the activity it came from.
 * ActivityCallBacks forwards every event to each registered implementation. PolymerChannelSdk
 * implements this interface for channels.
 */
package fusion.lm.means.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle receiver. FusionPlatformLifecycle forwards the game activity's events to every
 * registered ActivityCallback through ActivityCallBacks.
 */
public interface ActivityCallback {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * Called with every request code, including ones this receiver never issued.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * The bundle is shared with the other receivers of the same event.
     */
    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);
}
