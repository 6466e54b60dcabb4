package com.valnonix.lljz.ui.widget.pulltorefresh.internal;

import android.view.View;

/**
 * Allows us make the setEmptyView(View) method public.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls upto AdapterView.setEmptyView(View) which actually does the job.
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Makes setEmptyView public
	 */
	public void setEmptyView(View emptyView);

}
