package fusion.lm.communal;

/**
 * Global switches of the fusion layer.
 */
public class ReleaseSwitch {

    /**
     * Set from the manifest meta-data fusion_lm_online in FusionPlatformLifecycle.onApplicationCreate.
     */
    public static boolean ON_LINE = true;

    /**
     * Whether LmGameLogger prints debug and info lines.
     */
    public static boolean SHOW_LOG = true;
}
