/*
 * Shows one topic passed in the launching intent, with its author header, image and praise count,
 * above a paged list of its comments. From this screen the user can post a comment, reply to one,
 * report one, or praise the topic. On startup the list is filled from the first-page JSON cached
 * under "tid" plus the topic id, and page 1 is then requested from the server. Each successful
 * page-1 response replaces that cache and the shared commentlsit, while later pages append to it.
 * Comments, replies and praises all go through one POST, told apart by the zan and rid fields.
 */
package com.valnonix.lljz;

import android.support.v7.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.db.modle.PraiseModle;
import com.valnonix.lljz.modle.response.BaseResponse;
import com.valnonix.lljz.modle.response.CommentList;
import com.valnonix.lljz.modle.response.CommentResponse;
import com.valnonix.lljz.modle.response.TopicList;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.adapter.CommentAdapter;
import com.valnonix.lljz.ui.widget.BezelImageView;
import com.valnonix.lljz.ui.widget.NeighbourListView;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;
import com.valnonix.lljz.util.ImageLoader;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.LogUtil;
import com.valnonix.lljz.util.NetworkUtil;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.TimeUtil;
import com.valnonix.lljz.util.ToastUtil;
import com.valnonix.lljz.volleymanager.ApiParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentActivity extends BaseActivity implements
		View.OnClickListener, CommentAdapter.CommentCallback {
	private static final String TAG = LogUtil.makeLogTag(CommentActivity.class);
	private ImageLoader mImageLoader;
	private View headerView;
	private NeighbourListView momlistview;
	private CommentAdapter adapter;
	/**
	 * Written by onScroll and read by onScrollStateChanged, which uses it to start loading the
	 * next page once scrolling stops at the bottom.
	 */
	private boolean reachListBottom = false;
	/**
	 * One-based page number sent with the list request; a response while it is 1 replaces the list
	 * and the cache instead of appending.
	 */
	private int topicpager = 1;
	protected boolean fullRefresh = true;
	/**
	 * Copied from each successful list response; only the value 1 lets loadNextOldFeeds request
	 * another page.
	 */
	private int hasNextPage;
	private BezelImageView headerImage;
	private TextView statusLabel;
	private ImageView body;
	private TopicList topic;
	private String mtid;
	private TextView report;
	private TextView praise;
	private EditText mcommentEdit;
	private CommentResponse comment;
	/**
	 * Id of the comment being answered, sent as rid; "0" means a comment on the topic itself. It
	 * is set by replyCallback and reset to "0" after a successful post.
	 */
	private String mreplyrid = "0";
	/**
	 * Comments accumulated across pages; adapter callbacks pass positions that index into this
	 * list, so it must hold the same items in the same order the adapter shows.
	 */
	private List<CommentList> commentlsit = new ArrayList<CommentList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.hide();
		// The intent must carry a TopicList under "topicmessage"; mtid is read from it before any
		// views are built, because the header and the cache key both depend on it.
		topic = (TopicList) getIntent().getSerializableExtra("topicmessage");
		mtid = topic.getTid();
		initUiComponents();
	}

	private void initUiComponents() {
		mImageLoader = new ImageLoader(this);
		momlistview = (NeighbourListView) findViewById(R.id.body_feeds_list);
		momlistview
				.setMode(com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase.Mode.DISABLED);
		momlistview.getRefreshableView().setSelector(R.color.transparent);
		setUpListViewHeaderView();
		setupListViewFooter();
		setUpListViewRefresh();
		ImageView back = (ImageView) findViewById(R.id.comment_back);
		back.setOnClickListener(this);
		mcommentEdit = (EditText) findViewById(R.id.edit_comment);
		Button send = (Button) findViewById(R.id.emoji_imageview);
		send.setOnClickListener(this);
		// Runs before the adapter is created so cached comments can be shown at once while page 1
		// loads.
		initComment();
		adapter = new CommentAdapter(this);
		adapter.setCallback(this);
		if (comment != null && comment.getResult() != null
				&& comment.getResult().getList() != null
				&& comment.getResult().getList().size() > 0) {
			adapter.setCommentlsit(comment.getResult().getList());
			commentlsit.addAll(comment.getResult().getList());
		}
		momlistview.setAdapter(adapter);
		// topicpager is still 1 here, so this first request replaces whatever the cache supplied.
		commentexe();

	}

	private void initComment() {
		// The cache key is "tid" plus the topic id, so topic 42 reads "tid42"; if reading or
		// parsing throws, comment stays null and the list starts empty.
		try {
			comment = JSONUtils.fromJson(
					ConfKeyValue.queryAppSet("tid" + mtid),
					new TypeToken<CommentResponse>() {
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void commentexe() {

		// The list URL is formatted with the topic id first and the page number second.
		executeRequest(new StringRequest(Method.GET, String.format(
				RequestApi.GET_COMMENT_LIST,
				mtid, topicpager), ListResponseListener(), errorListener()));
	}

	public void reportexe(String rid) {
		// Reporting needs a logged-in uid; without one, only a toast asking the user to log in is
		// shown.
		if (!StringUtil.isEmpty(UserCache.getInstance().getUid())) {
			executeRequest(new StringRequest(Method.GET, String.format(
					RequestApi.GET_COMMENT_REPORT,
					rid, UserCache.getInstance().getUid()),
					reportListener(), errorListener()));
		} else {
			ToastUtil.showLongToast(activity, "请先登录");
		}
	}

	private Response.Listener<String> ListResponseListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.LOGV(TAG, response);
				try {
					comment = JSONUtils.fromJson(response,
							new TypeToken<CommentResponse>() {
							});
					// Status 0 marks success. On page 1 the raw response becomes the new cache and
					// the list is cleared first, so a reload after posting does not duplicate
					// entries.
					if (comment.getStatus() == 0) {
						if (topicpager == 1) {
							ConfKeyValue.saveAppSet("tid" + mtid, response);
							if (commentlsit != null) {
								commentlsit.clear();
							}
						}
						if (comment.getResult() != null) {
							hasNextPage = comment.getResult().getHasNextPage();
							if (comment.getResult().getList() != null
									&& comment.getResult().getList().size() > 0) {
								commentlsit.addAll(comment.getResult()
										.getList());
								// The adapter is handed commentlsit itself, so later positions
								// from the adapter line up with this list.
								adapter.setCommentlsit(commentlsit);
							}
						}
						invokeOnRefreshComplete();
					} else {
						// A non-zero status leaves the list untouched and only ends the refresh
						// state.
						invokeOnRefreshComplete();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

	}

	private Response.Listener<String> reportListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.LOGV(TAG, response);
				try {
					BaseResponse baseresponse = JSONUtils.fromJson(response,
							new TypeToken<BaseResponse>() {
							});
					// Only status 0 counts as a successful report; any other status shows the
					// failure toast.
					if (baseresponse.getStatus() == 0) {
						ToastUtil.showLongToast(activity, "举报成功");
					} else {
						ToastUtil.showLongToast(activity, "举报失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}

	private void setUpListViewHeaderView() {
		headerView = LayoutInflater.from(this).inflate(
				R.layout.comment_body_list_head, null);
		headerImage = (BezelImageView) headerView
				.findViewById(R.id.body_head_headimage);
		headerImage.setOnClickListener(this);
		// The header is built entirely from the intent's topic, not from the comment response.
		if (!StringUtil.isEmpty(topic.getUser_info().getHeader())) {
			mImageLoader.loadImage(topic.getUser_info().getHeader(),
					headerImage, R.drawable.person_image_empty);
		}
		TextView name = (TextView) headerView
				.findViewById(R.id.body_head_item_name);
		name.setText(topic.getUser_info().getNickname());
		TextView time = (TextView) headerView.findViewById(R.id.body_head_time);
		// ctime is in seconds and is scaled to milliseconds, so "1500" becomes 1500000.
		time.setText(TimeUtil.getTimeShowString(
				(Long.valueOf(topic.getCtime()) * 1000), true));
		TextView content = (TextView) headerView
				.findViewById(R.id.body_head_content);
		content.setText(topic.getContent());
		report = (TextView) headerView.findViewById(R.id.body_head_report);
		report.setOnClickListener(this);
		praise = (TextView) headerView.findViewById(R.id.body_head_praise);
		praise.setText(topic.getPraise_num());
		praise.setOnClickListener(this);
		momlistview.getRefreshableView().addHeaderView(headerView);
		// The pressed praise icon is shown only when logged in and a local praise record exists
		// for this uid and topic. Bounds are set because setCompoundDrawables draws nothing
		// without them.
		if ("1".equals(ConfKeyValue.getLoginTag())) {
			if (PraiseModle.querUidAndTidWithStatue(this, UserCache
					.getInstance().getUserinfo().getUid(), topic.getTid())) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.praise_press);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				praise.setCompoundDrawables(drawable, null, null, null);
			}
		}
		body = (ImageView) headerView.findViewById(R.id.body_image);
		if (!StringUtil.isEmpty(topic.getRec_image())) {
			mImageLoader.loadImage(topic.getRec_image(), body, -1);
		}
	}

	private void setupListViewFooter() {

		// The footer's status label shows the loading or empty-list text managed by
		// notifyDataSetChanged.
		ViewGroup footerView = (ViewGroup) View.inflate(this,
				R.layout.mom_neighbour_list_footer, null);
		momlistview.getRefreshableView().addFooterView(footerView);
		statusLabel = (TextView) footerView
				.findViewById(R.id.mom_footer_status_label);

	}

	private void setUpListViewRefresh() {
		PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down does not fetch anything; after 100 ms it only ends the refresh.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshFeeds();
					}
				}, 100);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadNextOldFeeds();
			}
		};
		momlistview.setOnRefreshListener(onRefreshListener2);
		momlistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When the list settles at the bottom and no refresh is running, switching to
				// PULL_FROM_END and calling setRefreshing fires onPullUpToRefresh, which leads to
				// loadNextOldFeeds.
				if (reachListBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !momlistview.isRefreshing()) {
					momlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					momlistview.setRefreshing();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				reachListBottom = false;
				if (totalItemCount > 0) {
					// Header and footer count in totalItemCount. With 12 items, the first visible
					// at 5 and 6 visible, 11 >= 11 holds, so the bottom counts as reached if the
					// last child's bottom ends less than 10 px below the list height.
					if (((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1))) {
						reachListBottom = view.getChildAt(
								view.getChildCount() - 1).getBottom()
								- view.getHeight() < 10 ? true : false;
					}
				}
			}
		});

	}

	/**
	 * Selects the first row 100 ms later, whatever position is passed.
	 */
	protected void scrollToDelayed(final int postion) {
		momlistview.postDelayed(new Runnable() {
			@Override
			public void run() {
				momlistview.getRefreshableView().setSelection(0);
			}
		}, 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_back:
			finish();
			break;
		case R.id.emoji_imageview:
			// Non-empty text is posted with zan "0" and the current reply target, so it becomes a
			// reply if replyCallback set one.
			if (!StringUtil.isEmpty(mcommentEdit.getText().toString())) {
				replyexe(topic.getTid(), mcommentEdit.getText().toString(), "0",
						mreplyrid);
			}
			break;
		case R.id.body_head_praise:
			if (!StringUtil.isEmpty(UserCache.getInstance().getUid())) {
				parise();
			} else {
				ToastUtil.showLongToast(activity, "请先登录");
			}

			break;

		default:
			break;
		}
	}

	public void replyexe(final String tid, final String content,
			final String zan, final String rid) {
		// Volley calls getParams when it sends the request, so the uid is read at send time.
		if (!StringUtil.isEmpty(UserCache.getInstance().getUid())) {
			executeRequest(new StringRequest(Method.POST,
					RequestApi.POST_REPLY,
					replyResponseListener(), errorListener()) {
				@Override
				protected Map<String, String> getParams() {
					return new ApiParams().with("tid", tid)
							.with("uid", UserCache.getInstance().getUid())
							.with("content", content).with("zan", zan)
							.with("rid", rid);
				}
			});
		} else {
			ToastUtil.showLongToast(activity, "请先登录");
		}
	}

	private Response.Listener<String> replyResponseListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					BaseResponse baseresponse = JSONUtils.fromJson(response,
							new TypeToken<BaseResponse>() {
							});
					// On success the page resets to 1 and reloads, so the new comment appears and
					// both list and cache are replaced. The input and the reply target are then
					// cleared; on failure the server's error message is shown.
					if (baseresponse.getStatus() == 0) {
						topicpager = 1;
						commentexe();
						mcommentEdit.setHint("");
						mcommentEdit.setText("");
						mreplyrid = "0";
					} else {
						ToastUtil.showLongToast(activity,
								baseresponse.getError_msg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}

	/**
	 * Only ends the pull-down refresh; no request is made.
	 */
	protected void refreshFeeds() {
		fullRefresh = false;
		invokeOnRefreshComplete();
	}

	protected void loadNextOldFeeds() {
		momlistview.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With more pages, the page number is advanced before the fetch, and the response
				// appends. Otherwise the refresh is ended so the pull indicator does not keep
				// spinning.
				if (hasNextPage == 1) {
					topicpager++;
					commentexe();
				} else {
					invokeOnRefreshComplete();
				}
			}
		}, 100);
	}

	/**
	 * Every list response path ends here. Setting the mode to DISABLED in a posted runnable keeps
	 * pull gestures off until the scroll listener turns pull-up on again.
	 */
	private void invokeOnRefreshComplete() {
		momlistview.onRefreshComplete();
		notifyDataSetChanged();
		postRunnable(new Runnable() {
			@Override
			public void run() {
				momlistview.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		});
	}

	protected void notifyDataSetChanged() {
		// The footer label is visible only while the adapter is empty: it shows loading text
		// during a refresh and the no-feed text otherwise.
		if (adapter.isEmpty()) {
			statusLabel.setVisibility(View.VISIBLE);
			if (momlistview.isRefreshing()) {
				statusLabel.setText(R.string.sns_feeds_list_loading);
			} else {
				statusLabel.setText(R.string.sns_feeds_list_no_feed);
			}
		} else {
			statusLabel.setVisibility(View.GONE);
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void reportCallback(int position) {
		// The position indexes commentlsit, and that comment's rid is what gets reported.
		reportexe(commentlsit.get(position).getRid());
	}

	@Override
	public void replyCallback(int position) {
		// Focuses the input and opens the keyboard, then stores the comment's rid so the next send
		// becomes a reply to it; the hint names the user being answered.
		mcommentEdit.setFocusable(true);
		mcommentEdit.setFocusableInTouchMode(true);
		mcommentEdit.requestFocus();

		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mcommentEdit, 0);

		mcommentEdit.setHint("回复" + commentlsit.get(position).getUser_info().getNickname() + ":");
		mreplyrid = commentlsit.get(position).getRid();
	}

	private void parise() {
		// A praise needs network, the login tag "1" and no local praise record for this uid and
		// topic. The record is stored locally before the POST, which has empty content, zan "1"
		// and the current rid. The shown count is raised from the topic's value without waiting
		// for the server, so "7" becomes "8".
		if (NetworkUtil.isNetAvailable(this)) {
			if ("1".equals(ConfKeyValue.getLoginTag())) {
				if (!PraiseModle.querUidAndTidWithStatue(this, UserCache
						.getInstance().getUserinfo().getUid(), topic.getTid())) {
					PraiseModle.insertPraiseInfo(this, UserCache.getInstance()
							.getUserinfo().getUid(), topic.getTid(), "1");
					replyexe(topic.getTid(), "", "1", mreplyrid);
					int num = Integer.valueOf(topic.getPraise_num());
					Drawable drawable = getResources().getDrawable(
							R.drawable.praise_press);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					praise.setCompoundDrawables(drawable, null, null, null);
					praise.setText((num + 1) + "");
				} else {
					ToastUtil.showLongToast(this, "您已赞");
				}
			} else {
				ToastUtil.showLongToast(this, "请先登录");
			}
		} else {
			ToastUtil.showToast(this, "无网络");
		}
	}

}
