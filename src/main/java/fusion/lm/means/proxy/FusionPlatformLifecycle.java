/*
 * Routes Application and Activity lifecycle events from the host app to the single channel module
 * that ModuleFactory creates, through one lazily built process-wide instance.
 * onApplicationAttachBaseContext has to run first. It fetches the module, keeps it as the
 * application callback when it implements Appication, and adds it to an ActivityCallBacks holder
 * when it implements ActivityCallback. It then registers FusionActivityLifecycleCallback with the
 * Application. Every later entry point writes a numbered trace line through SdkFileUtil and then
 * forwards to whatever was registered, so before that setup, or when no module was created, events
 * are only traced.
 */
package fusion.lm.means.proxy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import fusion.lm.communal.ReleaseSwitch;
import fusion.lm.communal.utils.various.LmGameLogger;
import com.module.onekey.util.ManifestUtil;
import fusion.lm.communal.utils.various.ResUtils;
import fusion.lm.communal.utils.various.SdkFileUtil;
import fusion.lm.means.callback.ActivityCallBacks;
import fusion.lm.means.callback.ActivityCallback;
import fusion.lm.means.callback.Appication;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.module.ModuleFactory;

public class FusionPlatformLifecycle {

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed object, not one another thread is still building.
     */
    private static volatile FusionPlatformLifecycle instance;

    /**
     * Stays null until onApplicationAttachBaseContext gets a non-null channel module; every
     * Activity forwarder checks it first and does nothing while it is null.
     */
    private ActivityCallBacks activityCallBacks;

    /**
     * Holds the first channel module that implemented Appication; later attach calls never replace
     * it.
     */
    private Appication applicationCallback;//生命周期回调接口

    private FusionPlatformLifecycle() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static FusionPlatformLifecycle getInstance() {
        if (instance == null) {
            synchronized (FusionPlatformLifecycle.class) {
                if (instance == null)
                    instance = new FusionPlatformLifecycle();
            }
        }
        return instance;
    }

    public void onApplicationAttachBaseContext(Application application, Context context) {
        SdkFileUtil.getInstance().write("18.onApplicationAttachBaseContext    onApplicationAttachBaseContext接口", application);
        Log.v("lmgame_sdk", "lm Application attachBaseContext");
        CommonInterface commonInterface = ModuleFactory.getInstance().getChannelModule(context);
        // A null module ends setup here, so neither callback field is set and no
        // FusionActivityLifecycleCallback is registered for this process.
        if (commonInterface == null) {
            LmGameLogger.e("lmgame_sdk", "渠道sdk对接实例化失败,channelModule is null");
            return;
        }
        LmGameLogger.e("lmgame_sdk", "渠道sdk对接实例化成功,类名:" + commonInterface.getModuleName());
        // The module's application attach hook runs before the activity holder is filled and
        // before the Application starts reporting activity events to the registered callback.
        setApplicationLife(application, context, commonInterface);
        setActivityLife(commonInterface);
        application.registerActivityLifecycleCallbacks(new FusionActivityLifecycleCallback());
    }

    private void setActivityLife(CommonInterface commonInterface) {
        // The holder is created even when the module is not an ActivityCallback, so the forwarders
        // below then find a non-null holder to which this method added nothing.
        if (activityCallBacks == null) {
            activityCallBacks = new ActivityCallBacks();
        }
        if (commonInterface instanceof ActivityCallback) {
            activityCallBacks.addActivityCallBack((ActivityCallback) commonInterface);
        }
    }

    private void setApplicationLife(Application application, Context context, CommonInterface commonInterface) {
        // Only fills the field when it is empty, so a second attach with another module keeps the
        // first one, but still calls onAttachBaseContext on that kept callback.
        if (applicationCallback == null) {
            if (commonInterface instanceof Appication) {
                applicationCallback = (Appication) commonInterface;
            }
        }
        if (applicationCallback != null) {
            applicationCallback.onAttachBaseContext(application, context);
        }
    }

    public void onApplicationConfigurationChanged(Application application, Configuration conf) {
        SdkFileUtil.getInstance().write("20.onApplicationConfigurationChanged    onApplicationConfigurationChanged接口", application);
        Log.v("lmgame_sdk", "lm Application onConfigurationChanged");
        if (applicationCallback != null) {
            applicationCallback.onConfigurationChanged(application, conf);
        }
    }

    /**
     * Runs after onApplicationAttachBaseContext in the Application lifecycle; the channel's
     * onCreate only runs if attach stored a callback.
     */
    public void onApplicationCreate(Application application) {
        SdkFileUtil.getInstance().write("19.onApplicationCreate    onApplicationCreate接口", application);
        Log.v("lmgame_sdk", "lm Application onCreate");
        ResUtils.init(application);
        SdkFileUtil.getInstance().initCacheDirPath(application.getApplicationContext());
        // Reads the fusion_lm_online manifest meta-data flag into the global ReleaseSwitch,
        // defaulting to true when it is absent, before the logger is initialised.
        ReleaseSwitch.ON_LINE = ManifestUtil.getMetaBoolean(application, "fusion_lm_online", true);
        LmGameLogger.init(ReleaseSwitch.SHOW_LOG);
        // The channel onCreate runs last, after resources, cache directory, online flag and logger
        // are set up, so the channel can rely on them.
        if (applicationCallback != null) {
            applicationCallback.onCreate(application);
        }
    }

    public void onTerminate(Application application) {
        SdkFileUtil.getInstance().write("21.onApplicationTerminate    onApplicationTerminate接口", application);
        Log.v("lmgame_sdk", "lm Application onTerminate");
        if (applicationCallback != null) {
            applicationCallback.onTerminate(application);
        }
    }

    /**
     * Finds this process's name by matching its pid against the running app processes that
     * ActivityManager reports, returning null when none matches.
     */
    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * Each Activity forwarder from here on follows the same pattern: write a numbered trace line
     * with the Activity as context, then pass the call unchanged to activityCallBacks if setup
     * created it.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkFileUtil.getInstance().write("6.onActivityResult    生命周期onActivityResult", activity);
        if (activityCallBacks != null) {
            activityCallBacks.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onBackPressed(Activity activity) {
        SdkFileUtil.getInstance().write("17.onBackPressed    onBackPressed接口", activity);
        if (activityCallBacks != null) {
            activityCallBacks.onBackPressed(activity);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        SdkFileUtil.getInstance().write("7.onConfigurationChanged    生命周期onConfigurationChanged", activity);
        if (activityCallBacks != null) {
            activityCallBacks.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onStart(Activity activity) {
        SdkFileUtil.getInstance().write("10.onStart    生命周期onStart", activity);
        if (activityCallBacks != null) {
            activityCallBacks.onStart(activity);
        }
    }

    public void onPause(Activity activity) {
        SdkFileUtil.getInstance().write("9.onPause    生命周期onPause", activity);
        if (activityCallBacks != null) {
            activityCallBacks.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        SdkFileUtil.getInstance().write("8.onResume    生命周期onResume", activity);
        if (activityCallBacks != null) {
            activityCallBacks.onResume(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        SdkFileUtil.getInstance().write("14.onNewIntent    onNewIntent接口", activity);
        if (activityCallBacks != null) {
            activityCallBacks.onNewIntent(activity, intent);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SdkFileUtil.getInstance().write("15.onRequestPermissionsResult    onRequestPermissionsResult接口", activity);
        if (activityCallBacks != null) {
            activityCallBacks.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onStop(Activity activity) {
        SdkFileUtil.getInstance().write("12.onStop    生命周期onStop", activity);
        if (activityCallBacks != null) {
            activityCallBacks.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        SdkFileUtil.getInstance().write("13.onDestroy    生命周期onDestroy", activity);
        if (activityCallBacks != null) {
            activityCallBacks.onDestroy(activity);
        }
    }

    public void onRestart(Activity activity) {
        SdkFileUtil.getInstance().write("11.onRestart    生命周期onRestart", activity);
        if (activityCallBacks != null) {
            activityCallBacks.onRestart(activity);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        SdkFileUtil.getInstance().write("16.onWindowFocusChanged    onWindowFocusChanged接口", activity);
        if (activityCallBacks != null) {
            activityCallBacks.onWindowFocusChanged(activity, hasFocus);
        }
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        SdkFileUtil.getInstance().write("26.onSaveInstanceState    onSaveInstanceState接口", activity);
        if (activityCallBacks != null) {
            activityCallBacks.onSaveInstanceState(activity, outState);
        }
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        SdkFileUtil.getInstance().write("27.onRestoreInstanceState    onRestoreInstanceState接口", activity);
        if (activityCallBacks != null) {
            activityCallBacks.onRestoreInstanceState(activity, savedInstanceState);
        }
    }

}
