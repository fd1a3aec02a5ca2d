package fusion.lm.communal.primary.listenercallbacks;

/**
 * Answer of a channel's exit dialog.
 */
public interface dialogListener {

    /**
     * The player confirmed the exit.
     */
    void clickConfirm();
}
