/*
 * Lays out its children as full-size pages side by side and moves between them by scrolling itself
 * horizontally. onInterceptTouchEvent takes over the gesture once a horizontal drag passes the
 * touch slop. onTouchEvent then drags the content and, on release, picks a page from the position
 * and fling speed. snapToScreen records the page, starts a Scroller animation and reports page
 * changes, and computeScroll steps that animation each frame. Both listeners must be set before
 * the first swipe, as the release path calls them directly.
 */
package com.valnonix.lljz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows its children side by side as full-size pages; a swipe moves to the next or previous page.
 */
public class TWorkSpace extends ViewGroup {

    public interface onScreenSwitchListener {
        void onScreenSwitch(int old, int next);
    }

    public interface OnLastScreenMoveLeftListener {
        void onLastScreenMoveLeft();
    }

    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * The fling threshold in px/s: 600 dp/s scaled by density, for example 1800 px/s at density 3.
     */
    private final float mSnapVelocity;
    private VelocityTracker mVelocityTracker;
    /**
     * The page the view rests on or is snapping to; onLayout and the release logic read it.
     */
    private int mCurrentScreen;
    private float mDownX;
    private float mLastX;
    private boolean mIsBeingDragged;
    private onScreenSwitchListener mSwitchListener;
    private OnLastScreenMoveLeftListener mLastScreenMoveLeftListener;

    public TWorkSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSnapVelocity = 600 * getResources().getDisplayMetrics().density;
    }

    public void setOnSwitchListener(onScreenSwitchListener listener) {
        mSwitchListener = listener;
    }

    public void setOnLastScreenMoveLeftListener(OnLastScreenMoveLeftListener listener) {
        mLastScreenMoveLeftListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child gets exactly this view's measured size, so each page fills the viewport.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i spans from i*width to (i+1)*width, so page i is shown at scrollX = i*width.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        if (changed) {
            // On a size change, the scroll is re-aligned to the current page's new offset.
            scrollTo(mCurrentScreen * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                // A touch during a running snap is taken at once, so the finger catches the moving
                // page.
                mIsBeingDragged = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsBeingDragged = true;
                    // Resetting mLastX here keeps the first drag step from jumping by the slop
                    // distance.
                    mLastX = ev.getX();
                }
                break;
            default:
                mIsBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the child.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mDownX = mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left lowers x, which raises scrollX and reveals the next page.
                scrollBy(Math.round(mLastX - ev.getX()), 0);
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second; a negative value is a leftward fling.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                int width = getWidth();
                // Rounds to the nearest page. With width 1000, scrollX 1400 gives 1900/1000 = 1
                // and scrollX 1600 gives 2. A small negative scrollX, such as -300, truncates to
                // 0.
                int target = (getScrollX() + width / 2) / width;
                // A fast enough fling overrides the rounding, but only toward the side already
                // dragged to.
                if (velocity < -mSnapVelocity && getScrollX() > mCurrentScreen * width) {
                    target = mCurrentScreen + 1;
                } else if (velocity > mSnapVelocity && getScrollX() < mCurrentScreen * width) {
                    target = mCurrentScreen - 1;
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture returns to the page it started on.
                    target = mCurrentScreen;
                }
                // Overshooting past the last page keeps the last page and tells the listener. A
                // target below 0 becomes page 0.
                if (target >= getChildCount()) {
                    snapToScreen(getChildCount() - 1);
                    mLastScreenMoveLeftListener.onLastScreenMoveLeft();
                } else {
                    snapToScreen(Math.max(target, 0));
                }
                // The tracker is released after each gesture and obtained again at the next event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming here.
        return true;
    }

    private void snapToScreen(int screen) {
        int old = mCurrentScreen;
        mCurrentScreen = screen;
        // Animates from the current offset to screen*width using the Scroller's default duration.
        mScroller.startScroll(getScrollX(), 0, screen * getWidth() - getScrollX(), 0);
        invalidate();
        if (old != screen) {
            // The listener hears only real changes, with the old and the new index.
            mSwitchListener.onScreenSwitch(old, screen);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's position and schedules another until the animation
        // ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
