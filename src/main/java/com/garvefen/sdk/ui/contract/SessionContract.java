/*
 * Declares session actions: a dispatched logout or switch, re-initialising, logging out and
 * clearing the session.
 */
package com.garvefen.sdk.ui.contract;

import com.garvefen.sdk.callback.VoidCallback;

public interface SessionContract {

    void handleSessionAction(int action, boolean isFromMain, VoidCallback cb);

    void reinit();

    void logout(VoidCallback cb);

    void clearSession();
}
