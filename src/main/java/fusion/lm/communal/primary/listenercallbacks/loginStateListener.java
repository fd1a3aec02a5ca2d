/*
 * Channel reports login changes. FusionCommonSdk verifies each success with its server and clears
 * its user id on onLogout.
 */
package fusion.lm.communal.primary.listenercallbacks;

import java.util.HashMap;

/**
 * Login state of a channel. The login data carries the channel's uid, token and login_time.
 */
public interface loginStateListener {

    void onLoginSuc(HashMap<String, String> loginData, String extra);

    void onLoginFailed(String msg);

    void onLogout(boolean logout);
}
