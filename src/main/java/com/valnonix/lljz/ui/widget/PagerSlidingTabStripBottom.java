/*
 * Shows the name of each service record as a padded TextView in a row that scrolls sideways.
 * setResult keeps the caller's list and rebuilds the row. notifyDataSetChanged can also be called
 * alone after that list changes, and each call discards and recreates every item view.
 */
package com.valnonix.lljz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonix.lljz.modle.response.OtherServerResutl;

import java.util.List;

/**
 * The names of the other services in a row that scrolls sideways.
 */
public class PagerSlidingTabStripBottom extends HorizontalScrollView {

    private final LinearLayout mItemsContainer;
    private List<OtherServerResutl> mResult;

    public PagerSlidingTabStripBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mItemsContainer = new LinearLayout(context);
        addView(mItemsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setResult(List<OtherServerResutl> result) {
        // Must be non-null, as the rebuild iterates it directly.
        mResult = result;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mItemsContainer.removeAllViews();
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (OtherServerResutl item : mResult) {
            TextView name = new TextView(getContext());
            name.setText(item.getName());
            name.setGravity(Gravity.CENTER);
            name.setPadding(padding, 0, padding, 0);
            // Weight 1, with the viewport filled, shares spare width when the names fit. No click
            // handling is attached to the items.
            mItemsContainer.addView(name, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
    }
}
