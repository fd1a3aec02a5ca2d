/*
 * Presents the pay-channel dialog. loadPayList hands the view's amount label, list widget, items
 * and selection listener to the pay model to bind, and shows the dialog once that succeeds. pay
 * submits the chosen channel with the pay and role parameters and closes the dialog once the order
 * is placed. Failures in either step reach the view as an error message, and every result is
 * dropped if the view has been detached meanwhile.
 */
package com.garvefen.sdk.ui.presenter;

import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.ui.contract.impl.PayPresenter;
import com.garvefen.sdk.ui.view.SelectPayView;

/**
 * Pay-channel dialog presenter over the pay model.
 */
public class SelectPayPresenter<V extends SelectPayView> extends BasePresenter<V> {

    private final PayPresenter model = new PayPresenter();

    /**
     * 绑定支付方式列表, then show the dialog.
     */
    public void loadPayList() {
        // Both entry points need the view to collect their arguments, so nothing is started
        // without one.
        if (!isViewAttached()) return;
        V view = getView();
        model.bindPayMethods(view.getPayParam(), view.getPayItems(), view.getMoneyText(), view.getPayList(), view.createItemSelectListener(), new VoidCallback() {
            @Override
            public void onSuccess() {
                if (isViewAttached()) {
                    getView().onShow();
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    getView().onError(msg);
                }
            }
        });
    }

    /**
     * 支付 with the chosen channel; the dialog closes once the order is placed.
     */
    public void pay() {
        if (!isViewAttached()) return;
        V view = getView();
        // The selected item is passed as the view returns it, including null when no channel has
        // been chosen.
        model.submitPay(view.getSelectedItem(), view.getPayParam(), view.getGameAccountParam(), new VoidCallback() {
            @Override
            public void onSuccess() {
                if (isViewAttached()) {
                    getView().onDismiss();
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    getView().onError(msg);
                }
            }
        });
    }
}
