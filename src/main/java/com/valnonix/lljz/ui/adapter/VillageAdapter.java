/*
 * Lists a district's communities through TwoLineAdapter with the name as the only line. Returning
 * null from subtitle makes the base class hide the second line.
 */
package com.valnonix.lljz.ui.adapter;

import android.content.Context;

import com.valnonix.lljz.modle.response.VillageResult;

import java.util.List;

/**
 * List adapter for the communities of a district: the name.
 */
public class VillageAdapter extends TwoLineAdapter<VillageResult> {

	public VillageAdapter(Context context) {
		super(context);
	}

	public void setList(List<VillageResult> list) {
		// Replaces the base list; notifyDataSetChanged must follow for the rows to update.
		this.list = list;
	}

	protected String title(VillageResult item) {
		return item.getName();
	}

	protected String subtitle(VillageResult item) {
		return null;
	}
}
