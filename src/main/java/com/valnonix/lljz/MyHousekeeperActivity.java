/*
 * Shows the current user's housekeeper records in two lists, pending on the left and confirmed on
 * the right, with two tab buttons that switch which list is visible. On creation it reads a cached
 * JSON response keyed by the log tag plus the user id and fills both adapters from it, so data
 * appears at once. orderexe then sends a GET request. A reply with status 0 replaces both lists
 * and overwrites the cache. notifyDataSetChanged keeps each list's footer label in step with
 * whether its adapter is empty.
 */
package com.valnonix.lljz;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.modle.response.MyHousekeeperResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.adapter.MyHousekeeperAdapter;
import com.valnonix.lljz.ui.widget.LblProgressDialog;
import com.valnonix.lljz.ui.widget.NeighbourListView;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.LogUtil;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.ToastUtil;

public class MyHousekeeperActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Also the prefix of the cache key TAG + uid, used by both initData and the response listener.
	 */
	private static final String TAG = LogUtil.makeLogTag(MyHousekeeperActivity.class);

	/**
	 * Fed from getList_not_confirm(); rightadapter is fed from getList_confirm().
	 */
	private MyHousekeeperAdapter leftadapter;

	private MyHousekeeperAdapter rightadapter;

	private NeighbourListView leftlistview;

	private NeighbourListView rightlistview;

	/**
	 * Written by onScroll and read by onScrollStateChanged to start a pull-from-end refresh once
	 * scrolling stops at the bottom.
	 */
	private boolean reachListBottom = false;

	/**
	 * Footer label of the left list; it is shown only while the left adapter is empty.
	 */
	private TextView statusLabel;

	private TextView rightstatusLabel;

	private Button leftbtn;
	private Button rightbtn;
	private LblProgressDialog progressDialog;
	/**
	 * Last parsed response, from the cache or the server; it stays null if cache parsing throws.
	 */
	private MyHousekeeperResponse houserresponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_houserkeeper_activity);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.hide();
		overridePendingTransition(0, 0);
		// initData must run first, because initUiComponents reads houserresponse to pre-fill the
		// adapters.
		initData();
		initUiComponents();
	}

	private void initUiComponents() {
		leftbtn = (Button) findViewById(R.id.left_btn);
		leftbtn.setText("待办");
		leftbtn.setOnClickListener(this);
		rightbtn = (Button) findViewById(R.id.right_btn);
		rightbtn.setText("完成");
		rightbtn.setOnClickListener(this);
		leftlistview = (NeighbourListView) findViewById(R.id.left_message_list);
		// Pulling is disabled, so both lists change only through the request sent by orderexe.
		leftlistview.setMode(PullToRefreshBase.Mode.DISABLED);
		leftlistview.getRefreshableView().setSelector(R.color.transparent);
		rightlistview = (NeighbourListView) findViewById(R.id.right_message_list);
		rightlistview.setMode(PullToRefreshBase.Mode.DISABLED);
		rightlistview.getRefreshableView().setSelector(R.color.transparent);
		// Footers are added before setAdapter, and statusLabel/rightstatusLabel must exist before
		// notifyDataSetChanged runs below.
		setupListViewFooter();
		rightsetupListViewFooter();
		leftadapter = new MyHousekeeperAdapter(this);
		rightadapter = new MyHousekeeperAdapter(this);
		if (houserresponse != null) {
			leftadapter.setList(houserresponse.getResult().getList_not_confirm());
			rightadapter.setList(houserresponse.getResult().getList_confirm());
		}
		leftlistview.setAdapter(leftadapter);
		leftlistview.setOnItemClickListener(this);
		rightlistview.setAdapter(rightadapter);
		rightlistview.setOnItemClickListener(this);
		notifyDataSetChanged();
		// Sent after the adapters exist, because the response listener calls setList on them.
		orderexe();
		ImageView back = (ImageView) findViewById(R.id.common_back);
		back.setOnClickListener(this);
	}

	private void setupListViewFooter() {
		// Each list inflates its own footer, since one view instance can have only one parent.
		ViewGroup footerView = (ViewGroup) View.inflate(this,
				R.layout.mom_neighbour_list_footer, null);
		leftlistview.getRefreshableView().addFooterView(footerView);
		statusLabel = (TextView) footerView
				.findViewById(R.id.mom_footer_status_label);
	}
	private void rightsetupListViewFooter() {
		ViewGroup footerView = (ViewGroup) View.inflate(this,
				R.layout.mom_neighbour_list_footer, null);
		rightlistview.getRefreshableView().addFooterView(footerView);
		rightstatusLabel = (TextView) footerView
				.findViewById(R.id.mom_footer_status_label);
	}

	private void setUpListViewRefresh() {
		// Neither branch fetches data. Pull-down ends after 100 ms via refreshFeeds, pull-up after
		// 2 s via loadNextOldFeeds, and both end in invokeOnRefreshComplete.
		PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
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

		leftlistview.setOnRefreshListener(onRefreshListener2);

		leftlistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when idle at the bottom and not already refreshing, then switches to
				// PULL_FROM_END and shows the refreshing state.
				if (reachListBottom
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !leftlistview.isRefreshing()) {
					leftlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					leftlistview.setRefreshing();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Reset on every scroll event so the flag is true only while the bottom is
				// actually in view.
				reachListBottom = false;
				// Example: total 12, first 5, visible 6 gives 11 ≥ 11, so the last child is
				// checked. A bottom of 1208 against a height of 1200 gives 8 < 10, so the flag is
				// set.
				if (totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
					reachListBottom = (view.getChildAt(view.getChildCount() - 1)
							.getBottom() - view.getHeight()) < 10;
				}
			}
		});
	}

	protected void scrollToDelayed(final int postion) {
		// After 100 ms, moves the left list to its first row.
		leftlistview.postDelayed(new Runnable() {
			@Override
			public void run() {
				leftlistview.getRefreshableView().setSelection(0);
			}
		}, 100);
	}

	protected boolean fullRefresh = true;

	@Override
	public void onClick(View v) {
		// Each tab case swaps the sel/nor drawables and the white/blue text colours so exactly one
		// button looks selected, and shows only its list.
		switch (v.getId()) {
		case R.id.common_back:
			finish();
			break;
		case R.id.left_btn:
			leftbtn.setBackgroundResource(R.drawable.tt_contact_top_left_sel);
			leftbtn.setTextColor(getResources().getColor(R.color.white));
			rightbtn.setBackgroundResource(R.drawable.tt_contact_top_right_nor);
			rightbtn.setTextColor(getResources().getColor(R.color.default_blue_color));
			leftlistview.setVisibility(View.VISIBLE);
			rightlistview.setVisibility(View.GONE);
			break;
		case R.id.right_btn:
			leftbtn.setBackgroundResource(R.drawable.tt_contact_top_left_nor);
			leftbtn.setTextColor(getResources().getColor(R.color.default_blue_color));
			rightbtn.setBackgroundResource(R.drawable.tt_contact_top_right_sel);
			rightbtn.setTextColor(getResources().getColor(R.color.white));
			leftlistview.setVisibility(View.GONE);
			rightlistview.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	protected void refreshFeeds() {
		// Clears fullRefresh, then ends the pull at once.
		fullRefresh = false;
		invokeOnRefreshComplete();
	}

	protected void loadNextOldFeeds() {
		leftlistview.postDelayed(new Runnable() {

			@Override
			public void run() {
				invokeOnRefreshComplete();

			}
		}, 2000);
	}

	private void invokeOnRefreshComplete() {
		// Completing first makes isRefreshing false, so an empty list gets the no-feed text rather
		// than the loading text.
		leftlistview.onRefreshComplete();
		notifyDataSetChanged();

		// The mode goes back to DISABLED through postRunnable rather than inline.
		postRunnable(new Runnable() {

			@Override
			public void run() {
				leftlistview.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		});
	}

	protected void notifyDataSetChanged() {
		// Loading text appears only while that list is refreshing. Otherwise an empty list shows
		// the no-feed text and a non-empty one hides the label.
		if (leftadapter.isEmpty()) {
			statusLabel.setVisibility(View.VISIBLE);
			if (leftlistview.isRefreshing()) {
				statusLabel.setText(R.string.sns_feeds_list_loading);
			} else {
				statusLabel.setText(R.string.sns_feeds_list_no_feed);
			}
		} else {
			statusLabel.setVisibility(View.GONE);
		}
		leftadapter.notifyDataSetChanged();
		if (rightadapter.isEmpty()) {
			rightstatusLabel.setVisibility(View.VISIBLE);
			if (rightlistview.isRefreshing()) {
				rightstatusLabel.setText(R.string.sns_feeds_list_loading);
			} else {
				rightstatusLabel.setText(R.string.sns_feeds_list_no_feed);
			}
		} else {
			rightstatusLabel.setVisibility(View.GONE);
		}
		rightadapter.notifyDataSetChanged();
	}

	private void initData() {
		// Any exception leaves houserresponse null, so both lists start empty and show the no-feed
		// label.
		try {
			houserresponse = JSONUtils
					.fromJson(
							ConfKeyValue.queryAppSet(TAG + ConfKeyValue.getUid()),
							new TypeToken<MyHousekeeperResponse>() {
							});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	public void orderexe(){
		// Without a uid no request or dialog is made, and the lists keep whatever the cache
		// supplied.
		if(!StringUtil.isEmpty(ConfKeyValue.getUid())){
			progressDialog = LblProgressDialog.show(this, "正在获取管家", true);
			// The URL is RequestApi.GET_MYHOUSER with the uid substituted by String.format.
			executeRequest(new StringRequest(Request.Method.GET,
					String.format(RequestApi.GET_MYHOUSER,
							ConfKeyValue.getUid()),
							orderResponseListener(), errorListener()));
		}
	}
	
	private Response.Listener<String> orderResponseListener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Dismisses only a dialog still showing; the state-loss variant does not fail if
				// the activity's state was already saved.
				if (null != progressDialog && progressDialog.getShowsDialog()) {
					progressDialog.dismissAllowingStateLoss();
				}
				try {
					houserresponse = JSONUtils
							.fromJson(
									response,
									new TypeToken<MyHousekeeperResponse>() {
									});
					// On status 0 the raw response string is cached as-is, and the view returns to
					// the left list.
					if (houserresponse.getStatus() == 0) {
						// cache the latest response for the next launch
						ConfKeyValue.saveAppSet(TAG + ConfKeyValue.getUid(),
								response);
						leftadapter.setList(houserresponse.getResult().getList_not_confirm());
						rightadapter.setList(houserresponse.getResult().getList_confirm());
						notifyDataSetChanged();
						leftlistview.setVisibility(View.VISIBLE);
						rightlistview.setVisibility(View.GONE);
					} else
						ToastUtil.showLongToast(MyHousekeeperActivity.this,
								"无记录");
				} catch (Exception e) {
					// Parse failures or a missing result land here and leave the lists as they
					// were.
					ToastUtil.showLongToast(MyHousekeeperActivity.this,
							"获取管家失败");
					e.printStackTrace();
				}
			}
		};
	}
	
	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (null != progressDialog && progressDialog.getShowsDialog()) {
					progressDialog.dismissAllowingStateLoss();
				}
				Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
			}
		};
	}
}
