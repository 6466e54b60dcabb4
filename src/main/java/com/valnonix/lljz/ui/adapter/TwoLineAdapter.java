/*
 * Subclasses supply row text through the title and subtitle hooks and set the protected list.
 * getView inflates two_line_item once per row view and keeps its two TextViews in a ViewHolder
 * tag. It then asks the hooks for the item at each position.
 */
package com.valnonix.lljz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnonix.lljz.R;

import java.util.List;

/**
 * List adapter whose rows are a line of text over a smaller grey line (two_line_item); a null second
 * line is hidden. It keeps the caller's list itself; null counts as empty.
 */
public abstract class TwoLineAdapter<T> extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Assigned directly by subclass setters, which trigger no refresh; callers follow with
	 * notifyDataSetChanged.
	 */
	protected List<T> list;

	public TwoLineAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	protected abstract String title(T item);

	/**
	 * Called on every bind; returning null hides the second line for that row only.
	 */
	protected abstract String subtitle(T item);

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
			convertView = mInflater.inflate(R.layout.two_line_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
			viewHolder.subtitle = (TextView) convertView.findViewById(R.id.item_subtitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		T item = list.get(position);
		viewHolder.title.setText(title(item));
		String subtitle = subtitle(item);
		// Visibility is set on every bind, because a recycled row may have been hidden for an
		// earlier item.
		viewHolder.subtitle.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
		viewHolder.subtitle.setText(subtitle);
		return convertView;
	}

	public class ViewHolder {
		TextView title;
		TextView subtitle;
	}
}
