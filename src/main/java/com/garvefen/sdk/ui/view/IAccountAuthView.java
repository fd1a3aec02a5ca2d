/*
 * Real-name check dialog contract; supplies the entered name and ID card number.
 */
package com.garvefen.sdk.ui.view;

/**
 * 实名认证弹窗
 */
public interface IAccountAuthView extends BaseDialogView {

    String getName();

    String getIdCard();
}
