/*
 * Caches a row view and its child lookups, so recycled list rows skip inflation and repeated
 * findViewById calls.
 */
package com.zenvenor.dingdongcustomer.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AAViewHolder
{
    /**
     * Child views keyed by id, filled lazily by getView.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private AAViewHolder(Context context, ViewGroup parent, int layoutId)
    {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Tagging the row with its holder lets get recover the holder when the ListView hands the
        // row back as convertView.
        mConvertView.setTag(this);
    }

    public static AAViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId)
    {
        if (convertView == null)
        {
            return new AAViewHolder(context, parent, layoutId);
        }
        // Assumes every recycled view was created here; the layoutId argument is not used in this
        // branch.
        return (AAViewHolder) convertView.getTag();
    }

    public View getConvertView()
    {
        return mConvertView;
    }

    public View getView(int viewId)
    {
        View view = mViews.get(viewId);
        if (view == null)
        {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public TextView getTextView(int viewId)
    {
        return (TextView) getView(viewId);
    }
}
