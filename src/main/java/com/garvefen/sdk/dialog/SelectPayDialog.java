/*
 * Lets the user pick a payment method and pay. showSelectPay creates or reuses the shared dialog,
 * and bindData stores the method list and the pay and account params, clears the selection and
 * asks SelectPayPresenter to load. The presenter reads these back through the getters, and onShow
 * makes the dialog appear. A tap on a list item sets selectedItem through the listener from
 * createItemSelectListener, which presenter.pay can read. Closing, or any error, reports a failed
 * payment to the pay manager and dismisses the dialog.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.adapter.OnItemClickListener;
import com.garvefen.sdk.ui.presenter.SelectPayPresenter;
import com.garvefen.sdk.ui.view.SelectPayView;

import java.util.List;

public class SelectPayDialog extends BaseDialog<SelectPayView, SelectPayPresenter<SelectPayView>> implements SelectPayView {
    private ListView payList;

    private TextView moneyText;
    private View closeView;
    private View payButton;
    private static SelectPayDialog instance;

    private List<PayConfig.ListBean> payItems;
    /**
     * Null after every bindData until an item is tapped, so pay can find no selection.
     */
    private PayConfig.ListBean selectedItem;
    private SDKPayParam payParam;
    private SDKGameAccountParam gameAccountParam;


    private SelectPayDialog(Activity context) {
        super(context);
    }

    public static void dismissSelectPay() {
        Activity activity = SDKController.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
            }
        }
    }

    private void bindData(List<PayConfig.ListBean> list, SDKPayParam payParam, SDKGameAccountParam accountParam) {
        this.payItems = list;
        this.payParam = payParam;
        this.gameAccountParam = accountParam;
        // Cleared so a choice from an earlier payment does not carry over to this one.
        selectedItem = null;

        // Nothing is shown here; onShow is the view method that calls show.
        presenter.loadPayList();
    }

    @Override
    public TextView getMoneyText() {
        return moneyText;
    }


    @Override
    public List<PayConfig.ListBean> getPayItems() {
        return payItems;
    }

    @Override
    public int getLayoutId() {
        return layoutIdOf("garvefen_dialog_select_pay");
    }

    @Override
    protected SelectPayPresenter<SelectPayView> createPresenter() {
        return new SelectPayPresenter<>();
    }

    @Override
    public void onShow() {
        show();
    }


    @Override
    public OnItemClickListener<PayConfig.ListBean> createItemSelectListener() {
        return new OnItemClickListener<PayConfig.ListBean>() {
            @Override
            public void onItemClick(PayConfig.ListBean bean) {
                selectedItem = bean;
            }
        };
    }

    @Override
    public PayConfig.ListBean getSelectedItem() {
        return selectedItem;
    }

    @Override
    public SDKPayParam getPayParam() {
        return payParam;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == closeView.getId()) {
            //支付已取消
            SDKController.getInstance().getPayManager().failPayWithMessage("\u652f\u4ed8\u5df2\u53d6\u6d88~");
            // The cancel is reported to the pay manager before the dialog closes, so the pay flow
            // ends with a failure message.
            onDismiss();
        } else if (v.getId() == payButton.getId()) {
            presenter.pay();
        }
    }

    @Override
    public void onDismiss() {
        // Routed through the static helper, so dismissal is skipped when the current activity is
        // missing or finishing.
        dismissSelectPay();
    }

    @Override
    public void onError(String msg) {
        // Base error handling runs first. Then the same message goes to the pay manager as a
        // failure, and the dialog closes.
        super.onError(msg);
        SDKController.getInstance().getPayManager().failPayWithMessage(msg);
        onDismiss();
    }

    @Override
    public ListView getPayList() {
        return payList;
    }

    @Override
    public SDKGameAccountParam getGameAccountParam() {
        return gameAccountParam;
    }

    public static void showSelectPay(List<PayConfig.ListBean> list, SDKPayParam payParam, SDKGameAccountParam accountParam) {
        Activity activity = SDKController.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (instance == null || instance.getActivity() != activity) {
                instance = new SelectPayDialog(activity);
            }
            // While the dialog is already showing, the new list and params are dropped and the
            // running payment keeps its data.
            if (!instance.isShowing()) {
                instance.bindData(list, payParam, accountParam);
            }
        }
    }

    @Override
    public void initView(View dialogView) {
        payList = dialogView.findViewById(idOf("ylhd_select_pay_list"));
        moneyText = dialogView.findViewById(idOf("ylhd_select_pay_money_tv"));
        closeView = dialogView.findViewById(idOf("ylhd_select_pay_close"));
        closeView.setOnClickListener(this);
        payButton = dialogView.findViewById(idOf("ylhd_select_pay_btn"));
        payButton.setOnClickListener(this);
    }
}
