/*
 * Lists the outcomes of the player's reports. For each report it builds a sentence with the
 * submission time, the reported role and the report type, draws those three values in a blue
 * foreground color, and ends with a fixed closing saying the player was penalised. The type and
 * the role are also written to their own text views. The rows have no click handling.
 */
package com.garvefen.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.garvefen.sdk.bean.UserInfo;

import java.util.List;

/**
 * 举报反馈适配器类
 * 用于显示举报处理结果列表
 */
public class ReportRequiteAdapter extends BaseListAdapter<UserInfo.ReportRequiteBean, ReportRequiteAdapter.ReportRequiteViewHolder> {

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param list    举报反馈数据列表
     */
    public ReportRequiteAdapter(Context context, List<UserInfo.ReportRequiteBean> list) {
        super(context, list);
    }

    @Override
    public ReportRequiteViewHolder createViewHolder(View view) {
        return new ReportRequiteViewHolder(view);
    }

    @Override
    public int getItemLayoutId() {
        // 举报反馈项布局
        return getLayoutId("garvefen_item_report_requite");
    }

    @Override
    public void bindViewHolder(final UserInfo.ReportRequiteBean reportRequiteBean, final ReportRequiteViewHolder holder) {
        // 您于 时间 提交了对玩家 角色 的 类型 行为举报
        // 经过系统审核，该玩家已被处罚
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder("您于 ");
        spanBuilder.append(reportRequiteBean.getUpdate_at());
        // The span starts at the builder's length minus the length of the value just appended, so
        // it covers exactly that value. For example, after "您于 " (3 chars) and a 19-character
        // time, the span runs from 3 to 22. Each value must be non-null, because its length() is
        // read.
        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#4b7eff")), spanBuilder.length() - reportRequiteBean.getUpdate_at().length(), spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The spans are exclusive at both ends, so text appended right after a colored value does
        // not take on its color.
        spanBuilder.append(" 提交了对玩家 ");
        spanBuilder.append(reportRequiteBean.getRepot_role());
        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#4b7eff")), spanBuilder.length() - reportRequiteBean.getRepot_role().length(), spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(" 的 ");
        spanBuilder.append(reportRequiteBean.getType());
        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#4b7eff")), spanBuilder.length() - reportRequiteBean.getType().length(), spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(" 行为举报，经过系统审核，该玩家已被");
        spanBuilder.append("处罚");
        holder.contentText.setText(spanBuilder);
        holder.typeText.setText(reportRequiteBean.getType());
        holder.roleText.setText(reportRequiteBean.getRepot_role());
    }

    /**
     * 举报反馈ViewHolder类
     * 用于缓存举报反馈项中的视图组件
     */
    class ReportRequiteViewHolder extends BaseListAdapter.BaseViewHolder {
        private final TextView contentText;  // 反馈内容文本
        private final TextView typeText;
        private final TextView roleText;

        /**
         * 构造函数
         *
         * @param view 举报反馈项布局视图
         */
        public ReportRequiteViewHolder(View view) {
            super();
            contentText = view.findViewById(getResourceId("report_requite_text"));
            typeText = view.findViewById(getResourceId("report_requite_type"));
            roleText = view.findViewById(getResourceId("report_requite_repot_role"));
        }
    }
}
