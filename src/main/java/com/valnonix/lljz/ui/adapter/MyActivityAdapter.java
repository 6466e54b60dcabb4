package com.valnonix.lljz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnonix.lljz.R;
import com.valnonix.lljz.modle.response.MyActivity;
import com.valnonix.lljz.util.TimeUtil;

import java.util.List;

/**
 * List adapter for my activities: title and start time.
 */
public class MyActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MyActivity> list;

	public MyActivityAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The adapter keeps the caller's list itself; null counts as empty.
	 */
	public void setList(List<MyActivity> list) {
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
			convertView = mInflater.inflate(R.layout.my_activity_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.my_activity_item_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.my_activity_item_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyActivity item = list.get(position);
		viewHolder.title.setText(item.getTitle());
		// start_time is in seconds.
		viewHolder.time.setText(TimeUtil.getDataTimeString(Long.valueOf(item.getStart_time()) * 1000));
		return convertView;
	}

	public class ViewHolder {
		TextView title;
		TextView time;
	}
}
