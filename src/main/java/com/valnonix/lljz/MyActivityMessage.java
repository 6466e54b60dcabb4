/*
 * Shows the signed-in user's activities in two tabbed lists, both filled from one server response.
 * On creation the UI is wired and both footers are shown. activityexe then sends a GET for the
 * stored uid while a progress dialog runs. The success listener parses the JSON into myrespone,
 * gives list_not_confirm to the left adapter and list_confirm to the right, and the error listener
 * only closes the dialog and shows a toast. The two tab buttons only swap which list is visible,
 * and taps on the left list read back from myrespone, so they do nothing until a response has been
 * parsed.
 */
package com.valnonix.lljz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.valnonix.lljz.modle.response.MyActivityResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.adapter.MyActivityAdapter;
import com.valnonix.lljz.ui.widget.LblProgressDialog;
import com.valnonix.lljz.ui.widget.NeighbourListView;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.LogUtil;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.ToastUtil;

public class MyActivityMessage extends BaseActivity implements OnClickListener {
	private TextView statusLabel,rightstatusLabel;
	protected boolean fullRefresh = true;
	/**
	 * Both adapters are filled only in activityResponseListener; until then they are empty and
	 * their footers stay visible.
	 */
	private MyActivityAdapter leftadapter, rightadapter;
	/**
	 * Created by activityexe and dismissed by whichever listener runs; it stays null when no uid
	 * is stored, which is why both listeners check for null.
	 */
	private LblProgressDialog progressDialog;
	private Button leftbtn, rightbtn;
	/**
	 * Both lists have pull gestures disabled in initUiComponents, and only the left one gets an
	 * item-click handler.
	 */
	private NeighbourListView leftlistview, rightlistview;
	private static final String TAG = LogUtil.makeLogTag(MyActivityMessage.class);
	/**
	 * Last parsed server response, null until the first reply; it is assigned even when the status
	 * is non-zero, and the left list's item clicks index into its list_not_confirm.
	 */
	private MyActivityResponse myrespone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_activity);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayShowHomeEnabled(false);
		// The support action bar is hidden, and passing 0, 0 turns off the enter transition
		// animation.
		actionbar.hide();
		overridePendingTransition(0, 0);
		initUiComponents();
	}

	@SuppressLint("NewApi")
	private void initUiComponents() {
		ImageView back = (ImageView) this.findViewById(R.id.common_back);
		back.setOnClickListener(this);
		leftbtn = (Button) this.findViewById(R.id.left_btn);
		leftbtn.setText("已参加");
		leftbtn.setOnClickListener(this);
		rightbtn = (Button) this.findViewById(R.id.right_btn);
		rightbtn.setText("已结束");
		rightbtn.setOnClickListener(this);

		// Mode.DISABLED turns off pull gestures; this list is filled only by the single request in
		// activityexe.
		leftlistview = (NeighbourListView) findViewById(R.id.left_message_list);
		leftlistview.setMode(Mode.DISABLED);
		leftlistview.getRefreshableView().setSelector(R.color.transparent);

		rightlistview = (NeighbourListView) findViewById(R.id.right_message_list);
		rightlistview.setMode(Mode.DISABLED);
		rightlistview.getRefreshableView().setSelector(R.color.transparent);

		// notifyDataSetChanged below reads the labels these two calls set, so they must run first.
		setupListViewFooter();
		rightsetupListViewFooter();
		leftadapter = new MyActivityAdapter(this);
		rightadapter = new MyActivityAdapter(this);
		leftlistview.setAdapter(leftadapter);
		leftlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Worked example: with no header views and three loaded items, the footer sits at
				// position 3, which gives index 3, and the check below rejects it.
				int index = position - leftlistview.getRefreshableView().getHeaderViewsCount();
				// taps on the footer or before any data arrived have no activity behind them
				if (myrespone == null || index < 0 || index >= myrespone.getResult().getList_not_confirm().size()) {
					return;
				}
				// The detail screen gets a fixed title and the item's con_id under "id"; the id
				// comes from list_not_confirm because that list backs leftadapter.
				Intent intent = new Intent();
				intent.setClass(MyActivityMessage.this, ActivityDetailActivity.class);
				intent.putExtra("title", "正文");
				intent.putExtra("id", myrespone.getResult().getList_not_confirm()
						.get(index)
						.getCon_id());
				startActivity(intent);
			}

		});
		// The right list gets no click listener, so tapping its rows opens nothing.
		rightlistview.setAdapter(rightadapter);

		// Both adapters are still empty here, so each footer becomes visible before the request is
		// sent.
		notifyDataSetChanged();
		activityexe();
	}

	public void activityexe() {

		// Without a stored uid no request is sent and no dialog is shown, so both lists stay
		// empty.
		if (!StringUtil.isEmpty(ConfKeyValue.getUid())) {
			this.progressDialog = LblProgressDialog.show(this, "正在获取活参加动信息", true);

			// The uid is formatted into the RequestApi.GET_MYACTIVITY template; executeRequest
			// comes from BaseActivity, and the two listeners below handle the outcome.
			executeRequest(new StringRequest(Request.Method.GET, String.format(
					RequestApi.GET_MYACTIVITY,
					ConfKeyValue.getUid()), activityResponseListener(), errorListener()) {

			});
		}
	}

	private void setupListViewFooter() {
		ViewGroup footerView = (ViewGroup) View.inflate(this,
				R.layout.mom_neighbour_list_footer, null);
		leftlistview.getRefreshableView().addFooterView(footerView);
		statusLabel = (TextView) footerView.findViewById(R.id.mom_footer_status_label);
	}

	private void rightsetupListViewFooter() {
		ViewGroup footerView = (ViewGroup) View.inflate(this,
				R.layout.mom_neighbour_list_footer, null);
		rightlistview.getRefreshableView().addFooterView(footerView);
		// The same footer layout is inflated a second time because each list needs its own view
		// instance; a view can have only one parent.
		rightstatusLabel = (TextView) footerView.findViewById(R.id.mom_footer_status_label);
	}

	private boolean reachListBottom = false;

	private void setUpListViewRefresh() {
		OnRefreshListener2<ListView> onRefreshListener2 = new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {// 下刷新
				postDelayed(new Runnable() {

					@Override
					public void run() {

					}
				}, 100);

			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {// 上刷新
			}

		};

		leftlistview.setOnRefreshListener(onRefreshListener2);
		rightlistview.setOnRefreshListener(onRefreshListener2);
		leftlistview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (reachListBottom && scrollState == SCROLL_STATE_IDLE
						&& !leftlistview.isRefreshing()) {
					leftlistview.setMode(Mode.DISABLED);

					leftlistview.setRefreshing();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				reachListBottom = false;
				if (totalItemCount > 0
						&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1)) {

					View lastVisibleItemView = view.getChildAt(view.getChildCount() - 1);
					reachListBottom = (lastVisibleItemView.getBottom() - view.getHeight() < 10);

				}

			}
		});

		rightlistview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (reachListBottom && scrollState == SCROLL_STATE_IDLE
						&& !rightlistview.isRefreshing()) {
					rightlistview.setMode(Mode.DISABLED);
					rightlistview.setRefreshing();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				reachListBottom = false;
				if (totalItemCount > 0
						&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1)) {

					View lastVisibleItemView = view.getChildAt(view.getChildCount() - 1);
					reachListBottom = (lastVisibleItemView.getBottom() - view.getHeight() < 10);
				}

			}
		});
	}

	// 延迟滚到列表顶部，参数未使用
	protected void scrollToDelayed(final int unReadPostion) {
		leftlistview.postDelayed(new Runnable() {

			@Override
			public void run() {
				leftlistview.getRefreshableView().setSelection(0);
			}
		}, 100);
	}

	// 数据加载中的判断是否为空
	protected void notifyDataSetChanged() {
		// For each list, the footer label is visible only while its adapter is empty. It shows the
		// loading text if the list is refreshing and the no-feed text otherwise; with data the
		// label is GONE.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:// 返回
			finish();
			break;
		case R.id.left_btn:// 已参加
			// The selected tab gets the _sel drawable and white text and the other tab gets the
			// _nor drawable and blue text; only the matching list stays visible.
			leftbtn.setBackgroundResource(R.drawable.tt_contact_top_left_sel);
			leftbtn.setTextColor(getResources().getColor(R.color.white));
			rightbtn.setBackgroundResource(R.drawable.tt_contact_top_right_nor);
			rightbtn.setTextColor(getResources().getColor(R.color.default_blue_color));
			leftlistview.setVisibility(View.VISIBLE);
			rightlistview.setVisibility(View.GONE);
			break;
		case R.id.right_btn:// 结束
			// Mirror image of the left case: the right button is styled as selected and only the
			// right list is shown.
			leftbtn.setBackgroundResource(R.drawable.tt_contact_top_left_nor);
			leftbtn.setTextColor(getResources().getColor(R.color.default_blue_color));
			rightbtn.setBackgroundResource(R.drawable.tt_contact_top_right_sel);
			rightbtn.setTextColor(getResources().getColor(R.color.white));
			leftlistview.setVisibility(View.GONE);
			rightlistview.setVisibility(View.VISIBLE);
			break;

		}

	}

	private Response.Listener<String> activityResponseListener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// getShowsDialog avoids dismissing a dialog that is not showing, and
				// dismissAllowingStateLoss avoids the state-loss exception if the reply arrives
				// after the activity saved its state.
				if (progressDialog != null && progressDialog.getShowsDialog()) {
					progressDialog.dismissAllowingStateLoss();
				}

				try {

					// Parsed before the status check, so a reply with a failed status still
					// replaces the previous myrespone.
					myrespone = JSONUtils.fromJson(response,
							new TypeToken<MyActivityResponse>() {

							});
					// The cache key is the log tag followed by the uid, so each user gets a
					// separate entry; the raw JSON is stored only when the status is 0.
					StringBuilder requestKey = new StringBuilder();
					requestKey.append(TAG).append(ConfKeyValue.getUid());
					if (myrespone.getStatus() == 0) {
						ConfKeyValue.saveAppSet(requestKey.toString(), response);
						// The left list (the 已参加 tab) gets list_not_confirm and the right list
						// (the 已结束 tab) gets list_confirm. The footers are then re-evaluated and
						// the view resets to the left list.
						leftadapter.setList(myrespone.getResult().getList_not_confirm());
						rightadapter.setList(myrespone.getResult().getList_confirm());
						notifyDataSetChanged();
						leftlistview.setVisibility(View.VISIBLE);
						rightlistview.setVisibility(View.GONE);
					} else {
						// Any non-zero status only shows the 无记录 toast and leaves both adapters
						// unchanged.
						ToastUtil.showLongToast(MyActivityMessage.this, "无记录");
					}

				} catch (Exception e) {
					// Parse failures are only printed; the dialog is already gone and the lists
					// keep their earlier contents.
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
				// Same dismissal guard as the success path; after the toast, both lists keep
				// whatever they held.
				if (progressDialog != null && progressDialog.getShowsDialog()) {
					progressDialog.dismissAllowingStateLoss();
				}
				Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
			}
		};
	}
}
