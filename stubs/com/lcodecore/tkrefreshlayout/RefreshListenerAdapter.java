// Stand-in for TwinklingRefreshLayout's RefreshListenerAdapter, written for this project.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    /** Called once the header was pulled past its height and released; end it with finishRefreshing(). */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }
}
