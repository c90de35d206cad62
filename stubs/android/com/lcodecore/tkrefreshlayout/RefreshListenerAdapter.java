/*
 * Stand-in for RefreshListenerAdapter of TwinklingRefreshLayout (see TwinklingRefreshLayout.java):
 * the listener with empty defaults that the layout calls.
 */
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
