package com.valnonix.lljz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnonix.lljz.R;
import com.valnonix.lljz.modle.response.NewsList;
import com.valnonix.lljz.util.TimeUtil;

import java.util.List;

/**
 * List adapter for community notices: title and time.
 */
public class CommentNeswAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<NewsList> newslist;

	public CommentNeswAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The adapter keeps the caller's list itself; null counts as empty.
	 */
	public void setNewslist(List<NewsList> newslist) {
		this.newslist = newslist;
	}

	public int getCount() {
		return null == newslist ? 0 : newslist.size();
	}

	public Object getItem(int position) {
		return newslist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_news_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.news_item_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.news_item_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NewsList item = newslist.get(position);
		viewHolder.title.setText(item.getTitle());
		// ctime is in seconds.
		viewHolder.time.setText(TimeUtil.getDataTimeString(Long.valueOf(item.getCtime()) * 1000));
		return convertView;
	}

	public class ViewHolder {
		TextView title;
		TextView time;
	}
}
