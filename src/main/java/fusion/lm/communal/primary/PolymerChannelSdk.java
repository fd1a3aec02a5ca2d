/*
 * Channel adapters extend this abstract template. Each public entry writes one info line with the
 * channel name and then calls the matching protected hook, so a subclass supplies only the hooks,
 * its identity and the ActivityCallback events. FusionCommonSdk drives the entries, and its
 * listeners take the channel's results back to the game. getModuleName gives ModuleFactory's
 * CommonInterface a name for the concrete class.
 */
package fusion.lm.communal.primary;

import android.app.Activity;

import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.means.callback.ActivityCallback;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

/**
 * Base of every channel adapter. A channel implements the protected hooks; the fusion layer calls
 * the public entries, which hand on to them.
 */
public abstract class PolymerChannelSdk implements CommonInterface, ActivityCallback {
    private static final String TAG = "lmgame_sdk";

    protected abstract void changeLogo(String s);

    protected abstract void initChannel(Activity activity, initListener initListener);

    protected abstract void loginChannel(Activity activity, loginStateListener loginStateListener);

    protected abstract void logoutChannel(Activity activity, boolean b);

    protected abstract void submitChannelData(Activity activity, FusionUserExtraData fusionUserExtraData);

    /**
     * By the time this hook runs, fusionPayParams already carries a fusion order, because pay
     * reads its order id for the log line.
     */
    protected abstract void payChannel(Activity activity, FusionPayParams fusionPayParams, payListener payListener);

    /**
     * Returns true when the channel shows its own exit dialog.
     */
    protected abstract boolean exitChannel(Activity activity, dialogListener dialogListener);

    /**
     * FusionCommonSdk sends this as decimal text in channel_id and adds it to the login JSON as
     * channelId.
     */
    public abstract int getChannelId();

    public abstract String getChannelName();

    /**
     * Sent to the server as channel_version and added to the login JSON as channelVersion.
     */
    public abstract String getChannelVersion();

    @Override
    public String getModuleName() {
        // Returns the runtime class's binary name, such as a.b.MyChannel, which is the form that
        // Class.forName accepts.
        return getClass().getName();
    }

    public void init(Activity activity, initListener initListener) {
        // The log line is printed only while LmGameLogger is enabled. The hook runs either way.
        LmGameLogger.i(TAG, getChannelName() + " init");
        initChannel(activity, initListener);
    }

    public void login(Activity activity, loginStateListener loginStateListener) {
        LmGameLogger.i(TAG, getChannelName() + " login");
        loginChannel(activity, loginStateListener);
    }

    public void logout(Activity activity, boolean b) {
        LmGameLogger.i(TAG, getChannelName() + " logout");
        logoutChannel(activity, b);
    }

    public void submitData(Activity activity, FusionUserExtraData fusionUserExtraData) {
        // Reads the data type before delegating, so a null fusionUserExtraData throws here and the
        // channel never sees it.
        LmGameLogger.i(TAG, getChannelName() + " submitData type=" + fusionUserExtraData.getDataType());
        submitChannelData(activity, fusionUserExtraData);
    }

    public void pay(Activity activity, FusionPayParams fusionPayParams, payListener payListener) {
        // Needs getFusionOrder() to be non-null. FusionCommonSdk.FusionPay sets it from the
        // server's order before it calls pay.
        LmGameLogger.i(TAG, getChannelName() + " pay order=" + fusionPayParams.getFusionOrder().getOrder_id());
        payChannel(activity, fusionPayParams, payListener);
    }

    public boolean exit(Activity activity, dialogListener dialogListener) {
        LmGameLogger.i(TAG, getChannelName() + " exit");
        // The channel's answer goes back unchanged to FusionCommonSdk.FusionExit, where true means
        // the channel shows the dialog.
        return exitChannel(activity, dialogListener);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Only logs. The other ActivityCallback methods have no body here, so a concrete channel
        // must implement them.
        LmGameLogger.i(TAG, getChannelName() + " onDestroy " + activity.getClass().getName());
    }
}
