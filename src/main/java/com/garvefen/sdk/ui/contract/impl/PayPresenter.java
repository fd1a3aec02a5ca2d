/*
 * Fills the payment screen and submits the chosen channel. bindPayMethods writes the amount into
 * the label and, when channels exist, sets a PayChannelAdapter on the list. submitPay requires a
 * chosen channel and passes it, with both params and cb, to the pay manager from SDKController.
 */
package com.garvefen.sdk.ui.contract.impl;

import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.adapter.BaseListAdapter;
import com.garvefen.sdk.adapter.OnItemClickListener;
import com.garvefen.sdk.adapter.PayChannelAdapter;
import com.garvefen.sdk.ui.contract.PayContract;

import java.util.List;

public class PayPresenter implements PayContract {

    @Override
    public void bindPayMethods(SDKPayParam payParam, List<PayConfig.ListBean> list, TextView payMoney, ListView listView, OnItemClickListener<PayConfig.ListBean> listener, VoidCallback cb) {
        // Any exception while binding, such as a null view or param, becomes an error message
        // instead of reaching the caller.
        try {
            // The amount is shown even when the channel list turns out to be empty.
            payMoney.setText(payParam.getAmount());

            if (list != null && list.size() > 0) {
                BaseListAdapter adapter = new PayChannelAdapter(payMoney.getContext(), list);
                if (listener != null) {
                    adapter.setOnItemClickListener(listener);
                }
                listView.setAdapter(adapter);
                cb.onSuccess();
            } else {
                cb.onError("没有获取到支付方式~");
            }
        } catch (Exception e) {
            cb.onError("异常：" + e.getMessage());
        }
    }

    @Override
    public void submitPay(PayConfig.ListBean payChannel, SDKPayParam payParam, SDKGameAccountParam sdkParam, VoidCallback cb) {
        if (payChannel == null) {
            cb.onError("请选择支付方式~");
            return;
        }
        SDKController.getInstance().getPayManager().payWithChannel(payChannel, payParam, sdkParam, cb);
    }
}
