package com.valnonix.lljz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnonix.lljz.R;
import com.valnonix.lljz.modle.response.MyReservation;
import com.valnonix.lljz.util.TimeUtil;

import java.util.List;

/**
 * List adapter for my reservations: merchant name and time.
 */
public class MyReservationAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MyReservation> list;

	public MyReservationAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The adapter keeps the caller's list itself; null counts as empty.
	 */
	public void setList(List<MyReservation> list) {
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
			convertView = mInflater.inflate(R.layout.my_reservation_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.reservation_item_name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.reservation_item_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyReservation item = list.get(position);
		viewHolder.name.setText(item.getMerchant_name());
		// ctime is in seconds.
		viewHolder.time.setText(TimeUtil.getDataTimeString(Long.valueOf(item.getCtime()) * 1000));
		return convertView;
	}

	public class ViewHolder {
		TextView name;
		TextView time;
	}
}
