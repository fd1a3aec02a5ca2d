package com.garvefen.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvefen.sdk.util.MResource;

import java.util.List;

/**
 * 列表适配器基类
 * 提供通用的列表项处理逻辑
 *
 * @param <T> 数据类型
 * @param <V> ViewHolder类型
 */
public abstract class BaseListAdapter<T, V extends BaseListAdapter.BaseViewHolder> extends BaseAdapter {

    protected Context context;
    protected OnItemClickListener<T> onItemClickListener;
    /**
     * The list is held by reference. Subclasses mutate it through getDataList and must call
     * notifyDataSetChanged afterwards.
     */
    private List<T> dataList;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param list    数据列表
     */
    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.dataList = list;
    }

    /**
     * 设置列表项点击监听器
     *
     * @param onItemClickListener 点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 获取数据列表
     *
     * @return 数据列表
     */
    protected List<T> getDataList() {
        return dataList;
    }

    /**
     * 获取布局ID
     *
     * @param resName 布局名称
     * @return 布局ID
     */
    public int getLayoutId(String resName) {
        return MResource.getLayoutId(context, resName);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return null != dataList ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(final int position, View convertView, ViewGroup parent) {
        V holder;
        // A holder is created once per inflated view and stored in its tag. Recycled views are
        // expected to carry a tag of type V.
        if (null == convertView) {
            convertView = View.inflate(context, getItemLayoutId(), null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (V) convertView.getTag();
        }
        // The position is refreshed on every bind, before bindViewHolder runs, so click handlers
        // read the row's current index.
        holder.position = position;
        bindViewHolder(dataList.get(position), holder);
        return convertView;
    }

    /**
     * 获取列表项布局ID
     *
     * @return 布局ID
     */
    public abstract int getItemLayoutId();

    /**
     * 创建ViewHolder
     *
     * @param view 列表项视图
     * @return ViewHolder实例
     */
    public abstract V createViewHolder(View view);

    /**
     * 绑定ViewHolder数据
     *
     * @param t 数据项
     * @param v ViewHolder实例
     */
    public abstract void bindViewHolder(T t, V v);

    /**
     * 更新数据列表
     *
     * @param dataList 新的数据列表
     */
    public void setData(List<T> dataList) {
        // This replaces the reference rather than copying it. A null list is allowed and shows as
        // empty.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * 获取资源ID
     *
     * @param resName 资源名称
     * @return 资源ID
     */
    protected int getResourceId(String resName) {
        return MResource.getId(context, resName);
    }

    /**
     * 获取图片资源ID
     *
     * @param resName 图片资源名称
     * @return 图片资源ID
     */
    protected int getDrawableId(String resName) {
        return MResource.getDrawableId(context, resName);
    }

    /**
     * ViewHolder基类
     * 用于缓存列表项中的视图组件
     */
    public static class BaseViewHolder {
        protected int position;  // 列表项位置
    }
}
