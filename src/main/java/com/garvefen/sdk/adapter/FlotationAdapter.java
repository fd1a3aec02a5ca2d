/*
 * Lists the floating window's home modules, each row showing an icon loaded from the module's
 * image URL, its name and a dot marker. The dot is hidden on every bind. It is shown again only
 * for the module whose key is "mail", when the cached user info flags an unread mail. A tap on the
 * row layout passes the module bean to the shared item click listener.
 */
package com.garvefen.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.util.ImageLoader;

import java.util.List;

/**
 * 悬浮窗主页功能模块适配器类
 * 用于显示功能模块列表
 */
public class FlotationAdapter extends BaseListAdapter<SDKInitInfo.AppModuleBean, FlotationAdapter.FlotationViewHolder> {

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param list    功能模块数据列表
     */
    public FlotationAdapter(Context context, List<SDKInitInfo.AppModuleBean> list) {
        super(context, list);
    }

    @Override
    public FlotationViewHolder createViewHolder(View view) {
        return new FlotationViewHolder(view);
    }

    @Override
    public int getItemLayoutId() {
        return getLayoutId("garvefen_item_flotation_home_page");
    }

    @Override
    public void bindViewHolder(SDKInitInfo.AppModuleBean appModuleBean, final FlotationViewHolder holder) {
        // 加载图标
        ImageLoader.loadImage(holder.iconImage, appModuleBean.getImg_url());
        // The dot is reset first because rows are recycled; otherwise a row that showed it for
        // mail would keep it when reused for another module.
        holder.dotView.setVisibility(View.INVISIBLE);
        // Each module must carry a non-null key, since equals is called on it directly.
        if (appModuleBean.getKey().equals("mail")) {
            // 是否有未读邮件
            UserInfo userInfo = DeviceCache.getInstance().getUserInfo();
            // The dot needs a flag value of exactly 1. A missing user info or any other value
            // leaves it hidden, and the dot only changes when the list is bound again.
            if (null != userInfo && 1 == userInfo.getIs_un_read_mail()) {
                holder.dotView.setVisibility(View.VISIBLE);
            }
        }
        // 设置名称
        holder.titleText.setText(appModuleBean.getName());
        // 设置点击事件
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(appModuleBean);
                }
            }
        });
    }

    /**
     * 功能模块ViewHolder类
     * 用于缓存功能模块项中的视图组件
     */
    class FlotationViewHolder extends BaseListAdapter.BaseViewHolder {

        private final ImageView iconImage;
        private final TextView titleText;
        private final View itemLayout;
        private final View dotView;

        /**
         * 构造函数
         *
         * @param view 功能模块项布局视图
         */
        public FlotationViewHolder(View view) {
            super();
            iconImage = view.findViewById(getResourceId("iv_ylhd_flotation_img"));
            titleText = view.findViewById(getResourceId("tv_ylhd_flotation_name"));
            itemLayout = view.findViewById(getResourceId("tv_ylhd_flotation_layout"));
            dotView = view.findViewById(getResourceId("iv_ylhd_flotation_dot"));
        }
    }
}
