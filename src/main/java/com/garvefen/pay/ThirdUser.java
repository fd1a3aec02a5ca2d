/*
 * Serves the IUser operations by passing each one straight to the shared ThirdSDK instance.
 */
package com.garvefen.pay;

import com.garvefen.pay.virtual.IUser;

import java.util.Arrays;

public class ThirdUser implements IUser {

    private String[] supportedMethods = new String[]{"login", "logout", "exit", "gameAccount"};

    @Override
    public void login() {
        ThirdSDK.getInstance().login();
    }

    @Override
    public void logout() {
        ThirdSDK.getInstance().logout();
    }

    @Override
    public void exit() {
        ThirdSDK.getInstance().exit();
    }

    @Override
    public void gameAccount(String callbackJson) {
        ThirdSDK.getInstance().gameAccount(callbackJson);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Exact, case-sensitive match against the four names listed; any other name, such as
        // "pay", returns false.
        return Arrays.asList(supportedMethods).contains(methodName);
    }
}
