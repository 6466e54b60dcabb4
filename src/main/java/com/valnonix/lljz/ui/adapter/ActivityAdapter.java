/*
 * Binds activity records to activity_list_item rows. getView inflates a row view once and keeps
 * its three views in a ViewHolder stored as the view's tag. It reuses them when the list recycles
 * that view. The list comes in through setList and is read by index in getItem and getView. The
 * ImageLoader made per adapter fills the logo.
 */
package com.valnonix.lljz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonix.lljz.R;
import com.valnonix.lljz.modle.response.ActivityList;
import com.valnonix.lljz.util.ImageLoader;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.TimeUtil;

import java.util.List;

/**
 * List adapter for activities: logo, title and start time.
 */
public class ActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ActivityList> list;
	private ImageLoader mImageLoader;

	public ActivityAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
	}

	/**
	 * The adapter keeps the caller's list itself; null counts as empty.
	 */
	public void setList(List<ActivityList> list) {
		// Setting the list does not redraw anything; the caller must call notifyDataSetChanged for
		// the rows to change.
		this.list = list;
	}

	public int getCount() {
		return null == list ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list is replaced or reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// views are cached. Otherwise the tag set here already holds them, so findViewById runs
		// once per row view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.activity_item_logo);
			viewHolder.title = (TextView) convertView.findViewById(R.id.activity_item_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.activity_item_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ActivityList item = list.get(position);
		// Only a non-empty logo is handed to the loader, together with this row's ImageView.
		if (!StringUtil.isEmpty(item.getLogo())) {
			mImageLoader.loadImage(item.getLogo(), viewHolder.logo);
		}
		viewHolder.title.setText(item.getTitle());
		// start_time is in seconds.
		viewHolder.time.setText(TimeUtil.getDataTimeString(Long.valueOf(item.getStart_time()) * 1000));
		return convertView;
	}

	public class ViewHolder {
		ImageView logo;
		TextView title;
		TextView time;
	}
}
