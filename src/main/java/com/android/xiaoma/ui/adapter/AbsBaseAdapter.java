/*
 * List adapter base that keeps its items in its own ArrayList. setItems replaces the items with a
 * copy, addItems and addItem append, and each of these calls notifies the list to redraw.
 * Positions serve as item ids; subclasses supply getView.
 */
package com.android.xiaoma.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，持有数据集合，子类只需实现 getView
 */
public abstract class AbsBaseAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private List<T> mItems = new ArrayList<T>();

    public AbsBaseAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 替换全部数据，null 即清空
     */
    public void setItems(List<T> items) {
        // The list is copied, so later edits to the caller's list do not reach the adapter
        // unannounced. A null argument becomes an empty list.
        mItems = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Using the position as the id means ids change whenever setItems replaces the data.
        return position;
    }
}
