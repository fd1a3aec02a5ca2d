/*
 * Lists gift packs with an image, a title and one button whose label depends on the gift's click
 * state: "领取" before the first tap and "查看" after it. A tap on the button marks the gift bean as
 * clicked, asks the list to redraw so the label changes, and then hands the gift to the shared
 * item click listener.
 */
package com.garvefen.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.bean.GiftInfo;
import com.garvefen.sdk.util.ImageLoader;

import java.util.List;

/**
 * 礼包适配器类
 * 用于显示礼包列表及处理礼包领取交互
 */
public class GiftBagAdapter extends BaseListAdapter<GiftInfo, GiftBagAdapter.GiftViewHolder> {

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param list    礼包数据列表
     */
    public GiftBagAdapter(Activity context, List<GiftInfo> list) {
        super(context, list);
    }

    @Override
    public GiftViewHolder createViewHolder(View view) {
        return new GiftViewHolder(view);
    }

    @Override
    public int getItemLayoutId() {
        // 礼包项布局
        return getLayoutId("garvefen_item_gift_bag");
    }

    @Override
    public void bindViewHolder(final GiftInfo gift, GiftViewHolder viewHolder) {
        // 加载礼包图片
        ImageLoader.loadImage(viewHolder.giftImage, gift.getImage_url());
        // 设置礼包标题
        viewHolder.giftTitle.setText(gift.getGift_title());
        // 根据点击状态设置按钮文本
        if (gift.isClickState()) {
            viewHolder.claimButton.setText("查看");
        } else {
            viewHolder.claimButton.setText("领取");
        }
        // 设置按钮点击事件
        viewHolder.claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 标记为已点击状态
                gift.setClickState(true);
                notifyDataSetChanged();
                // 触发点击事件回调
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(gift);
                }
            }
        });
    }

    /**
     * 礼包ViewHolder类
     * 用于缓存礼包项中的视图组件
     */
    class GiftViewHolder extends BaseListAdapter.BaseViewHolder {
        private final ImageView giftImage;   // 礼包图片
        private final TextView giftTitle;    // 礼包标题
        private final Button claimButton;      // 领取/查看按钮

        /**
         * 构造函数
         *
         * @param view 礼包项布局视图
         */
        public GiftViewHolder(View view) {
            super();
            // 初始化礼包图片
            giftImage = view.findViewById(getResourceId("iv_ylhd_gift_img"));
            // 初始化礼包标题
            giftTitle = view.findViewById(getResourceId("tv_ylhd_gift_name"));
            // 初始化领取按钮
            claimButton = view.findViewById(getResourceId("btn_ylhd_gift_get"));
        }
    }
}
