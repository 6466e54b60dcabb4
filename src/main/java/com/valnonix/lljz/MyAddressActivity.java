/*
 * Lists the user's saved communities from UserCache and lets the user pick one as the current
 * address. initUiComponents fills the list from the cache, and every onResume reloads it when the
 * login tag equals "1", so the list is refreshed after the user returns from AddressEditActivity.
 * Tapping a row stores its id under "addressid" plus the uid and closes the screen; the add button
 * opens the editor only for a logged-in user. notifyDataSetChanged keeps the footer label in step
 * with whether the adapter is empty.
 */
package com.valnonix.lljz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.db.modle.CommunityModle;
import com.valnonix.lljz.modle.response.CommunityResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.adapter.MyAddressAdapter;
import com.valnonix.lljz.ui.widget.NeighbourListView;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.ToastUtil;

public class MyAddressActivity extends BaseActivity implements OnItemClickListener,
		android.view.View.OnClickListener {

	private NeighbourListView listview;
	private MyAddressAdapter adapter;
	private String type;
	private TextView statusLabel;
	protected boolean fullRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address_activity);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.hide();
		overridePendingTransition(0, 0);
		type = getIntent().getStringExtra("type");

		initUiComponents();
	}

	private void initUiComponents() {
		listview = (NeighbourListView) findViewById(R.id.my_address_list);
		// Pull gestures are off; the rows come from UserCache, not from a request made here.
		listview.setMode(Mode.DISABLED);
		listview.getRefreshableView().setSelector(R.color.transparent);
		setupListViewFooter();
		adapter = new MyAddressAdapter(this);

		// getCommunity gives the cached list, which onResume then replaces with the result of
		// reloadCommunity, so on first open the list is set twice.
		adapter.setList(UserCache.getInstance().getCommunity());// 设置数据
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		ImageButton imagebutton = (ImageButton) this.findViewById(R.id.community_add_address);
		imagebutton.setOnClickListener(this);
		ImageView back = (ImageView) this.findViewById(R.id.title_back);
		back.setOnClickListener(this);
		// If the cached list was empty, the footer shows the no-feed text straight away.
		notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including right after onCreate and after
		// AddressEditActivity closes.
		addCommunexe();
	}

	protected void addCommunexe() {
		// "1" is the only login tag treated as logged in. Any other value, null included, only
		// prompts the user to log in and leaves the list as it was.
		if ("1".equals(ConfKeyValue.getLoginTag())) {
			adapter.setList(UserCache.getInstance().reloadCommunity());// 更新数据

			notifyDataSetChanged();
		} else {
			ToastUtil.showToast(MyAddressActivity.this, "请先登录");
		}
	}

	/**
	 * Parses a CommunityResponse. On status 0 the result is written to the database for the
	 * current uid and the list is reloaded from UserCache; other statuses and parse errors leave
	 * the list unchanged.
	 */
	protected Response.Listener<String> addcommunitResponseListener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					CommunityResponse baseResponse = JSONUtils.fromJson(response,
							new TypeToken<CommunityResponse>() {

							});
					if (baseResponse.getStatus() == 0) {

						// 数据库保存社区列表
						CommunityModle.insertCommunityInfo(activity, baseResponse.getResult(),
								ConfKeyValue.getUid());
						adapter.setList(UserCache.getInstance().reloadCommunity());// 更新数据
						notifyDataSetChanged();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}

	private void setupListViewFooter() {
		ViewGroup footerView = (ViewGroup) View.inflate(this,
				R.layout.mom_neighbour_list_footer, null);
		listview.getRefreshableView().addFooterView(footerView);
		// notifyDataSetChanged toggles this label, so it must be set before the first
		// notifyDataSetChanged call in initUiComponents.
		statusLabel = (TextView) footerView.findViewById(R.id.mom_footer_status_label);
	}

	private boolean reachListBottom = false;

	private void setUpListViewRefresh() {
		OnRefreshListener2<ListView> onRefreshListener2 = new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {// 下刷新
				postDelayed(new Runnable() {

					@Override
					public void run() {
						refreshFeeds();

					}
				}, 100);

			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {// 上刷新
				loadNextOldFeeds();
			}

		};

		listview.setOnRefreshListener(onRefreshListener2);
		listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (reachListBottom && scrollState == SCROLL_STATE_IDLE
						&& !listview.isRefreshing()) {
					listview.setMode(Mode.PULL_FROM_END);

					listview.setRefreshing();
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
		listview.postDelayed(new Runnable() {

			@Override
			public void run() {
				listview.getRefreshableView().setSelection(0);
			}
		}, 100);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_back:// 返回
			finish();
			break;
		case R.id.community_add_address:// 点击添加
			
			// Same login check as addCommunexe: only tag "1" may open the editor.
			if ("1".equals(ConfKeyValue.getLoginTag())) {
				intent = new Intent();
				intent.setClass(this, AddressEditActivity.class);
				startActivity(intent);// 跳转到地址编辑
			} else {
				ToastUtil.showToast(MyAddressActivity.this, "请先登录");
			}
			break;

		}

	}

	protected void refreshFeeds() {
		fullRefresh = false;
		invokeOnRefreshComplete();

	}

	protected void loadNextOldFeeds() {
		listview.postDelayed(new Runnable() {

			@Override
			public void run() {
				invokeOnRefreshComplete();
			}
		}, 2000);

	}

	private void invokeOnRefreshComplete() {
		// The refresh is ended first so that notifyDataSetChanged sees isRefreshing as false and
		// shows the no-feed text instead of the loading text. The mode is then set back to
		// DISABLED through postRunnable.
		listview.onRefreshComplete();
		notifyDataSetChanged();
		postRunnable(new Runnable() {

			@Override
			public void run() {
				listview.setMode(Mode.DISABLED);
			}
		});
	}

	// 列表数据
	protected void notifyDataSetChanged() {
		// The label is visible only for an empty adapter: loading text while refreshing, no-feed
		// text otherwise.
		if (adapter.isEmpty()) {
			statusLabel.setVisibility(View.VISIBLE);
			if (listview.isRefreshing()) {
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: with five communities and no header views, the footer sits at position 5, so
		// index 5 is rejected below.
		int index = position - listview.getRefreshableView().getHeaderViewsCount();
		// the footer row has no address behind it
		if (UserCache.getInstance().getCommunity() == null || index < 0 || index >= UserCache.getInstance().getCommunity().size()) {
			return;
		}
		// The chosen community's id is stored under "addressid" followed by the user's uid, so
		// each user keeps a separate choice.
		ConfKeyValue.saveAppSet("addressid" + UserCache.getInstance().getUserinfo().getUid(),
				UserCache.getInstance().getCommunity().get(index).getId());// 刷新id
		// Called before finish; the list it returns is not used here.
		UserCache.getInstance().reloadCommunity();
		finish();
	}

}
