/*
 * Binds service-provider records to comment_services_item rows. setCompanylist stores the caller's
 * list, and getCount treats null as empty. getView reuses recycled row views through a ViewHolder
 * kept in each view's tag, so the three TextViews are looked up once per row view.
 */
package com.valnonix.lljz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnonix.lljz.R;
import com.valnonix.lljz.modle.response.CompanyList;

import java.util.List;

/**
 * List adapter for service providers: name, phone and address.
 */
public class CommentServicesAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CompanyList> companylist;

	public CommentServicesAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The adapter keeps the caller's list itself; null counts as empty.
	 */
	public void setCompanylist(List<CompanyList> companylist) {
		// Nothing is redrawn here; call notifyDataSetChanged on the adapter afterwards.
		this.companylist = companylist;
	}

	public int getCount() {
		return null == companylist ? 0 : companylist.size();
	}

	public Object getItem(int position) {
		return companylist.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they change when the list is replaced or reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// For a new row view, inflate it and cache the three TextViews. A recycled one already
		// carries them in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_services_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.services_item_name);
			viewHolder.tel = (TextView) convertView.findViewById(R.id.services_item_tel);
			viewHolder.address = (TextView) convertView.findViewById(R.id.services_item_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CompanyList item = companylist.get(position);
		viewHolder.name.setText(item.getName());
		viewHolder.tel.setText(item.getTel());
		// Every field is overwritten on each bind, so a recycled row never shows the previous
		// item's text.
		viewHolder.address.setText(item.getAddress());
		return convertView;
	}

	public class ViewHolder {
		TextView name;
		TextView tel;
		TextView address;
	}
}
