// Stand-in for the JiGuang JVerification SDK (one-click phone sign-in service, not available here).
package cn.jiguang.verifysdk.api;

/**
 * Options of one loginAuth call.
 */
public class LoginSettings {
    private boolean autoFinish;
    private int timeout;
    private AuthPageEventListener authPageEventListener;

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setAuthPageEventListener(AuthPageEventListener authPageEventListener) {
        this.authPageEventListener = authPageEventListener;
    }

    boolean isAutoFinish() {
        return autoFinish;
    }

    AuthPageEventListener getAuthPageEventListener() {
        return authPageEventListener;
    }

    @Override
    public String toString() {
        return "LoginSettings{autoFinish=" + autoFinish + ", timeout=" + timeout + "}";
    }
}
