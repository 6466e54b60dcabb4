/*
 * Builds and starts view animations: fades, vertical moves, scales, a looping rotation and
 * background color changes, with API-level checks choosing property animators or older view
 * animations. Each public method creates a fresh animation and passes it through one of the two
 * setEffect helpers, which apply the chosen Effect's interpolator and the timing, then starts it
 * on the given view or layout. Exit animations attach AnimationListenerInOutWithView so the view
 * is hidden once they end, and the older vertical-move path attaches
 * AnimationListenerTranslateWithView to turn the visual offset into a real top margin. The
 * instances keep no state of their own.
 */
package com.valnonix.lljz.util;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.valnonix.lljz.R;
import com.valnonix.lljz.application.Myapplication;
import com.valnonix.lljz.ui.widget.LinearLayoutWithScroller;
import com.valnonix.lljz.ui.widget.RelativeLayoutWithScroller;

public class AnimationController {
    /**
     * Interpolator choices for the setEffect helpers; Default sets no interpolator, so the
     * animation keeps whatever it already had.
     */
    public enum Effect {
        Default,
        Linear,
        Accelerate,
        Decelerate,
        AccelerateDecelerate,
        Bounce,
        Overshoot,
        Anticipate,
        AnticipateOvershoot
    }

    /**
     * Applies the interpolator matching the effect, then always sets the duration and start
     * offset, even for Default.
     */
    private static void setEffect(Animation animation, Effect interpolatorType, long durationMillis, long delayMillis) {
        switch (interpolatorType) {
            case Linear:
                animation.setInterpolator(new LinearInterpolator());
                break;
            case Accelerate:
                animation.setInterpolator(new AccelerateInterpolator());
                break;
            case Decelerate:
                animation.setInterpolator(new DecelerateInterpolator());
                break;
            case AccelerateDecelerate:
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case Bounce:
                animation.setInterpolator(new BounceInterpolator());
                break;
            case Overshoot:
                animation.setInterpolator(new OvershootInterpolator());
                break;
            case Anticipate:
                animation.setInterpolator(new AnticipateInterpolator());
                break;
            case AnticipateOvershoot:
                animation.setInterpolator(new AnticipateOvershootInterpolator());
                break;
            default:
                break;
        }

        // The start offset delays the first run; a delay of 200 with a duration of 300 means the
        // animation finishes 500 ms after being started.
        animation.setDuration(durationMillis);
        animation.setStartOffset(delayMillis);
    }

    /**
     * Layout-animation counterpart: sets the interpolator the same way, and the delay is a
     * fraction of the child animation's duration, so a 300 ms child with delay 0.5 starts each
     * child 150 ms after the previous one.
     */
    private void setEffect(LayoutAnimationController controller, Effect interpolatorType, float delay) {
        switch (interpolatorType) {
            case Linear:
                controller.setInterpolator(new LinearInterpolator());
                break;
            case Accelerate:
                controller.setInterpolator(new AccelerateInterpolator());
                break;
            case Decelerate:
                controller.setInterpolator(new DecelerateInterpolator());
                break;
            case AccelerateDecelerate:
                controller.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case Bounce:
                controller.setInterpolator(new BounceInterpolator());
                break;
            case Overshoot:
                controller.setInterpolator(new OvershootInterpolator());
                break;
            case Anticipate:
                controller.setInterpolator(new AnticipateInterpolator());
                break;
            case AnticipateOvershoot:
                controller.setInterpolator(new AnticipateOvershootInterpolator());
                break;
            default:
                break;
        }
        controller.setDelay(delay);
    }

    /****** BASIC ******/
    private void baseIn(View view, Animation animation, Effect effect, long durationMillis, long delayMillis) {

        setEffect(animation, effect, durationMillis, delayMillis);

        // Made visible before starting so a view that was INVISIBLE or GONE can actually be seen
        // fading or moving in.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    private void baseOut(View view, Animation animation, Effect effect, long durationMillis, long delayMillis) {

        setEffect(animation, effect, durationMillis, delayMillis);
        // The listener hides the view when the animation ends, so it does not snap back to its
        // unanimated look once the exit animation finishes.
        animation.setAnimationListener(new AnimationListenerInOutWithView(view));

        view.startAnimation(animation);
    }


    /****** FADE ******/

    public void fadeIn(View view, long durationMillis, long delayMillis) {

        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        baseIn(view, animation, Effect.Default, durationMillis, delayMillis);
    }

    public void fadeIn(View view, Effect effect, long durationMillis, long delayMillis) {

        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        baseIn(view, animation, effect, durationMillis, delayMillis);
    }

    /**
     * Animates every child of the group in turn; order is a LayoutAnimationController order
     * constant such as normal, reverse or random.
     */
    public void fadeIn(ViewGroup viewGroup, Effect effect, int order, long durationMillis, float delay) {

        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        // Start offset is 0 here because the staggering between children comes from the
        // controller's delay, not from the child animation.
        setEffect(alpha, effect, durationMillis, 0);

        LayoutAnimationController lac = new LayoutAnimationController(alpha);
        lac.setOrder(order);
        setEffect(lac, effect, delay);

        viewGroup.setLayoutAnimation(lac);
        // The group is shown before the layout animation starts so the children fade in from 0
        // instead of staying hidden.
        viewGroup.setVisibility(View.VISIBLE);
        viewGroup.startLayoutAnimation();
    }

    public void fadeOut(View view, long durationMillis, long delayMillis) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0);
        baseOut(view, animation, Effect.Default, durationMillis, delayMillis);
    }

    public void fadeOut(View view, Effect effect, long durationMillis, long delayMillis) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0);
        baseOut(view, animation, effect, durationMillis, delayMillis);
    }

    public void fadeOut(ViewGroup viewGroup, Effect effect, int order, long durationMillis, float delay) {

        AlphaAnimation alpha = new AlphaAnimation(1f, 0);
        setEffect(alpha, effect, durationMillis, 0);

        LayoutAnimationController lac = new LayoutAnimationController(alpha);
        lac.setOrder(order);
        setEffect(lac, effect, delay);

        viewGroup.setLayoutAnimation(lac);
        // Hides the whole group once the last child has faded out; INVISIBLE keeps the space it
        // takes in the layout.
        viewGroup.setLayoutAnimationListener(new AnimationListenerInOutWithView(viewGroup));
        viewGroup.startLayoutAnimation();
    }

    /**
     * On API levels with ViewPropertyAnimator the view's translationY is animated to deltaY;
     * otherwise the move is only done for the two scroller layouts, and any other view is left as
     * it is.
     */
    public void moveY(View view, float deltaY, long durationMillis) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            honeycombMoveY(view, deltaY, durationMillis);
        } else {
            // A deltaY of 0 is replaced by the current scroll offset, so with scrollY 120 the call
            // becomes scrollToY(-120).
            if (deltaY == 0) {
                deltaY = view.getScrollY();
            }
            if (view instanceof LinearLayoutWithScroller) {
                ((LinearLayoutWithScroller) view).scrollToY(-(int) deltaY, (int) durationMillis);
            } else if (view instanceof RelativeLayoutWithScroller) {
                ((RelativeLayoutWithScroller) view).scrollToY(-(int) deltaY, (int) durationMillis);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void honeycombMoveY(View view, float deltaY, long durationMillis) {
        view.animate().translationY(deltaY).setDuration(durationMillis);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void honeycombTranslateYViewGroup(ViewGroup view, float deltaY, long durationMillis) {
        view.animate().translationY(deltaY).setDuration(durationMillis);
    }

    private void defaultTranslateYViewGroup(ViewGroup view, float deltaY, long durationMillis) {
        // Moves from the current spot down by deltaY pixels; a negative value moves the group up.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, deltaY);
        setEffect(translateAnimation, Effect.Default, durationMillis, 0);

        translateAnimation.setFillEnabled(true);
        // Fill-after keeps the group drawn at the end position until the listener moves it there
        // for real.
        translateAnimation.setFillAfter(true);
        // The delta is cast to int, so a deltaY of -30.7 becomes -30 when applied to the top
        // margin.
        translateAnimation.setAnimationListener(new AnimationListenerTranslateWithView(view, (int) deltaY));
        view.startAnimation(translateAnimation);
    }

    /**
     * Translation of the property-animator path changes translationY, while the fallback path ends
     * by changing the top margin, so a later call to either path adds to the layout differently.
     */
    public void translateYViewGroup(ViewGroup view, float deltaY, long durationMillis) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            honeycombTranslateYViewGroup(view, deltaY, durationMillis);
        } else {
            defaultTranslateYViewGroup(view, deltaY, durationMillis);
        }
    }

    /****** TRANSLATE SCALE ******/

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void honeycombTranslateYViewGroupAndScale(ViewGroup view, float deltaY, long durationMillis, float radio) {

        // The three animate() calls work on the view's one property animator, so the scaling
        // starts alongside the move.
        view.animate().translationY(deltaY).setDuration(durationMillis);
        view.animate().scaleX(radio);
        view.animate().scaleY(radio);
    }

    private void defaultTranslateYViewGroupAndScale(ViewGroup view, float deltaY, long durationMillis, float radio) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, deltaY);
        // Pivots at 0.5 of the view's own size, so the group scales around its center; radio 0.8
        // shrinks it to 80 %.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1 * radio, 1, 1 * radio, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        setEffect(scaleAnimation, Effect.Default, durationMillis, 0);
        scaleAnimation.setFillAfter(true);
        setEffect(translateAnimation, Effect.Default, durationMillis, 0);

        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);

        // The set shares one interpolator across its children, and the scale and move run together
        // over the same duration.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(scaleAnimation);

        // The margin update is tied to the translation part of the set, so only the move, not the
        // scale, becomes part of the layout.
        translateAnimation.setAnimationListener(new AnimationListenerTranslateWithView(view, (int) deltaY));
        view.startAnimation(set);
    }

    public void translateYViewGroupAndScale(ViewGroup view, float deltaY, long durationMillis, float radio) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            honeycombTranslateYViewGroupAndScale(view, deltaY, durationMillis, radio);
        } else {
            defaultTranslateYViewGroupAndScale(view, deltaY, durationMillis, radio);
        }
    }

    public static void rotateCircle(View v) {
        // Loads the rotation from the rotaterepeat animation resource through the application
        // context, so no activity is needed.
        Animation operatingAnim = AnimationUtils.loadAnimation(Myapplication.Instance(), R.anim.rotaterepeat);
        // A linear interpolator gives a constant turning speed, which keeps a repeating rotation
        // from slowing at each loop boundary.
        operatingAnim.setInterpolator(new LinearInterpolator());
        v.startAnimation(operatingAnim);
    }

    /**
     * Static, unlike translateY, so it can be called without an instance; repeatCount 0 plays once
     * and the fill-after keeps the view drawn at deltaX afterwards.
     */
    public static void translateX(View view, float deltaX, long durationMillis, long delayMillis, int repeatCount, Animation.AnimationListener animationListener) {

        TranslateAnimation translateAnimation = new TranslateAnimation(0, deltaX, 0, 0);
        setEffect(translateAnimation, Effect.Linear, durationMillis, delayMillis);
        translateAnimation.setRepeatCount(repeatCount);
        translateAnimation.setAnimationListener(animationListener);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);

        view.startAnimation(translateAnimation);
    }

    /**
     * Same as translateX but vertical; the listener, which may be null, is told about start, end
     * and repeats.
     */
    public void translateY(View view, float deltaY, long durationMillis, long delayMillis, int repeatCount, Animation.AnimationListener animationListener) {

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, deltaY);
        setEffect(translateAnimation, Effect.Linear, durationMillis, delayMillis);
        translateAnimation.setRepeatCount(repeatCount);
        translateAnimation.setAnimationListener(animationListener);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);
    }


    public void scale(View v, float fromX, float toX, float fromY, float toY, float pivotX, float pivotY, long durationMillis, long delayMillis, int repeatCount, Animation.AnimationListener animationListener) {
        // Delegates with fillAfter false, so the view is drawn at its original size again after
        // the animation ends.
        scale(v, fromX, toX, fromY, toY, pivotX, pivotY, durationMillis, delayMillis, repeatCount, false, animationListener);
    }

    public void scale(final View v, float fromX, float toX, float fromY, float toY, float pivotX, float pivotY, long durationMillis, long delayMillis, int repeatCount, boolean fillAfter, Animation.AnimationListener animationListener) {
        // Pivot values are fractions of the view's own size, so 0.5 and 0.5 scale around the
        // center and 0 and 0 around the top-left corner.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        setEffect(scaleAnimation, Effect.Linear, durationMillis, delayMillis);
        scaleAnimation.setRepeatCount(repeatCount);
        scaleAnimation.setFillAfter(fillAfter);
        scaleAnimation.setAnimationListener(animationListener);
        v.startAnimation(scaleAnimation);
    }

    public void scaleAndFadeOut(final View v, float fromX, float toX, float fromY, float toY, float pivotX, float pivotY, long durationMillis, long delayMillis, int repeatCount, boolean fillAfter) {
        final ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(durationMillis);
        alphaAnimation.setRepeatCount(repeatCount);
        scaleAnimation.setRepeatCount(repeatCount);

        // Passing true makes the set impose one interpolator on both the scale and the fade, which
        // setEffect then sets to linear.
        AnimationSet aniSet = new AnimationSet(true);
        aniSet.addAnimation(scaleAnimation);
        aniSet.addAnimation(alphaAnimation);
        setEffect(aniSet, Effect.Linear, durationMillis, delayMillis);
        aniSet.setRepeatCount(repeatCount);
        aniSet.setFillAfter(fillAfter);
        aniSet.setStartOffset(delayMillis);
        v.startAnimation(aniSet);
    }

    /****** COLOR ******/
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void honeycombBackgroundTransform(final View view, int fromColor, int toColor, long durationMillis) {
        // ArgbEvaluator blends alpha, red, green and blue separately, so the in-between colors
        // follow each channel rather than the raw int value.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Each frame paints the current blended color as the background, replacing
                // whatever background was there.
                view.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimation.setDuration(durationMillis);
        colorAnimation.start();
    }

    private void defaultBackgroundTransform(View view, int fromColor, int toColor, long durationMillis) {

        // The old path cross-fades between two flat color layers rather than blending each frame.
        ColorDrawable[] drawables = {new ColorDrawable(fromColor), new ColorDrawable(toColor)};
        TransitionDrawable trans = new TransitionDrawable(drawables);
        view.setBackgroundDrawable(trans);
        // The duration is cast to int for startTransition, so values above Integer.MAX_VALUE ms
        // wrap around.
        trans.startTransition((int) durationMillis);
    }


    /**
     * Picks the per-frame ValueAnimator path from Honeycomb on and the TransitionDrawable
     * cross-fade on older systems.
     */
    public void backgroundTransform(View view, int fromColor, int toColor, long durationMillis) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            honeycombBackgroundTransform(view, fromColor, toColor, durationMillis);
        } else {
            defaultBackgroundTransform(view, fromColor, toColor, durationMillis);
        }
    }

    /**
     * Turns a finished fill-after translation into a real layout change by shifting the top margin
     * by the same amount.
     */
    private class AnimationListenerTranslateWithView implements Animation.AnimationListener {

        private ViewGroup view;
        private int delta;

        public AnimationListenerTranslateWithView(ViewGroup view, int delta) {
            this.view = view;
            this.delta = delta;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The cast requires the group to sit in a RelativeLayout; other layout params throw
            // ClassCastException here.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // With topMargin 40 and a delta of -30 the margin becomes 10, matching where the
            // animation left the group drawn.
            params.topMargin += delta;
            view.setLayoutParams(params);
            // Clearing the animation drops the fill-after offset; without it the group would be
            // drawn shifted twice, once by the new margin and once by the kept translation.
            view.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Hides its view when an exit animation ends; both single views and whole layouts use it.
     */
    private class AnimationListenerInOutWithView implements Animation.AnimationListener {

        private View view;

        public AnimationListenerInOutWithView(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
