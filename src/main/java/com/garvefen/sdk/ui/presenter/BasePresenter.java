/*
 * Every presenter subclass guards its view calls with isViewAttached, so the nulling in detachView
 * is what stops late results from reaching a closed dialog.
 */
package com.garvefen.sdk.ui.presenter;

import com.garvefen.sdk.ui.view.BaseDialogView;

/**
 * Holds the dialog it serves. Results that arrive after detachView are dropped.
 */
public class BasePresenter<V extends BaseDialogView> {

    private V view;

    /**
     * Takes BaseDialogView because BaseDialog attaches itself before its own type is known as V.
     */
    @SuppressWarnings("unchecked")
    public void attachView(BaseDialogView view) {
        // The unchecked cast is not checked at runtime; a view of the wrong type fails only when a
        // V method is called on it.
        this.view = (V) view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
