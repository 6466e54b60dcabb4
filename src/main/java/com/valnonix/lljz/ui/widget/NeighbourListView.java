/*
 * Pull-to-refresh list that forwards each state change, with the current mode, to one optional
 * status listener after the base class has handled it. On the start side the built-in loading view
 * is turned off, so an outside listener can draw its own indicator. The end side's loading view
 * stays enabled but gets a header size of 0.
 */
package com.valnonix.lljz.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshListView;
import com.valnonix.lljz.ui.widget.pulltorefresh.internal.LoadingLayout;

public class NeighbourListView extends PullToRefreshListView {
    /**
     * Only one listener is held, and setting a new one replaces the old; null turns forwarding
     * off.
     */
    NeighbourListViewStatuesChangeListener listener;

    public NeighbourListView(Context context) {
        super(context);
    }

    public NeighbourListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeighbourListView(Context context, Mode mode) {
        super(context, mode);
    }

    public NeighbourListView(Context context, Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
    }


    public void setStatusChangeListener(NeighbourListViewStatuesChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Both layout factory hooks end up in the base createLoadingLayout, so header and list loading
     * layouts are built the same way.
     */
    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return createLoadingLayoutInternal(context, mode, attrs, false);
    }

    @Override
    protected LoadingLayout createLvLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return createLoadingLayoutInternal(context, mode, attrs, true);
    }

    /**
     * The start side keeps the base header size, while the end side reports 0.
     */
    @Override
    protected int getHeaderSize(boolean currentStart) {
        return currentStart ? super.getHeaderSize(currentStart) : 0;
    }


    /**
     * Each callback runs the base behaviour before notifying the listener, so the listener sees
     * the list after its own state update.
     */
    @Override
    protected void onPullToRefresh(int scrollValue, int pullToRefreshScrollDuration) {
        super.onPullToRefresh(scrollValue, pullToRefreshScrollDuration);
        if (null != listener) {
            listener.onPullToRefresh(getCurrentMode(), scrollValue, pullToRefreshScrollDuration);
        }
    }

    @Override
    protected void onReleaseToRefresh() {
        super.onReleaseToRefresh();
        if (null != listener) {
            listener.onReleaseToRefresh(getCurrentMode());
        }
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        super.onRefreshing(doScroll);
        if (null != listener) {
            listener.onRefreshing(getCurrentMode());
        }
    }


    @Override
    protected void onReset() {
        super.onReset();
        if (null != listener) {
            listener.onReset(getCurrentMode());
        }
    }

    /**
     * The loading view is enabled only for the end side; start-side progress appears only through
     * the status listener.
     */
    @Override
    protected boolean isLoadingViewEnabled(boolean currentStart) {
        return !currentStart;
    }

    private LoadingLayout createLoadingLayoutInternal(Context context, Mode mode, TypedArray attrs, boolean isList) {
        return super.createLoadingLayout(context, mode, attrs);
    }

}
