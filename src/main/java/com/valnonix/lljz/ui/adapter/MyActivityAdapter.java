package com.valnonix.lljz.ui.adapter;

import android.content.Context;

import com.valnonix.lljz.modle.response.MyActivity;
import com.valnonix.lljz.util.TimeUtil;

import java.util.List;

/**
 * List adapter for my activities: title and start time.
 */
public class MyActivityAdapter extends TwoLineAdapter<MyActivity> {

	public MyActivityAdapter(Context context) {
		super(context);
	}

	public void setList(List<MyActivity> list) {
		this.list = list;
	}

	protected String title(MyActivity item) {
		return item.getTitle();
	}

	protected String subtitle(MyActivity item) {
		// times are in seconds.
		return TimeUtil.getDataTimeString(Long.valueOf(item.getStart_time()) * 1000);
	}
}
