/*
 * Receives the pull-to-refresh state changes forwarded by NeighbourListView, each with the list's
 * current mode; the pull callback also passes the scroll value and duration.
 */
package com.valnonix.lljz.ui.widget;

import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;

public interface NeighbourListViewStatuesChangeListener {
    void onPullToRefresh(PullToRefreshBase.Mode mode, int scrollValue, int pullToRefreshScrollDuration);

    void onReleaseToRefresh(PullToRefreshBase.Mode mode);

    void onRefreshing(PullToRefreshBase.Mode mode);

    void onReset(PullToRefreshBase.Mode mode);

}
