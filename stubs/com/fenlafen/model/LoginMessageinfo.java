// Stand-in for the fenlafen channel SDK's login result (not available here).
package com.fenlafen.model;

public class LoginMessageinfo {

    private final String result;
    private final String openid;
    private final String gametoken;

    public LoginMessageinfo(String result, String openid, String gametoken) {
        this.result = result;
        this.openid = openid;
        this.gametoken = gametoken;
    }

    /** "success" when the player signed in. */
    public String getResult() {
        return result;
    }

    public String getOpenid() {
        return openid;
    }

    public String getGametoken() {
        return gametoken;
    }
}
