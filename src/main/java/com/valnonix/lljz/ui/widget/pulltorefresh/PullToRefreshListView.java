/*
 * Pull-to-refresh around a ListView that can also carry loading rows as non-selectable header and
 * footer views, hidden until a refresh from their side. The rows exist only when a subclass
 * returns true from isLoadingViewEnabled. onRefreshing shows and animates the row for the current
 * end and scrolls the list to it before the base class scrolls the layout and notifies the
 * listener. onReset hides both rows after the base reset.
 */
package com.valnonix.lljz.ui.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.valnonix.lljz.ui.widget.pulltorefresh.internal.LoadingLayout;

/**
 * Besides the loading layouts outside the list, it can show one inside the list, as its first or
 * last row, while refreshing from that side (see isLoadingViewEnabled).
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    // Set while the base constructor runs, so they take no initialiser.
    private LoadingLayout mLvHeaderLayout;
    private LoadingLayout mLvFooterLayout;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The list is built from this layout's XML attributes, and the base class then replaces
        // its id and visibility.
        ListView lv = new ListView(context, attrs);
        lv.setOnScrollListener(this);
        // This runs during the base constructor, so an override of isLoadingViewEnabled cannot
        // rely on its own subclass's fields.
        if (isLoadingViewEnabled(true)) {
            mLvHeaderLayout = createLvLoadingLayout(context, Mode.PULL_FROM_START, null);
            // false makes the row unselectable, and null means it carries no data.
            lv.addHeaderView(wrap(context, mLvHeaderLayout), null, false);
        }
        if (isLoadingViewEnabled(false)) {
            mLvFooterLayout = createLvLoadingLayout(context, Mode.PULL_FROM_END, null);
            lv.addFooterView(wrap(context, mLvFooterLayout), null, false);
        }
        return lv;
    }

    private static FrameLayout wrap(Context context, LoadingLayout layout) {
        // Wrapping lets the loading layout be set to GONE while the frame stays in the list as its
        // header or footer row.
        FrameLayout frame = new FrameLayout(context);
        frame.addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setVisibility(GONE);
        return frame;
    }

    /** Whether the list shows its own loading row while refreshing from the start (or the end). */
    protected boolean isLoadingViewEnabled(boolean currentStart) {
        return false;
    }

    protected LoadingLayout createLvLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return createLoadingLayout(context, mode, attrs);
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        boolean start = getCurrentMode() == Mode.PULL_FROM_START;
        LoadingLayout lvLayout = start ? mLvHeaderLayout : mLvFooterLayout;
        // The row is null when it is not enabled for that side, so only the outer loading layouts
        // take part.
        if (lvLayout != null) {
            lvLayout.setVisibility(VISIBLE);
            lvLayout.refreshing();
            if (doScroll) {
                // Position 0 is the header row and getCount() - 1 the footer row, since header and
                // footer views count among the list's positions.
                getRefreshableView().setSelection(start ? 0 : getRefreshableView().getCount() - 1);
            }
        }
        // Called last, so the row is already visible when the listener is told to refresh.
        super.onRefreshing(doScroll);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Both rows are hidden whichever side was refreshing.
        for (LoadingLayout lvLayout : new LoadingLayout[] {mLvHeaderLayout, mLvFooterLayout}) {
            if (lvLayout != null) {
                lvLayout.setVisibility(GONE);
                lvLayout.reset();
            }
        }
    }
}
