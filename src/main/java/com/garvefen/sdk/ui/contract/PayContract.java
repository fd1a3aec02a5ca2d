/*
 * Declares the payment screen's two steps. The first fills an amount label and a list of pay
 * channels; the second submits the chosen channel. Both steps report their outcome through a void
 * callback, and neither returns a value.
 */
package com.garvefen.sdk.ui.contract;

import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.adapter.OnItemClickListener;

import java.util.List;

public interface PayContract {

    void submitPay(PayConfig.ListBean payChannel, SDKPayParam payParam, SDKGameAccountParam sdkParam, VoidCallback cb);

    void bindPayMethods(SDKPayParam payParam, List<PayConfig.ListBean> list, TextView payMoney, ListView listView, OnItemClickListener<PayConfig.ListBean> listener, VoidCallback cb);
}
