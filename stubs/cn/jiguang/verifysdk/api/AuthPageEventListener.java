// Stand-in for the JiGuang JVerification SDK (one-click phone sign-in service, not available here).
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
