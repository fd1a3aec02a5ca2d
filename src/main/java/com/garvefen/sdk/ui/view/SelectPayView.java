/*
 * Contract of the pay-channel dialog used by SelectPayPresenter. It hands over the widgets and
 * items the pay model binds, the listener that records the player's pick, and the pay and role
 * parameters for submission, and it is told when to show.
 */
package com.garvefen.sdk.ui.view;

import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.sdk.adapter.OnItemClickListener;
import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;

import java.util.List;

/**
 * 选择支付方式弹窗
 */
public interface SelectPayView extends BaseDialogView {

    TextView getMoneyText();

    ListView getPayList();

    List<PayConfig.ListBean> getPayItems();

    OnItemClickListener<PayConfig.ListBean> createItemSelectListener();

    /**
     * Null until a channel is chosen.
     */
    PayConfig.ListBean getSelectedItem();

    SDKPayParam getPayParam();

    SDKGameAccountParam getGameAccountParam();

    /**
     * The channel list is bound; show the dialog.
     */
    void onShow();
}
