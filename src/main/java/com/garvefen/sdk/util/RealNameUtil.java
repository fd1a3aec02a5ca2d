package com.garvefen.sdk.util;

import com.garvefen.sdk.dialog.AccountAuthDialog;

/**
 * Opens the real-name verification screen.
 */
public class RealNameUtil {

    /**
     * After a login whose account still needs real-name verification.
     */
    public static void startVerify() {
        AccountAuthDialog.showInstance();
    }

    /**
     * From the account panel, when the player asks to verify.
     */
    public static void showAuthentication() {
        AccountAuthDialog.showInstance();
    }
}
