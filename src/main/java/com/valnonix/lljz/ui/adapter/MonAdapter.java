/*
 * Turns TopicList entries into neighbourhood post rows with avatar, nickname, post time, content,
 * a praise count and a comment button. A comment tap opens TopicCommentActivity for the topic, but
 * only when the login tag equals "1". A praise tap calls PraiseCallBack.select only when the user
 * is logged in and PraiseModle reports no praise record for this user and topic. The same login
 * tag and praise record decide on each bind whether the praise icon is drawn pressed, so the icon
 * changes only when the row is bound again.
 */
package com.valnonix.lljz.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnonix.lljz.R;
import com.valnonix.lljz.TopicCommentActivity;
import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.db.modle.PraiseModle;
import com.valnonix.lljz.modle.response.TopicList;
import com.valnonix.lljz.ui.widget.BezelImageView;
import com.valnonix.lljz.util.ImageLoader;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.TimeUtil;
import com.valnonix.lljz.util.ToastUtil;

import java.util.List;

public class MonAdapter extends BaseAdapter {
	private Context mcontext; // 运行上下文
	private LayoutInflater mInflater; // 界面构造器
	private List<TopicList> topiclist;
	private ImageLoader mImageLoader;// 图片异步请求加载类
	/**
	 * Must be set before a logged-in user makes a first praise tap, because the praise handler
	 * calls it directly.
	 */
	private PraiseCallBack callback;// 顶接口

	// 顶接口
	public interface PraiseCallBack {
		/**
		 * 点赞
		 */
		void select(int position);
	}

	public PraiseCallBack getCallback() {
		return callback;
	}

	public void setCallback(PraiseCallBack callback) {
		this.callback = callback;
	}

	public List<TopicList> getTopiclist() {
		return topiclist;
	}

	public void setTopiclist(List<TopicList> topiclist) {
		this.topiclist = topiclist;
	}

	public MonAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mcontext = context;
		mImageLoader = new ImageLoader(context, R.drawable.person_image_empty);
	}

	public int getCount() {
		return null == topiclist ? 0 : topiclist.size(); // 统计数目
	}

	public Object getItem(int position) {

		return topiclist.get(position); // 获取位置
	}

	public long getItemId(int position) {

		return position; // 获取唯一标识
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;// 加速器类
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mom_neighbour_item, null);
			viewHolder = new ViewHolder();
			viewHolder.headimage = (BezelImageView) convertView
					.findViewById(R.id.neighbour_item_head);

			viewHolder.name = (TextView) convertView
					.findViewById(R.id.neighbour_item_name);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.neighbour_item_time);

			viewHolder.comment = (TextView) convertView
					.findViewById(R.id.neighbour_item_comment);
			viewHolder.praise = (TextView) convertView
					.findViewById(R.id.neighbour_item_praise);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.neighbour_item_content);
			


			convertView.setTag(viewHolder);// 绑定ViewHolder对象

		} else {
			viewHolder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		// Headers that are empty or five characters or fewer use the placeholder drawable instead
		// of a URL.
		if (!StringUtil.isEmpty(topiclist.get(position).getUser_info()
				.getHeader()) && topiclist.get(position).getUser_info().getHeader().length()>5) {
			mImageLoader.loadImage(topiclist.get(position).getUser_info()
					.getHeader(), viewHolder.headimage);
		} else {
			mImageLoader.loadImage(mcontext, R.drawable.person_image_empty, viewHolder.headimage);
		}
		viewHolder.name.setText(topiclist.get(position).getUser_info()
				.getNickname());
		// ctime is taken as seconds and multiplied by 1000 to get milliseconds. For example,
		// 1500000000 becomes 1500000000000.
		viewHolder.time
				.setText(TimeUtil
						.getTimeShowString(Long.valueOf(topiclist.get(
								position).getCtime()) * 1000L, true));
		viewHolder.content.setText(topiclist.get(position).getContent());
		// A trailing marker icon is shown when the topic has a rec_image. The else branch clears
		// it, so a recycled row does not keep the previous row's marker.
		if (!StringUtil.isEmpty(topiclist.get(position).getRec_image())) {
			Drawable drawable = mcontext.getResources().getDrawable(
					R.drawable.neighbour_item_content_image);
			// setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set
			// to its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHolder.content.setCompoundDrawables(null, null, drawable, null);
		} else {
			viewHolder.content.setCompoundDrawables(null, null, null, null);
		}
		viewHolder.praise.setText(topiclist.get(position).getPraise_num());
		viewHolder.comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The comment screen receives the topic id as "tid" and the author's nickname as
				// "name". Users who are not logged in get a "请先登录" (please log in first) toast
				// instead.
				if ("1".equals(ConfKeyValue.getLoginTag())) {
					Intent intent = new Intent();
					intent.setClass(mcontext, TopicCommentActivity.class);
					intent.putExtra("tid", topiclist.get(position).getTid());
					intent.putExtra("name", topiclist.get(position)
							.getUser_info().getNickname());
					mcontext.startActivity(intent);
				}else{
					ToastUtil.showLongToast(mcontext, "请先登录");
				}
			}
		});
		viewHolder.praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 已登录且未点赞过
				if ("1".equals(ConfKeyValue.getLoginTag())
						&& !PraiseModle.querUidAndTidWithStatue(mcontext,
								UserCache.getInstance().getUserinfo().getUid(),
								topiclist.get(position).getTid())) {
					callback.select(position);
				} else if (!"1".equals(ConfKeyValue.getLoginTag())) {
					ToastUtil.showLongToast(mcontext, "请先登录");
				} else {
					ToastUtil.showLongToast(mcontext, "您已赞");
				}
			}
		});
		
		// This is recomputed on every bind. The pressed icon appears only for a logged-in user
		// with a matching praise record. Both branches set a drawable, so a recycled row never
		// keeps another row's praise state.
		if ("1".equals(ConfKeyValue.getLoginTag())&&PraiseModle.querUidAndTidWithStatue(mcontext,
				UserCache.getInstance().getUserinfo().getUid(),
				topiclist.get(position).getTid())) {
			Drawable drawable = mcontext.getResources().getDrawable(
					R.drawable.praise_press);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHolder.praise
			.setCompoundDrawables(drawable, null, null, null);
		}else{
			Drawable drawable = mcontext.getResources().getDrawable(
					R.drawable.praise);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHolder.praise
			.setCompoundDrawables(drawable, null, null, null);
		}
		return convertView;

	}

	/**
	 * Child views cached at inflation and stored as the row's tag.
	 */
	public final class ViewHolder {
		BezelImageView headimage;
		TextView name;
		TextView time;
		TextView content;
		TextView comment;
		TextView praise;
	}
}
