/*
 * Generic BaseAdapter over a list. getView fetches or creates an AAViewHolder for the row, then
 * hands it with the item to the subclass's convert, which fills in the views.
 */
package com.zenvenor.dingdongcustomer.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器，子类只需实现 convert
 */
public abstract class AAComAdapter<T> extends BaseAdapter
{
    protected Context mContext;
    /**
     * Public so that screens can swap in a whole new list and then call notifyDataSetChanged.
     */
    public List<T> mDatas;
    private int mLayoutId;

    public AAComAdapter(Context context, int layoutId, List<T> datas)
    {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so getItem is never asked for a row.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position)
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        AAViewHolder holder = AAViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(AAViewHolder holder, T t);
}
