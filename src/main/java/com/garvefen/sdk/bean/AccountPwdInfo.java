/*
 * Immutable pair of an account name and its password, both set once in the constructor and only
 * read afterwards.
 */
package com.garvefen.sdk.bean;

/**
 * One saved account with its password, for the account list of the login dialog.
 */
public class AccountPwdInfo {

    private final String account;
    private final String password;

    public AccountPwdInfo(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
