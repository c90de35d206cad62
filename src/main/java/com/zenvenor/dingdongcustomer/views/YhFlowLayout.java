/*
 * Lays children out left to right and starts a new row when the next child would pass the right
 * padding edge, with a 6dp gap between children and between rows. onMeasure and onLayout apply the
 * same wrap rule, so positions match the measured size. GONE children take no space.
 */
package com.zenvenor.dingdongcustomer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子 View 一行放不下时换行
 */
public class YhFlowLayout extends ViewGroup
{
    private final int mSpacing;

    public YhFlowLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // 6dp is converted to pixels once; for example, density 1.5 gives 9 px.
        mSpacing = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit, nothing wraps and all children form one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
            {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // x > 0 stops a wrap before a row's first child, so a child wider than maxWidth sits
            // alone on its row. Example with maxWidth 100, widths 40, 40, 40 and spacing 6: x
            // becomes 46, then 92, and the third child wraps because 92 + 40 > 100.
            if (x > 0 && !unbounded && x + w > maxWidth)
            {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            x += w + mSpacing;
            // Subtracting the trailing gap makes width the widest row's content; in the example it
            // is 86 after the second child.
            width = Math.max(width, x - mSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Right edge in local coordinates; once left padding is added to x, this matches the limit
        // used in onMeasure.
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
            {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + w > maxWidth)
            {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
