/*
 * Static holder: reportAccount overwrites the stored account, and the package-private getter reads
 * it for FloatingBall's menu. The account is null until it is first reported.
 */
package com.garvefen.sdk.ui.floating;

/**
 * Holds the account of the player logged in, shown at the top of the floating menu.
 */
public class AccountTracker {

    private static String account;

    public static void reportAccount(String account) {
        AccountTracker.account = account;
    }

    static String getAccount() {
        return account;
    }
}
