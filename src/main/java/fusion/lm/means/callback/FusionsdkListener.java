/*
 * The game's side of the fusion layer. Init outcomes and channel login failures are forwarded as
 * the channel reports them. Login success and pay results follow server requests.
 */
package fusion.lm.means.callback;

/**
 * The game's callback for everything FusionCommonSdk starts.
 */
public interface FusionsdkListener {

    void initSuc(String msg);

    void initFailed(String msg);

    /**
     * data is a JSON object with userId, new_sign, timestamp, cp_ext, guid, channelId,
     * channelVersion, packageId and age.
     */
    void onLoginSuc(String data);

    void onLoginFailed(String msg);

    void onLogout(boolean logout);

    void onPaySuc(String msg);

    void onPayFail(String msg);

    /**
     * Called only from the confirm of the channel's exit dialog. When FusionExit returns false, it
     * is never called.
     */
    void onExit();

    /**
     * Results that have no method of their own, as code and message.
     */
    void onResult(int status, String msg);
}
