/*
 * BCSDK creates the first listed plugin that implements this interface and returns it from
 * getUser, so there is at most one.
 */
package com.garvefen.pay.virtual;

/**
 * User plugin: takes login, logout, exit and role reports over from the SDK's own flows for the
 * methods it names in isSupportMethod.
 */
public interface IUser {

    void login();

    void logout();

    void exit();

    /**
     * @param json the role as JSON (fields of SDKGameAccountParam)
     */
    void gameAccount(String json);

    boolean isSupportMethod(String methodName);
}
