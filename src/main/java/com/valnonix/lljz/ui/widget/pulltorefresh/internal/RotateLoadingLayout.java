/*
 * A loading layout that spins its image with a repeating rotation while refreshing and stops the
 * spin on reset.
 */
package com.valnonix.lljz.ui.widget.pulltorefresh.internal;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.valnonix.lljz.R;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * Spins its image while refreshing.
 */
public class RotateLoadingLayout extends LoadingLayout {

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    @Override
    protected void refreshingImpl() {
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotaterepeat);
        // A linear interpolator keeps the spin at an even speed, without easing in and out on each
        // repeat.
        rotate.setInterpolator(new LinearInterpolator());
        mHeaderImage.startAnimation(rotate);
    }

    @Override
    protected void resetImpl() {
        mHeaderImage.clearAnimation();
    }
}
