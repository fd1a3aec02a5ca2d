/*
 * Lists payment channels with an icon, a name, an optional balance line and a tick. The selection
 * is kept on the channel beans themselves through their clickable flag and is_default value. A
 * channel whose is_default is 1 counts as selected whenever it is bound and is reported to the
 * item click listener at once. A tap clears every bean's selection and default, selects the tapped
 * bean, redraws the list and reports the tapped bean.
 */
package com.garvefen.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.util.ImageLoader;

import java.util.List;

/**
 * 支付渠道列表适配器类
 * 用于显示支付渠道列表并处理选择逻辑
 */
public class PayChannelAdapter extends BaseListAdapter<PayConfig.ListBean, PayChannelAdapter.PayChannelViewHolder> {

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param list    支付渠道配置列表
     */
    public PayChannelAdapter(Context context, List<PayConfig.ListBean> list) {
        super(context, list);
    }

    /**
     * 清除所有支付渠道的默认选中状态
     * 确保同一时间只有一个支付渠道被选中
     */
    private void clearDefaultSelection() {
        // Walks the whole backing list, so afterwards no bean is ticked and none still has
        // is_default 1. Null is_default values stay null, which keeps those channels eligible for
        // the balance line.
        for (PayConfig.ListBean bean : getDataList()) {
            bean.setClickable(false);
            if (bean.getIs_default() != null) {
                bean.setIs_default(0);
            }
        }
    }

    @Override
    public PayChannelAdapter.PayChannelViewHolder createViewHolder(View view) {
        return new PayChannelViewHolder(view);
    }

    @Override
    public int getItemLayoutId() {
        // 支付渠道项布局
        return getLayoutId("garvefen_item_select_pay");
    }

    @Override
    public void bindViewHolder(final PayConfig.ListBean item, final PayChannelViewHolder viewHolder) {
        // 设置支付渠道图标
        ImageLoader.loadImage(viewHolder.iconImage, item.getImage());
        // 设置支付渠道名称
        viewHolder.nameText.setText(item.getName());

        // The balance line is shown only for a channel with no is_default value and a positive
        // count. For example, a count of 12 gives the text "(剩余:¥12)". A count of 0 or null, or
        // any is_default value including 0, hides the line.
        if (item.getIs_default() == null && item.getCount() != null && item.getCount().intValue() > 0) {
            // 设置余额显示
            viewHolder.currencyText.setVisibility(View.VISIBLE);
            String balanceStr = "(剩余:¥" + item.getCount() + ")";
            viewHolder.currencyText.setText(balanceStr);
        } else {
            viewHolder.currencyText.setVisibility(View.GONE);
        }
        // 处理默认选择状态
        if (item.getIs_default() != null && item.getIs_default().intValue() == 1) {
            // Binding a default channel selects it and fires the listener, so the caller learns of
            // the preselected channel without a tap. It fires again on each rebind while
            // is_default stays 1. Example: with B marked 1, B is ticked on first display; after a
            // tap on C, clearDefaultSelection sets B to 0, so the rebind ticks only C.
            item.setClickable(true);
            viewHolder.tickView.setSelected(true);
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(item);
            }
        } else {
            // Non-default rows take their tick from the bean's clickable flag. This also clears
            // the tick on a recycled view that previously showed a selected channel.
            viewHolder.tickView.setSelected(item.isClickable());
        }

        // 设置点击事件
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除其他默认选择
                clearDefaultSelection();
                // 设置当前项为选中状态
                item.setClickable(true);
                notifyDataSetChanged();
                // 触发点击事件回调
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
    }

    /**
     * 支付渠道ViewHolder类
     * 用于缓存支付渠道项中的视图组件
     */
    class PayChannelViewHolder extends BaseListAdapter.BaseViewHolder {
        private final View rootView;      // 支付渠道项布局
        private final ImageView iconImage;  // 支付渠道图标
        private final TextView nameText;    // 支付渠道名称
        private final TextView currencyText; // 余额说明文本
        private final View tickView;      // 选中标记

        /**
         * 构造函数
         *
         * @param view 支付渠道项布局视图
         */
        public PayChannelViewHolder(View view) {
            super();
            // 初始化支付渠道项布局
            rootView = view.findViewById(getResourceId("ylhd_select_pay_item_layout"));
            // 初始化支付渠道图标
            iconImage = view.findViewById(getResourceId("ylhd_select_pay_item_image"));
            // 初始化支付渠道名称
            nameText = view.findViewById(getResourceId("ylhd_select_pay_item_name"));
            // 初始化余额说明
            currencyText = view.findViewById(getResourceId("ylhd_select_pay_item_currency"));
            // 初始化选中标记
            tickView = view.findViewById(getResourceId("ylhd_select_pay_item_tick"));
        }
    }
}
