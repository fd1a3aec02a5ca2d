/*
 * Holds uid, token and login time, all fixed at construction and exposed through getters only.
 * toString prints all three, the token included.
 */
package com.garvefen.sdk.bean;

/**
 * The login result handed to NewSDKCallBack subclasses.
 */
public class SDKLoginUser {

    private String uid;
    private String token;
    /**
     * Stored exactly as given; this class does no unit conversion.
     */
    private long login_time;

    /**
     * Takes the values in the order LoginManager reports them: uid, token, login time.
     */
    public SDKLoginUser(String uid, String token, long login_time) {
        this.uid = uid;
        this.token = token;
        this.login_time = login_time;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getLogin_time() {
        return login_time;
    }

    @Override
    public String toString() {
        return "SDKLoginUser{uid='" + uid + "', token='" + token + "', login_time=" + login_time + "}";
    }
}
