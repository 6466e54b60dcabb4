/*
 * Shows each notice's title, with its creation time below, by filling TwoLineAdapter's title and
 * subtitle hooks. setNewslist replaces the list the base class reads.
 */
package com.valnonix.lljz.ui.adapter;

import android.content.Context;

import com.valnonix.lljz.modle.response.NewsList;
import com.valnonix.lljz.util.TimeUtil;

import java.util.List;

/**
 * List adapter for community notices: title and time.
 */
public class CommentNeswAdapter extends TwoLineAdapter<NewsList> {

	public CommentNeswAdapter(Context context) {
		super(context);
	}

	public void setNewslist(List<NewsList> newslist) {
		this.list = newslist;
	}

	protected String title(NewsList item) {
		return item.getTitle();
	}

	/**
	 * The seconds string is parsed, and the product is computed as a long. For example
	 * "1500000000" gives 1500000000000 ms with no int overflow. A non-numeric ctime throws
	 * NumberFormatException.
	 */
	protected String subtitle(NewsList item) {
		// times are in seconds.
		return TimeUtil.getDataTimeString(Long.valueOf(item.getCtime()) * 1000);
	}
}
