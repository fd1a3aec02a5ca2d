package com.garvefen.sdk.adapter;

/**
 * 列表项点击监听器接口
 * 用于处理列表项的点击事件
 *
 * @param <T> 数据项的类型
 */
public interface OnItemClickListener<T> {
    /**
     * 列表项点击事件回调
     *
     * @param t 被点击的数据项
     */
    void onItemClick(T t);
}
