/*
 * Channel reports its init outcome; FusionCommonSdk forwards both messages unchanged.
 */
package fusion.lm.communal.primary.listenercallbacks;

/**
 * Result of a channel's initChannel.
 */
public interface initListener {

    void initSuc(String msg);

    void initFailed(String msg);
}
