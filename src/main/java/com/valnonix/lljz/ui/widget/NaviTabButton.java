/*
 * Builds, in code, a vertical tab with an icon over a title and turns a tap into a callback
 * carrying the tab's index. The tab does not change its own look on a tap. The owner decides which
 * tab is selected and calls setSelectedButton, which swaps between the two stored drawables and
 * title colours. The index, both images and the callback must be set before the tab is shown or
 * tapped.
 */
package com.valnonix.lljz.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonix.lljz.R;

/**
 * A bottom tab: an icon over a title. A tap reports the tab's index to the callback.
 */
public class NaviTabButton extends LinearLayout implements View.OnClickListener {

    public interface NaviTabCallBack {
        void navitabSelect(int which);
    }

    private final ImageView mImage;
    private final TextView mTitle;
    /**
     * Reported as it is in onClick; nothing here checks it against other tabs.
     */
    private int mIndex;
    private Drawable mSelectedImage;
    private Drawable mUnselectedImage;
    private NaviTabCallBack mCallBack;

    public NaviTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImage = new ImageView(context);
        mTitle = new TextView(context);
        // A unitless setTextSize is in scaled pixels, so the title follows the user's font scale.
        mTitle.setTextSize(12);
        addView(mImage, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mTitle, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The whole layout is the click target, not just the icon or the title.
        setOnClickListener(this);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setSelectedImage(Drawable selectedImage) {
        mSelectedImage = selectedImage;
    }

    public void setUnselectedImage(Drawable unselectedImage) {
        mUnselectedImage = unselectedImage;
    }

    public void setNaviTabCallBack(NaviTabCallBack callBack) {
        mCallBack = callBack;
    }

    public void setSelectedButton(boolean selected) {
        // A drawable not yet set is null, which leaves the icon empty.
        mImage.setImageDrawable(selected ? mSelectedImage : mUnselectedImage);
        mTitle.setTextColor(getResources().getColor(selected ? R.color.default_blue_color : R.color.grey));
    }

    @Override
    public void onClick(View v) {
        mCallBack.navitabSelect(mIndex);
    }
}
