/*
 * Shows districts through TwoLineAdapter with the name as the only line.
 */
package com.valnonix.lljz.ui.adapter;

import android.content.Context;

import com.valnonix.lljz.modle.response.AreaResult;

import java.util.List;

/**
 * List adapter for districts: the name.
 */
public class AreaAdapter extends TwoLineAdapter<AreaResult> {

	public AreaAdapter(Context context) {
		super(context);
	}

	public void setList(List<AreaResult> list) {
		this.list = list;
	}

	protected String title(AreaResult item) {
		return item.getName();
	}

	protected String subtitle(AreaResult item) {
		// null, not an empty string, is what makes the base class hide the second line.
		return null;
	}
}
