package com.valnonix.lljz.ui.widget.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows a Loading Layout to interact with any subclasses.
 */
public interface ILoadingLayout {

	/**
	 * Each setter replaces one thing the loading layout displays: a label, its drawable, or the
	 * text typeface.
	 */
	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable imageDrawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);

}
