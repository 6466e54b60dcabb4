/*
 * Drives a custom refresh indicator from the list's pull-to-refresh events. While the user pulls,
 * the foreground image's height shrinks in proportion to the pull progress. On release and during
 * refresh a rotating indicator is shown. On reset the whole view is hidden and the rotation
 * stopped. Apart from the pull callback, these react only to PULL_FROM_START.
 */
package com.valnonix.lljz.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnonix.lljz.R;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;
import com.valnonix.lljz.util.AnimationController;

public class MomRefreshStatusListener implements NeighbourListViewStatuesChangeListener {

    private Context context;
    private int     actionBarHeight;
    private int     pullIndicatorHeight;
    private View                      refreshView;
    private ImageView refreshingIndicator;
    private ImageView pullIndicatorForeground;
    private ImageView pullIndicatorBackground;

    public MomRefreshStatusListener(Context context, View refreshView) {

        this.context = context;
        this.refreshView = refreshView;
        refreshingIndicator = (ImageView) this.refreshView.findViewById(R.id.sns_refreshing_indicator);
        pullIndicatorForeground = (ImageView) this.refreshView.findViewById(R.id.sns_refreshing_indicator_foreground);
        pullIndicatorBackground = (ImageView) this.refreshView.findViewById(R.id.sns_refreshing_indicator_background);

        // These reads are posted rather than done in the constructor, because a view that has not
        // been laid out yet reports a height of 0.
        this.refreshView.post(new Runnable() {
            @Override
            public void run() {

                actionBarHeight = MomRefreshStatusListener.this.context.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
                pullIndicatorHeight = pullIndicatorBackground.getHeight();
            }
        });
    }

    @Override
    public void onPullToRefresh(PullToRefreshBase.Mode currentMode, int scrollValue, int pullToRefreshScrollDuration) {

        refreshView.setVisibility(View.VISIBLE);
        // A new pull always stops any rotation left over from an earlier refresh before resizing
        // the indicator.
        stopRefreshAnimation();

        pullIndicatorForeground.setVisibility(View.INVISIBLE);
        pullIndicatorBackground.setVisibility(View.INVISIBLE);
        // The fraction falls as scrollValue approaches the duration. With scrollValue 30 and
        // duration 120 it is 1 − 0.25 = 0.75, so a background 80 px tall gives a foreground of 60
        // px.
        float height = (1 - (((float) scrollValue) / ((float) pullToRefreshScrollDuration)));
        int backgroundHeight = pullIndicatorBackground.getHeight();
        int foregroundHeight = (int) (backgroundHeight * height);
        ViewGroup.LayoutParams layoutParams = pullIndicatorForeground.getLayoutParams();
        layoutParams.height = foregroundHeight;
        pullIndicatorForeground.setLayoutParams(layoutParams);

    }

    @Override
    public void onReleaseToRefresh(PullToRefreshBase.Mode currentMode) {

        // The view's own scroll is reset to the origin before the rotating indicator is shown, and
        // both pull-progress images are hidden while it spins.
        if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
            refreshView.scrollTo(0, 0);
            refreshView.setVisibility(View.VISIBLE);
            startRefreshAnimation();

            pullIndicatorForeground.setVisibility(View.INVISIBLE);
            pullIndicatorBackground.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRefreshing(PullToRefreshBase.Mode currentMode) {

        // This does the same as release apart from the scroll reset, so a refresh that starts
        // without a release still shows the spinner.
        if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
            refreshView.setVisibility(View.VISIBLE);
            startRefreshAnimation();

            pullIndicatorForeground.setVisibility(View.INVISIBLE);
            pullIndicatorBackground.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onReset(PullToRefreshBase.Mode currentMode) {

        // Hiding the whole refresh view also hides the indicator images inside it; the rotation is
        // cleared as well, so it is not still running the next time the view appears.
        if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
            refreshView.setVisibility(View.INVISIBLE);
            stopRefreshAnimation();
        }
    }

    /**
     * The spinner is made visible before its rotation starts; stopRefreshAnimation reverses both
     * steps.
     */
    private void startRefreshAnimation() {

        refreshingIndicator.setVisibility(View.VISIBLE);
        AnimationController.rotateCircle(refreshingIndicator);
    }

    private void stopRefreshAnimation() {

        refreshingIndicator.setVisibility(View.INVISIBLE);
        refreshingIndicator.clearAnimation();
    }

}
