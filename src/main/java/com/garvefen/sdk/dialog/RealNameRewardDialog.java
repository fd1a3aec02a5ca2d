/*
 * Extends the real-name verification dialog with a reward title and a grid of reward items. It
 * uses its own layout and its own static instance2, separate from the parent's instance.
 * showInstance builds or reuses the dialog per activity and calls showRewards, which fills the
 * title, grid and tab-prefixed tip, then shows it without going through showAuth. Clicks still
 * pass through the parent's handler, and a second skip button adds another route to logout.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.config.SdkConfig;
import com.garvefen.sdk.adapter.RealNameRewardAdapter;

import java.util.List;

public class RealNameRewardDialog extends AccountAuthDialog {

    private View skipButton2;//跳过按钮
    private TextView rewardTitle;//实名领取奖励文本
    private GridView rewardGrid;//奖励列表

    /**
     * Separate from AccountAuthDialog's instance, so the parent's static dismissInstance never
     * closes this dialog.
     */
    private static RealNameRewardDialog instance2;

    private RealNameRewardDialog(Activity activity) {
        super(activity);
    }

    /**
     * Hides the parent's static method and acts only on instance2, under the same activity and
     * visibility checks.
     */
    public static void dismissInstance() {
        Activity activity = SDKController.getInstance().getActivity();
        if (null != activity && !activity.isFinishing()) {
            if (null != instance2 && instance2.isShowing()) {
                instance2.onDismiss();
            }
        }
    }

    private void showRewards(String title, List<UserInfo.RealNameConfigBean> list) {
        rewardTitle.setText(title);
        // With fewer than four items, each item gets its own column (two rewards give two
        // columns); four or more keep the layout's column count.
        if (list.size() < 4) {
            rewardGrid.setNumColumns(list.size());
        }

        rewardGrid.setAdapter(new RealNameRewardAdapter(getActivity(), list));

        String content = SdkConfig.REAL_NAME_TIP;
        if (!TextUtils.isEmpty(content)){
            StringBuilder sb = new StringBuilder();
            // The tip is prefixed with a tab character here, unlike in the parent's showAuth.
            sb.append("\t").append(content);
            hintText.setText(sb);
        }
        show();
    }

    /**
     * 显示实名认证弹窗
     */
    public static void showInstance(String title, List<UserInfo.RealNameConfigBean> list) {
        Activity activity = SDKController.getInstance().getActivity();
        if (null != activity && !activity.isFinishing()) {
            if (instance2 == null || instance2.getActivity() != activity)
                instance2 = new RealNameRewardDialog(activity);

            if (!instance2.isShowing())
                instance2.showRewards(title, list);
        }
    }

    @Override
    public int getLayoutId() {
        return layoutIdOf("garvefen_dialog_account_authentication2");
    }

    @Override
    public void onClick(View v) {
        // The parent handles exit, finish and customer service first; skipButton2 then adds a
        // second route to onExit.
        super.onClick(v);
        if(v.getId() == skipButton2.getId()){
            onExit();
        }
    }

    @Override
    public void initView(View parent) {
        // Parent views are bound first, so this layout must also contain every view id the parent
        // looks up.
        super.initView(parent);
        skipButton2 = parent.findViewById(idOf("tv_ylhd_skip2"));
        skipButton2.setOnClickListener(this);

        rewardTitle = parent.findViewById(idOf("ylhd_authentication_reward_tv"));
        rewardGrid = parent.findViewById(idOf("ylhd_authentication_reward_gv"));
    }
}
