/*
 * Builds one TextView tab per ViewPager page inside a horizontal scroller and keeps the tabs in
 * step with the pager. setViewPager wires two listeners. A page change recolours the tabs and
 * scrolls the current one toward the middle. An adapter data change rebuilds every tab. A tab
 * click sets the pager's current item, which in turn fires the page listener. The pager must
 * already have its adapter when setViewPager is called.
 */
package com.valnonix.lljz.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonix.lljz.R;

/**
 * The page titles of a ViewPager in a row; the current page's title is highlighted and a tap on
 * a title shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private ViewPager mPager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport, with weight 1 on each tab, spreads the tabs over the full width
        // when they fit; otherwise the row scrolls.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection();
            }
        });
        // The observer rebuilds the tabs when the adapter's page set or titles change.
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                createTabs();
            }
        });
        createTabs();
    }

    private void createTabs() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        // 12 dp of side padding, for example 24 px at density 2.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the index is what each click listener captures.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        // Rebuilt tabs start uncoloured, so the selection is applied again after every rebuild.
        updateSelection();
    }

    private void updateSelection() {
        int current = mPager.getCurrentItem();
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(
                    getResources().getColor(i == current ? R.color.default_blue_color : R.color.black));
        }
        // getChildAt returns null when the current item has no tab, for example when there are no
        // pages.
        View tab = mTabsContainer.getChildAt(current);
        if (tab != null) {
            // Centres the tab. For example, left 500, tab width 100 and strip width 400 give 500 -
            // 150 = 350. HorizontalScrollView clamps the target to its scroll range, so the first
            // tabs leave the strip at 0.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
