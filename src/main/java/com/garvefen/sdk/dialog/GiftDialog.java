/*
 * Shows the gift list and lets the player claim gifts one at a time. showGift builds or reuses a
 * single static instance for SDKController's current activity. loadAndShow then fetches the list
 * through GiftPresenter, and only after it arrives does it fill the ListView and call show.
 * Tapping a row runs claimGift, which fetches that gift and shows its code in an overlay panel
 * inside the same dialog; confirm hides the panel again.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.adapter.GiftBagAdapter;
import com.garvefen.sdk.adapter.OnItemClickListener;
import com.garvefen.sdk.bean.GiftInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.ui.contract.impl.GiftPresenter;
import com.garvefen.sdk.ui.presenter.BasePresenter;
import com.garvefen.sdk.ui.view.BaseDialogView;

import java.util.List;

/**
 * 礼包弹窗: the gift list; claiming a gift shows its code. One instance is shared, rebuilt when
 * the current activity changes.
 */
public class GiftDialog extends BaseDialog<BaseDialogView, BasePresenter<BaseDialogView>> {

    /**
     * Bound to the activity it was built with; showGift replaces it when SDKController reports a
     * different activity.
     */
    private static GiftDialog instance;

    private final GiftPresenter giftPresenter = new GiftPresenter();

    private View closeView;//关闭按钮
    private ListView giftList;//礼包列表
    private View codeLayout;//礼包码布局
    private TextView codeText;//礼包码
    private View codeConfirmButton;//礼包码确定按钮

    private GiftDialog(Activity activity) {
        super(activity);
    }

    public static void dismissGift() {
        Activity activity = SDKController.getInstance().getActivity();
        // Nothing happens while the current activity is missing or finishing, even if the shared
        // dialog is open.
        if (activity != null && !activity.isFinishing()) {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
            }
        }
    }

    /**
     * The list is loaded first; the dialog shows once it has arrived.
     */
    public static void showGift() {
        Activity activity = SDKController.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            // A dialog belongs to the window of the activity it was created for, so a different
            // activity object, compared by reference, gets a new instance.
            if (instance == null || instance.getActivity() != activity) {
                instance = new GiftDialog(activity);
            }
            // An open dialog is left as it is, with no reload of the list.
            if (!instance.isShowing()) {
                instance.loadAndShow();
            }
        }
    }

    /**
     * 加载礼包列表
     */
    private void loadAndShow() {
        giftPresenter.loadGiftList(new ResultCallback<List<GiftInfo>>() {
            @Override
            public void onSuccess(List<GiftInfo> list) {
                // Each load builds a fresh adapter, so rows from an earlier load never mix with
                // this one.
                GiftBagAdapter adapter = new GiftBagAdapter(getActivity(), list);
                adapter.setOnItemClickListener(new OnItemClickListener<GiftInfo>() {
                    @Override
                    public void onItemClick(GiftInfo gift) {
                        claimGift(gift);
                    }
                });
                giftList.setAdapter(adapter);
                // Hides any code still open from an earlier claim before the dialog appears.
                codeLayout.setVisibility(View.GONE);
                show();
            }

            @Override
            public void onError(String error) {
                GiftDialog.this.onError(error);
            }
        });
    }

    /**
     * 领取/查看礼包码
     */
    private void claimGift(GiftInfo gift) {
        giftPresenter.loadGift(gift.getGift_id(), new ResultCallback<GiftInfo>() {
            @Override
            public void onSuccess(GiftInfo claimed) {
                // The code shown comes from the claim reply, not from the list row; if the claim
                // fails the panel stays hidden and the error goes to the dialog.
                codeText.setText(claimed.getGift_code());
                codeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String error) {
                GiftDialog.this.onError(error);
            }
        });
    }

    @Override
    protected BasePresenter<BaseDialogView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutId() {
        return layoutIdOf("garvefen_dialog_gift");
    }

    @Override
    public void initView(View view) {
        closeView = view.findViewById(idOf("ylhd_gift_close"));
        closeView.setOnClickListener(this);
        giftList = view.findViewById(idOf("ylhd_gift_list"));

        codeLayout = view.findViewById(idOf("ylhd_gift_code_layout"));
        codeText = view.findViewById(idOf("ylhd_gift_code"));
        codeConfirmButton = view.findViewById(idOf("ylhd_gift_code_confirm"));
        codeConfirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeView.getId()) {
            dismiss();
        } else if (v.getId() == codeConfirmButton.getId()) {
            // Confirm only hides the code panel; the list stays open for another claim.
            codeLayout.setVisibility(View.GONE);
        }
    }
}
