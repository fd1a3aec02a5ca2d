/*
 * Channel reports its payment outcome; FusionCommonSdk forwards both messages unchanged.
 */
package fusion.lm.communal.primary.listenercallbacks;

/**
 * Result of a channel's payChannel.
 */
public interface payListener {

    void onPaySuc(String msg);

    void onPayFail(String msg);
}
