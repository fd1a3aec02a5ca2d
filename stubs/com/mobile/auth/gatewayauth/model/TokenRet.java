// Stand-in for the Aliyun phone-number authentication SDK (one-tap login; not available here).
package com.mobile.auth.gatewayauth.model;

import org.json.JSONObject;

/**
 * One result of the SDK: code ("600024" environment ok, "600001" page shown, "600000" token),
 * message and, for 600000, the login token.
 */
public class TokenRet {

    private String code;
    private String msg;
    private String token;

    public TokenRet(String code, String msg, String token) {
        this.code = code;
        this.msg = msg;
        this.token = token;
    }

    /**
     * Null when the text is not a result.
     */
    public static TokenRet fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new TokenRet(object.optString("code"), object.optString("msg"), object.optString("token"));
        } catch (Exception e) {
            return null;
        }
    }

    public String toJsonString() {
        try {
            JSONObject object = new JSONObject();
            object.put("code", code);
            object.put("msg", msg);
            if (token != null) {
                object.put("token", token);
            }
            return object.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
