/*
 * Turns a list of CommentList entries into comment rows showing the author's avatar, nickname,
 * post time and content, with reply and report buttons. A tap on either button is passed out by
 * row position through the CommentCallback given to setCallback, so the host decides what a reply
 * or a report does. Data comes from setCommentlsit. getCount treats a null list as empty, while
 * getItem and getView index the list directly.
 */
package com.valnonix.lljz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnonix.lljz.R;
import com.valnonix.lljz.modle.response.CommentList;
import com.valnonix.lljz.ui.widget.BezelImageView;
import com.valnonix.lljz.util.ImageLoader;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.TimeUtil;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context mcontext; // 运行上下文
	private LayoutInflater mInflater; // 界面构造器
	private List<CommentList> commentlsit;
	private ImageLoader mImageLoader;// 图片异步请求加载类
	/**
	 * Must be set before any reply or report tap, because both click handlers call it without a
	 * null check.
	 */
	private CommentCallback callback;// 回复、举报回调

	// 回复接口
	public interface CommentCallback {
		/**
		 * 回复
		 */
		void replyCallback(int position);
		
		/**
		 * 举报
		 */
		void reportCallback(int position);
	}
	public void setCallback(CommentCallback callback) {
		this.callback = callback;
	}
	public List<CommentList> getCommentlsit() {
		return commentlsit;
	}

	public void setCommentlsit(List<CommentList> commentlsit) {
		this.commentlsit = commentlsit;
	}

	public CommentAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mcontext = context;
		// The placeholder drawable is passed to the loader here. getView also passes it explicitly
		// for rows without a usable avatar.
		mImageLoader = new ImageLoader(context, R.drawable.person_image_empty);
	}

	public int getCount() {
		return null == commentlsit ? 0 : commentlsit.size(); // 统计数目
	}

	public Object getItem(int position) {

		return commentlsit.get(position); // 获取位置
	}

	public long getItemId(int position) {

		return position; // 获取唯一标识
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;// 加速器类
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_body_item, null);
			viewHolder = new ViewHolder();
			viewHolder.headimage = (BezelImageView) convertView
					.findViewById(R.id.comment_item_head);

			viewHolder.name = (TextView) convertView
					.findViewById(R.id.comment_item_name);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.comment_item_time);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.comment_item_content);
			viewHolder.comment = (TextView) convertView
					.findViewById(R.id.comment_item_comment);
			viewHolder.report = (TextView) convertView
					.findViewById(R.id.comment_item_report);

			convertView.setTag(viewHolder);// 绑定ViewHolder对象
		} else {
			viewHolder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		// Only headers that are non-empty and longer than five characters are loaded as image
		// URLs. Empty or shorter values fall back to the placeholder drawable.
		if (!StringUtil.isEmpty(commentlsit.get(position).getUser_info()
				.getHeader()) && commentlsit.get(position).getUser_info().getHeader().length()>5) {
			mImageLoader.loadImage(commentlsit.get(position).getUser_info().getHeader
					(), viewHolder.headimage);
		} else {
			mImageLoader.loadImage(mcontext, R.drawable.person_image_empty, viewHolder.headimage);
		}
		viewHolder.name.setText(commentlsit.get(position).getUser_info()
				.getNickname());
		// ctime is read through Long.valueOf as seconds and multiplied by 1000 to get
		// milliseconds. For example, 1500000000 becomes 1500000000000.
		viewHolder.time
				.setText(TimeUtil
						.getTimeShowString(Long.valueOf(commentlsit.get(
								position).getCtime()) * 1000L, true));
		// If the comment answers a user who has a nickname, the text starts with "回复" (reply),
		// then that nickname and a colon. Otherwise the content is shown on its own.
		if(commentlsit.get(position).getReply_user_info()!=null && !StringUtil.isEmpty(commentlsit.get(position).getReply_user_info().getNickname())){
			viewHolder.content.setText("回复  "+commentlsit.get(position).getReply_user_info().getNickname()+":"+commentlsit.get(position).getContent());
		}else{
			viewHolder.content.setText(commentlsit.get(position).getContent());
		}
		
		// The listeners are replaced on every bind, so a recycled row reports its current position
		// rather than the position it was first created for.
		viewHolder.comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callback.replyCallback(position);
			}
		});
		
		viewHolder.report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callback.reportCallback(position);
			}
		});
		return convertView;

	}

	/**
	 * Holds the six child views, found once at inflation and stored as the row's tag.
	 */
	public class ViewHolder {
		BezelImageView headimage;
		TextView name;
		TextView time;
		TextView content;
		TextView comment;
		TextView report;
	}
}
