package com.valnonix.lljz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnonix.lljz.R;
import com.valnonix.lljz.modle.response.CommunitySearchResutl;

import java.util.List;

/**
 * List adapter for community search hits: name and district.
 */
public class CommunitySearchAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CommunitySearchResutl> list;

	public CommunitySearchAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The adapter keeps the caller's list itself; null counts as empty.
	 */
	public void setList(List<CommunitySearchResutl> list) {
		this.list = list;
	}

	public int getCount() {
		return null == list ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.community_search_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.search_item_name);
			viewHolder.area = (TextView) convertView.findViewById(R.id.search_item_area);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CommunitySearchResutl item = list.get(position);
		viewHolder.name.setText(item.getName());
		viewHolder.area.setText(item.getArea_name());
		return convertView;
	}

	public class ViewHolder {
		TextView name;
		TextView area;
	}
}
