/*
 * Draws mCount dots in a centred row, the dot at mSelection white and the rest grey. Each dot has
 * a radius of 3 dp and owns a slot 4 radii wide. That slot size sets both the measured size and
 * the drawing positions.
 */
package com.valnonix.lljz.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valnonix.lljz.R;

/**
 * A row of dots, one per page, with the current page's dot highlighted.
 */
public class CirclFlow extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mCount;
    private int mSelection;

    public CirclFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp in pixels, for example 6 px at density 2.
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setCount(int count) {
        mCount = count;
        // The count changes the wanted width, so a new layout is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setSeletion(int selection) {
        mSelection = selection;
        // The size is unchanged, so a redraw is enough. An index outside 0..count-1 highlights no
        // dot.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five dots at a 6 px radius want 5*4*6 = 120 px plus padding, and 12 px plus padding in
        // height. resolveSize lets the parent's spec cap or fix these.
        int width = (int) Math.ceil(mCount * 4 * mRadius) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The row is centred in the full width, so padding does not move the dots.
        float left = (getWidth() - mCount * 4 * mRadius) / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(getResources().getColor(i == mSelection ? R.color.white : R.color.grey));
            // Slot centres at (4i+2)r leave 2r between dots; with r = 6 the centres are at
            // left+12, left+36 and left+60.
            canvas.drawCircle(left + (4 * i + 2) * mRadius, cy, mRadius, mPaint);
        }
    }
}
