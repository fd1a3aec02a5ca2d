/*
 * Implements Application.ActivityLifecycleCallbacks, so once registered it sees every activity of
 * the process. Each event writes one trace line with the event name and the activity's class name
 * to SdkFileUtil.
 */
package fusion.lm.means.proxy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import fusion.lm.communal.utils.various.SdkFileUtil;

/**
 * Watches every activity of the app and writes its lifecycle to the fusion trace. It forwards
 * nothing to the channel: the game activity does that through FusionPlatformLifecycle, so no
 * event reaches the channel twice.
 */
public class FusionActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // If initCacheDirPath has not run yet, this line is queued in memory and written later,
        // under its original number.
        SdkFileUtil.getInstance().write("activity onCreate " + activity.getClass().getName(), activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        SdkFileUtil.getInstance().write("activity onStart " + activity.getClass().getName(), activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SdkFileUtil.getInstance().write("activity onResume " + activity.getClass().getName(), activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SdkFileUtil.getInstance().write("activity onPause " + activity.getClass().getName(), activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        SdkFileUtil.getInstance().write("activity onStop " + activity.getClass().getName(), activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Also recorded for activities that are finishing, so the trace shows whether state was
        // saved before onStop or onDestroy.
        SdkFileUtil.getInstance().write("activity onSaveInstanceState " + activity.getClass().getName(), activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        SdkFileUtil.getInstance().write("activity onDestroy " + activity.getClass().getName(), activity);
    }
}
