/*
 * Holds one global code-and-message callback in a public static field. FusionInit replaces it each
 * time it runs.
 */
package fusion.lm.communal;

/**
 * Static hub for results that have no dedicated listener. FusionCommonSdk sets sdkCallBack in
 * FusionInit, before the channel starts, so a channel can call it without a null check.
 */
public class CallbackManager {

    public static FusionCallBack sdkCallBack;

    public interface FusionCallBack {
        void callback(int code, String msg);
    }
}
