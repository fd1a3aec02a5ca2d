/*
 * Shows saved accounts as a list in which each row has a fixed height, the account text, a remove
 * icon and a divider. BaseListAdapter.getView inflates a row, builds the holder through
 * createViewHolder, stores the current position in it and then calls bindViewHolder. A tap on a
 * row sends the account bean to the shared item click listener. A tap on the remove icon passes
 * the account string to the removal listener, deletes the entry from the backing list and redraws.
 */
package com.garvefen.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.bean.AccountPwdInfo;

import java.util.List;

/**
 * 账号列表适配器类
 * 用于显示已登录账号列表
 */
public class AccountListAdapter extends BaseListAdapter<AccountPwdInfo, AccountListAdapter.AccountViewHolder> {

    // 列表项高度
    private final int itemHeight;
    // 账号删除监听器
    private OnAccountRemovedListener removeListener;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param list     账号数据列表
     * @param itemHeight 列表项高度
     */
    public AccountListAdapter(Context context, List<AccountPwdInfo> list, int itemHeight) {
        super(context, list);
        this.itemHeight = itemHeight;
    }

    @Override
    public AccountListAdapter.AccountViewHolder createViewHolder(View view) {
        return new AccountViewHolder(view);
    }

    /**
     * 设置账号删除监听器
     *
     * @param listener 删除监听器
     */
    public void setOnAccountRemovedListener(OnAccountRemovedListener listener) {
        // Optional: when it is null, the remove icon still deletes the row but notifies no one.
        this.removeListener = listener;
    }

    @Override
    public int getItemLayoutId() {
        return getLayoutId("garvefen_item_account_list");
    }

    @Override
    public void bindViewHolder(final AccountPwdInfo account, final AccountListAdapter.AccountViewHolder viewHolder) {
        // 设置列表项高度
        ViewGroup.LayoutParams layoutParams = viewHolder.rootView.getLayoutParams();
        // The height is set on every bind, so both new and recycled rows take the height passed to
        // the constructor.
        layoutParams.height = this.itemHeight;
        viewHolder.rootView.setLayoutParams(layoutParams);
        viewHolder.accountText.setText(account.getAccount());
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(account);
                }
            }
        });
        viewHolder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != removeListener) {
                    removeListener.onAccountRemoved(account.getAccount());
                }
                // Removes the entry at the index that getView stored in the holder for this bind.
                // The list given through the constructor or setData is changed in place, so the
                // caller's list shrinks too. For example, with three accounts a tap on row 1
                // removes index 1 and two rows are redrawn.
                getDataList().remove(viewHolder.position);
                notifyDataSetChanged();
            }
        });
        // Only the row whose position equals getCount() minus one hides its divider: with three
        // accounts, rows 0 and 1 show it and row 2 does not. Both branches set visibility because
        // a recycled row may carry the other state.
        if (viewHolder.position == getCount() - 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 账号删除监听器接口
     */
    public interface OnAccountRemovedListener {
        /**
         * 账号删除回调
         */
        void onAccountRemoved(String account);
    }

    /**
     * 账号列表ViewHolder类
     * 用于缓存账号列表项中的视图组件
     */
    class AccountViewHolder extends BaseViewHolder {
        private final View rootView; // 账号列表项布局
        private final TextView accountText; // 账号文本
        private final ImageView removeIcon; // 删除按钮
        private final View dividerView; // 分割线

        /**
         * 构造函数
         *
         * @param view 账号列表项布局视图
         */
        public AccountViewHolder(View view) {
            super();
            // 账号列表项布局
            rootView = view.findViewById(getResourceId("ylhd_account_layout"));
            accountText = view.findViewById(getResourceId("ylhd_account"));
            // 删除按钮
            removeIcon = view.findViewById(getResourceId("ylhd_account_close"));
            dividerView = view.findViewById(getResourceId("ylhd_account_line"));
        }
    }
}
