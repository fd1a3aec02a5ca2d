package com.garvefen.sdk.ui.view;

/**
 * 提示弹窗
 */
public interface AlertCallback extends BaseDialogView {

    /**
     * True when the single button logs the player out (offline, forced anti-addiction).
     */
    boolean isLoginExit();

    /**
     * One of the AlertDialog.TYPE_* values.
     */
    int getDialogType();
}
