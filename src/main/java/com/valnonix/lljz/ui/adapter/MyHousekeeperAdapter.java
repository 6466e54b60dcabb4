/*
 * Binds help-request records to my_housekeeper_item rows. Each row shows the content text and a
 * status label whose wording and colour depend on the status field. Row views are inflated once,
 * their views are cached in a ViewHolder tag and reused on recycling. The stored Context is used
 * only to look up the two status colours.
 */
package com.valnonix.lljz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnonix.lljz.R;
import com.valnonix.lljz.modle.response.MyHousekeeper;

import java.util.List;

/**
 * List adapter for my help requests: content and status.
 */
public class MyHousekeeperAdapter extends BaseAdapter {
	/**
	 * Kept only for resource lookups in getView.
	 */
	private Context mcontext;
	private LayoutInflater mInflater;
	private List<MyHousekeeper> list;

	public MyHousekeeperAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mcontext = context;
	}

	/**
	 * The adapter keeps the caller's list itself; null counts as empty.
	 */
	public void setList(List<MyHousekeeper> list) {
		// No refresh happens here; call notifyDataSetChanged afterwards.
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
		// Only a new row view runs findViewById; a reused one takes its holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.my_housekeeper_item, null);
			viewHolder = new ViewHolder();
			viewHolder.content = (TextView) convertView.findViewById(R.id.housekeeper_item_content);
			viewHolder.status = (TextView) convertView.findViewById(R.id.housekeeper_item_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyHousekeeper item = list.get(position);
		viewHolder.content.setText(item.getContent());
		// Status "1" is done; any other value, null included, is still to do.
		if ("1".equals(item.getStatus())) {
			viewHolder.status.setText("完成");
			// Both branches set the text and the colour, so a recycled row never keeps the
			// previous item's status look.
			viewHolder.status.setTextColor(mcontext.getResources().getColor(R.color.black));
		} else {
			viewHolder.status.setText("待办");
			viewHolder.status.setTextColor(mcontext.getResources().getColor(R.color.red));
		}
		return convertView;
	}

	public class ViewHolder {
		TextView content;
		TextView status;
	}
}
