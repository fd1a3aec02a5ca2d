/*
 * Shows the real-name verification rewards as a list of images, each row loading its config bean's
 * image URL into a single ImageView. The adapter adds no click handling, so the item click
 * listener inherited from the base adapter is never invoked here.
 */
package com.garvefen.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.util.ImageLoader;

import java.util.List;

/**
 * 实名认证奖励适配器类
 * 用于显示实名认证奖励的图片
 */
public class RealNameRewardAdapter extends BaseListAdapter<UserInfo.RealNameConfigBean, RealNameRewardAdapter.RewardViewHolder> {

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param list    奖励配置数据列表
     */
    public RealNameRewardAdapter(Context context, List<UserInfo.RealNameConfigBean> list) {
        super(context, list);
    }

    @Override
    public RealNameRewardAdapter.RewardViewHolder createViewHolder(View view) {
        return new RewardViewHolder(view);
    }

    @Override
    public int getItemLayoutId() {
        // 实名认证奖励项布局
        return getLayoutId("garvefen_item_authentication_reward");
    }

    @Override
    public void bindViewHolder(UserInfo.RealNameConfigBean realNameConfigBean, RealNameRewardAdapter.RewardViewHolder rewardViewHolder) {
        // 加载奖励图片
        ImageLoader.loadImage(rewardViewHolder.imageView, realNameConfigBean.getImage_url());
    }

    /**
     * 实名认证奖励ViewHolder类
     * 用于缓存实名认证奖励项中的视图组件
     */
    class RewardViewHolder extends BaseListAdapter.BaseViewHolder {
        private final ImageView imageView;  // 奖励图片视图

        /**
         * 构造函数
         *
         * @param view 实名认证奖励项布局视图
         */
        public RewardViewHolder(View view) {
            super();
            // 初始化图片视图
            imageView = view.findViewById(getResourceId("bc_authentication_reward_iv"));
        }
    }
}
