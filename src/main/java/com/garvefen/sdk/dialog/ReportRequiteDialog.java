/*
 * Shows a closable list of report rewards over the current activity. showIfNotEmpty builds or
 * reuses the shared dialog, binds a fresh ReportRequiteAdapter to the list view and shows it, and
 * the close view dismisses it.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.adapter.ReportRequiteAdapter;
import com.garvefen.sdk.ui.presenter.BasePresenter;
import com.garvefen.sdk.ui.view.BaseDialogView;

import java.util.List;

/**
 * Shared list dialog. It is rebuilt when the current activity changes.
 */
public class ReportRequiteDialog extends BaseDialog<BaseDialogView, BasePresenter<BaseDialogView>> {
    /**
     * Replaced only in showIfNotEmpty, when it is null or tied to another activity.
     */
    private static ReportRequiteDialog instance;
    private View closeView;
    private ListView reportList;


    public ReportRequiteDialog(Activity context) {
        super(context);
    }

    private void bindAndShow(List<UserInfo.ReportRequiteBean> list) {
        // A new adapter is built on each call, so rows from an earlier list are replaced.
        ReportRequiteAdapter adapter = new ReportRequiteAdapter(getActivity(), list);
        reportList.setAdapter(adapter);
        show();
    }

    public static void showIfNotEmpty(List<UserInfo.ReportRequiteBean> list) {
        // A null or empty list shows nothing. A list passed while the dialog is showing is
        // ignored, and the current rows stay.
        if (list != null && list.size() != 0) {
            Activity activity = SDKController.getInstance().getActivity();
            if (activity != null && !activity.isFinishing()) {
                if (instance == null || instance.getActivity() != activity) {
                    instance = new ReportRequiteDialog(activity);
                }
                if (!instance.isShowing()) {
                    instance.bindAndShow(list);
                }
            }
        }
    }


    @Override
    protected BasePresenter<BaseDialogView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutId() {
        return layoutIdOf("garvefen_dialog_report_requite");
    }

    @Override
    public void initView(View dialogView) {
        closeView = dialogView.findViewById(idOf("ylhd_dialog_close"));
        closeView.setOnClickListener(this);
        reportList = dialogView.findViewById(idOf("ylhd_report_requite_list"));
    }

    @Override
    public void onClick(View v) {
        // The close view is the only click target this dialog handles.
        if (v.getId() == closeView.getId()) {
            dismiss();
        }
    }
}
