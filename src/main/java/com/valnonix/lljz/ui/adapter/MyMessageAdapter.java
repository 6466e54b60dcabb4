package com.valnonix.lljz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnonix.lljz.R;
import com.valnonix.lljz.modle.response.MyMessage;
import com.valnonix.lljz.util.TimeUtil;

import java.util.List;

/**
 * List adapter for messages: content and time.
 */
public class MyMessageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MyMessage> list;

	public MyMessageAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The adapter keeps the caller's list itself; null counts as empty.
	 */
	public void setList(List<MyMessage> list) {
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
			convertView = mInflater.inflate(R.layout.my_message_item, null);
			viewHolder = new ViewHolder();
			viewHolder.content = (TextView) convertView.findViewById(R.id.message_item_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.message_item_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyMessage item = list.get(position);
		viewHolder.content.setText(item.getContent());
		// ctime is in seconds.
		viewHolder.time.setText(TimeUtil.getTimeShowString(Long.valueOf(item.getCtime()) * 1000L, true));
		return convertView;
	}

	public class ViewHolder {
		TextView content;
		TextView time;
	}
}
