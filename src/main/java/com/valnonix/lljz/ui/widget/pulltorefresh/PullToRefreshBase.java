/*
 * A vertical LinearLayout holds the header loading layout, a FrameLayout wrapping the view a
 * subclass creates, and the footer loading layout. Negative padding keeps the header and footer
 * just outside the visible area. onInterceptTouchEvent decides when a vertical drag pulls instead
 * of scrolling the inner view. onTouchEvent then moves this layout's scrollY through pullEvent,
 * and setState walks mState from RESET through PULL_TO_REFRESH and RELEASE_TO_REFRESH to
 * REFRESHING. mCurrentMode picks which loading layout and which listener callback are used, and
 * callers end a refresh with onRefreshComplete.
 */
package com.valnonix.lljz.ui.widget.pulltorefresh;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valnonix.lljz.R;
import com.valnonix.lljz.ui.widget.pulltorefresh.internal.LoadingLayout;
import com.valnonix.lljz.ui.widget.pulltorefresh.internal.RotateLoadingLayout;

/**
 * Holds a scrollable view between a header and a footer loading layout, which sit just outside
 * the visible area; pulling scrolls this layout to reveal them.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Finger movement is divided by this, so the layout scrolls half as far as the finger travels.
     */
    private static final float FRICTION = 2.0f;
    private static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE;

        LoadingLayout createLoadingLayout(Context context, Mode mode) {
            return new RotateLoadingLayout(context, mode);
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * The end the current pull or refresh comes from. It is PULL_FROM_START or PULL_FROM_END
     * unless mMode is DISABLED, because BOTH is mapped to PULL_FROM_START.
     */
    private Mode mCurrentMode;
    private State mState = State.RESET;
    private AnimationStyle mAnimationStyle = AnimationStyle.ROTATE;
    private T mRefreshableView;
    /**
     * Package-visible so subclasses can place views, such as an empty view, beside the refreshable
     * view.
     */
    FrameLayout mRefreshableViewWrapper;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private int mLoadingSize;
    private int mTouchSlop;
    /**
     * The Y where the pull is measured from; mLastMotionY is the latest Y used.
     */
    private float mInitialMotionY;
    private float mLastMotionY;
    private boolean mIsBeingDragged;
    private ObjectAnimator mScrollAnimator;
    private OnRefreshListener2<T> mOnRefreshListener;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mMode = mode;
        mAnimationStyle = animStyle;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // BOTH starts as PULL_FROM_START; a pull or onEndReached may switch it to PULL_FROM_END
        // later.
        mCurrentMode = mMode == Mode.BOTH ? Mode.PULL_FROM_START : mMode;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingSize = getResources().getDimensionPixelSize(R.dimen.ptr_loading_height);

        // This runs inside the constructor, so a subclass's override runs before that subclass's
        // own field initialisers and constructor body.
        mRefreshableView = createRefreshableView(context, attrs);
        // The XML attributes are meant for this layout: the inner view must not share its id or
        // visibility.
        mRefreshableView.setId(android.R.id.list);
        mRefreshableView.setVisibility(VISIBLE);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START, null);
        mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END, null);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
        // Height 0 with weight 1 gives the wrapper all the height left after the header and
        // footer.
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
        // Padding of minus one loading height puts the header above the visible area and the
        // footer below it. A scrollY of -mLoadingSize then shows the header, and +mLoadingSize
        // shows the footer.
        setPadding(0, -mLoadingSize, 0, -mLoadingSize);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** attrs is null: this layout takes no styled attributes. */
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return mAnimationStyle.createLoadingLayout(context, mode);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
        mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
    }

    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    public final void setRefreshing() {
        // The guard keeps a second call from rerunning onRefreshing and notifying the listener
        // twice.
        if (!isRefreshing()) {
            setState(State.REFRESHING);
        }
    }

    /** Reaching the end of the content refreshes from the end, as a pull up there would. */
    final void onEndReached() {
        if (mMode.permitsPullFromEnd() && !isRefreshing()) {
            // This is set before setState, so onRefreshing uses the footer and calls
            // onPullUpToRefresh.
            mCurrentMode = Mode.PULL_FROM_END;
            setState(State.REFRESHING);
        }
    }

    public final void onRefreshComplete() {
        // Outside REFRESHING this does nothing, so it cannot cut short a pull in progress.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /** How far this layout stays scrolled while refreshing from the start (or the end). */
    protected int getHeaderSize(boolean currentStart) {
        return mLoadingSize;
    }

    /**
     * Called on each move of a pull that has not yet gone far enough to refresh: it has gone
     * scrollValue pixels of the pullToRefreshScrollDuration pixels it needs.
     */
    protected void onPullToRefresh(int scrollValue, int pullToRefreshScrollDuration) {
        currentLoadingLayout().pullToRefresh();
    }

    protected void onReleaseToRefresh() {
        currentLoadingLayout().releaseToRefresh();
    }

    protected void onRefreshing(boolean doScroll) {
        boolean start = mCurrentMode == Mode.PULL_FROM_START;
        currentLoadingLayout().refreshing();
        if (doScroll) {
            // A negative scroll shows the header and a positive one the footer. With mLoadingSize
            // 100 px, the layout scrolls to -100 or 100 over 200 ms.
            smoothScrollTo(start ? -getHeaderSize(true) : getHeaderSize(false));
        }
        if (mOnRefreshListener != null) {
            // With mCurrentMode DISABLED, as after setRefreshing in that mode, neither callback
            // runs.
            if (start) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    protected void onReset() {
        mIsBeingDragged = false;
        mHeaderLayout.reset();
        mFooterLayout.reset();
        // Scrolling back to 0 moves both loading layouts out of view again.
        smoothScrollTo(0);
    }

    private LoadingLayout currentLoadingLayout() {
        // Any mode other than PULL_FROM_START, DISABLED included, selects the footer.
        return mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
    }

    private void setState(State state) {
        mState = state;
        switch (state) {
            case RESET:
                onReset();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing(true);
                break;
            // PULL_TO_REFRESH has no handler here, because pullEvent sets it directly and calls
            // onPullToRefresh itself on each move.
            default:
                break;
        }
    }

    private void smoothScrollTo(int y) {
        // Cancelling first stops an earlier animation from competing with this one over scrollY.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        // Animates the scrollY property by name from the current scroll to y.
        mScrollAnimator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y).setDuration(SMOOTH_SCROLL_DURATION_MS);
        mScrollAnimator.start();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled or refreshing, no touch is intercepted, so the inner view scrolls as
        // usual.
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = mLastMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    // Measured from the ACTION_DOWN Y, since moves before a drag starts do not
                    // update mLastMotionY. For example, with a touch slop of 8 px, moving 9 px
                    // down over a list at its top starts a pull from the start.
                    float dy = event.getY() - mLastMotionY;
                    if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mCurrentMode = Mode.PULL_FROM_START;
                        mIsBeingDragged = true;
                    } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mCurrentMode = Mode.PULL_FROM_END;
                        mIsBeingDragged = true;
                    }
                    if (mIsBeingDragged) {
                        if (mScrollAnimator != null) {
                            mScrollAnimator.cancel();
                        }
                        // Restarting the origin where the drag is taken over keeps the slop
                        // distance out of the pull.
                        mInitialMotionY = mLastMotionY = event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes the gesture from the inner view, and the following events go to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only gestures that interception took over are handled here.
        if (!mIsBeingDragged) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mLastMotionY = event.getY();
                pullEvent();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                // Letting go at or beyond one loading height refreshes; letting go short of it
                // scrolls back and resets.
                setState(mState == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
                break;
            default:
                break;
        }
        return true;
    }

    private void pullEvent() {
        // For example, a finger moving from y 300 to 500 during a pull from the start gives (300 -
        // 500) / 2 = -100, which reveals 100 px of header.
        float delta = (mInitialMotionY - mLastMotionY) / FRICTION;
        // The scroll is clamped to the active side: a pull from the start stays at 0 or below and
        // one from the end at 0 or above, so moving back past the start point stops at 0.
        int newScroll = Math.round(mCurrentMode == Mode.PULL_FROM_START ? Math.min(delta, 0) : Math.max(delta, 0));
        scrollTo(0, newScroll);
        int value = Math.abs(newScroll);
        // With mLoadingSize 100, a scroll of 60 stays PULL_TO_REFRESH, while 100 or more switches
        // to RELEASE_TO_REFRESH once. Moving back under 100 returns the state to PULL_TO_REFRESH
        // and restores the pull label.
        if (value < mLoadingSize) {
            mState = State.PULL_TO_REFRESH;
            onPullToRefresh(value, mLoadingSize);
        } else if (mState != State.RELEASE_TO_REFRESH) {
            setState(State.RELEASE_TO_REFRESH);
        }
    }
}
