package demo;

import android.content.Context;
import android.content.res.Configuration;

import com.garvefen.sdk.SDKApplication;
import com.module.jpush.sdk.JGMannage;

import fusion.lm.means.proxy.FusionPlatformLifecycle;

/**
 * The game's Application. Besides the SDK's own hooks it hands the application events to
 * FusionPlatformLifecycle, and starts the one-click phone login module.
 */
public class DemoApplication extends SDKApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        FusionPlatformLifecycle.getInstance().onApplicationAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FusionPlatformLifecycle.getInstance().onApplicationCreate(this);
        JGMannage.getInstance().initApplication(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FusionPlatformLifecycle.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        FusionPlatformLifecycle.getInstance().onTerminate(this);
    }
}
