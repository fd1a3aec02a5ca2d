/*
 * PolymerChannelSdk implements this and returns its class's binary name.
 */
package fusion.lm.means.module;

/**
 * A module the fusion layer loads by class name, such as the channel.
 */
public interface CommonInterface {

    String getModuleName();
}
