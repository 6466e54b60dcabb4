/*
 * Feeds community search results to TwoLineAdapter; setList replaces the list the base class
 * reads.
 */
package com.valnonix.lljz.ui.adapter;

import android.content.Context;

import com.valnonix.lljz.modle.response.CommunitySearchResutl;

import java.util.List;

/**
 * List adapter for community search hits: name and district.
 */
public class CommunitySearchAdapter extends TwoLineAdapter<CommunitySearchResutl> {

	public CommunitySearchAdapter(Context context) {
		super(context);
	}

	public void setList(List<CommunitySearchResutl> list) {
		this.list = list;
	}

	protected String title(CommunitySearchResutl item) {
		return item.getName();
	}

	protected String subtitle(CommunitySearchResutl item) {
		// A null district name hides the second line for that row, as TwoLineAdapter does for any
		// null subtitle.
		return item.getArea_name();
	}
}
