/*
 * Inflates one header layout holding an image, a main label and a sub label, and keeps one label
 * each for the pull, release and refreshing states. PullToRefreshBase calls pullToRefresh,
 * releaseToRefresh, refreshing and reset as its state changes. refreshing and reset also run the
 * subclass hooks that start and stop any image animation. The ILoadingLayout setters change the
 * labels, typeface and image.
 */
package com.valnonix.lljz.ui.widget.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonix.lljz.R;
import com.valnonix.lljz.ui.widget.pulltorefresh.ILoadingLayout;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * The header or footer shown while pulling: an image and a label that follows the pull state.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    protected final ImageView mHeaderImage;
    private final TextView mHeaderText;
    private final TextView mSubHeaderText;
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ptr_header, this);
        mHeaderImage = (ImageView) findViewById(R.id.ptr_header_image);
        mHeaderText = (TextView) findViewById(R.id.ptr_header_text);
        mSubHeaderText = (TextView) findViewById(R.id.ptr_header_sub_text);
        // A pull from the end gets the pull-up label; any other mode, PULL_FROM_START included,
        // gets the pull-down label.
        mPullLabel = context.getText(mode == PullToRefreshBase.Mode.PULL_FROM_END
                ? R.string.ptr_pull_up_label : R.string.ptr_pull_down_label);
        mReleaseLabel = context.getText(R.string.ptr_release_label);
        mRefreshingLabel = context.getText(R.string.ptr_refreshing_label);
        // The pull label shows from the start, just as after reset.
        mHeaderText.setText(mPullLabel);
    }

    public final void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        refreshingImpl();
    }

    public final void reset() {
        mHeaderText.setText(mPullLabel);
        resetImpl();
    }

    protected abstract void refreshingImpl();

    protected abstract void resetImpl();

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubHeaderText.setText(label);
        // An empty or null label hides the sub label instead of leaving a blank line.
        mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
        mHeaderImage.setImageDrawable(imageDrawable);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // Like the other two label setters, this only stores the label, which shows at the next
        // state change that uses it rather than at once.
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mHeaderText.setTypeface(tf);
    }
}
