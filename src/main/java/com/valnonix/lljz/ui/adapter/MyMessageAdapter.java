/*
 * Lists messages with the content on top and a time line below, by filling TwoLineAdapter's hooks;
 * setList replaces the base list.
 */
package com.valnonix.lljz.ui.adapter;

import android.content.Context;

import com.valnonix.lljz.modle.response.MyMessage;
import com.valnonix.lljz.util.TimeUtil;

import java.util.List;

/**
 * List adapter for messages: content and time.
 */
public class MyMessageAdapter extends TwoLineAdapter<MyMessage> {

	public MyMessageAdapter(Context context) {
		super(context);
	}

	public void setList(List<MyMessage> list) {
		this.list = list;
	}

	protected String title(MyMessage item) {
		return item.getContent();
	}

	/**
	 * It uses getTimeShowString rather than getDataTimeString. The seconds are scaled to
	 * milliseconds in long arithmetic first.
	 */
	protected String subtitle(MyMessage item) {
		// times are in seconds.
		return TimeUtil.getTimeShowString(Long.valueOf(item.getCtime()) * 1000L, true);
	}
}
