/*
 * Lists the Application-level events a module can receive, each given the Application instance.
 * onAttachBaseContext also receives the base context being attached.
 */
package fusion.lm.means.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application lifecycle receiver. A channel module that implements it gets the events that
 * FusionPlatformLifecycle is given by the host Application.
 */
public interface Appication {

    void onCreate(Application application);

    void onTerminate(Application application);

    void onAttachBaseContext(Application application, Context newBase);

    void onConfigurationChanged(Application application, Configuration newConfig);
}
