/*
 * Animates its own scroll offset with a Scroller. scrollToY starts the animation from the current
 * offset and invalidates. Each redraw's computeScroll then moves the content one step and asks for
 * another frame until the animation finishes.
 */
package com.valnonix.lljz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A LinearLayout that can scroll its content smoothly.
 */
public class LinearLayoutWithScroller extends LinearLayout {

    private final Scroller mScroller;

    public LinearLayoutWithScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    /** Scrolls the content by deltaY pixels over durationMs. */
    public void scrollToY(int deltaY, int durationMs) {
        // deltaY is relative and x stays put. For example, from scrollY 0, scrollToY(-200, 300)
        // ends at scrollY -200, so the content appears 200 px lower.
        mScroller.startScroll(getScrollX(), getScrollY(), 0, deltaY, durationMs);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
