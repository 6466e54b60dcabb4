/*
 * Pull-to-refresh around a GridView built from this layout's own attributes, with this layout as
 * the grid's scroll listener. An empty view set on either the grid or this layout is moved into
 * the wrapper beside the grid. The grid then shows or hides it through the framework's empty view
 * handling.
 */
package com.valnonix.lljz.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.valnonix.lljz.ui.widget.pulltorefresh.internal.EmptyViewMethodAccessor;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gv = new InternalGridView(context, attrs);
        gv.setOnScrollListener(this);
        return gv;
    }

    /** Shows emptyView in place of the grid while its adapter is empty. */
    public void setEmptyView(View emptyView) {
        // The view is detached from any current parent first, since a view can belong to only one
        // parent.
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        mRefreshableViewWrapper.addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(emptyView);
    }

    private class InternalGridView extends GridView implements EmptyViewMethodAccessor {

        InternalGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // The grid's own setter is routed through this layout so the view always lands in the
            // wrapper. The framework setter is reached only through setEmptyViewInternal, which
            // avoids calling back into this method.
            PullToRefreshGridView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
