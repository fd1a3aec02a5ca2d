// Stand-in for the JiGuang JVerification SDK (one-click phone sign-in service, not available here).
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String content);
}
