/*
 * Fans each activity event out to a list of ActivityCallback objects. addActivityCallBack appends
 * to the list. Every forwarding method walks the list in insertion order and calls the method of
 * the same name with the same arguments. Nothing is filtered or changed, and a callback is never
 * removed, not even after onDestroy.
 */
package fusion.lm.means.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Holds the registered ActivityCallbacks and hands every event to each of them in the order they
 * were added.
 */
public class ActivityCallBacks {

    /**
     * The list is not synchronized. Register callbacks before events flow. Adding one during a
     * dispatch makes the loop's iterator throw ConcurrentModificationException.
     */
    private final ArrayList<ActivityCallback> callbacks = new ArrayList<>();

    public void addActivityCallBack(ActivityCallback callback) {
        // There is no duplicate check: a callback added twice receives every event twice.
        callbacks.add(callback);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityCallback callback : callbacks) {
            // An exception thrown by one callback ends the loop, so the callbacks after it miss
            // that event. The same holds for every method below.
            callback.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onBackPressed(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onBackPressed(activity);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (ActivityCallback callback : callbacks) {
            callback.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onStart(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onStart(activity);
        }
    }

    public void onPause(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onResume(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        for (ActivityCallback callback : callbacks) {
            callback.onNewIntent(activity, intent);
        }
    }

    /**
     * Every callback sees every request code, such as PermissionHelper's 1110, and must ignore the
     * codes it did not issue.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallback callback : callbacks) {
            callback.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onStop(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        // Callbacks stay registered after onDestroy and receive the events of later activities
        // too.
        for (ActivityCallback callback : callbacks) {
            callback.onDestroy(activity);
        }
    }

    public void onRestart(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onRestart(activity);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        for (ActivityCallback callback : callbacks) {
            callback.onWindowFocusChanged(activity, hasFocus);
        }
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        // All callbacks write into the same outState. When two of them use one key, the last
        // writer in list order wins.
        for (ActivityCallback callback : callbacks) {
            callback.onSaveInstanceState(activity, outState);
        }
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        for (ActivityCallback callback : callbacks) {
            callback.onRestoreInstanceState(activity, savedInstanceState);
        }
    }
}
