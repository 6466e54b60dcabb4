/*
 * Shows a paged list of companies for the service id passed in the "sid" extra and the user's
 * first community. The list is filled first from a cached copy of page one, then from the server.
 * initUiComponents reads the cache through initcompany before companytexe requests the current
 * page; the response listener replaces or extends companylist, saves page one back under the same
 * key and records hasNextPage. Paging has no pull gesture: the list mode stays DISABLED until the
 * scroll listener switches it to PULL_FROM_END when the user stops at the bottom, which leads to
 * loadNextOldFeeds. onResume restarts at page one when the community id changes.
 */
package com.valnonix.lljz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.modle.response.CompanyList;
import com.valnonix.lljz.modle.response.CompanyResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.adapter.CommentServicesAdapter;
import com.valnonix.lljz.ui.widget.NeighbourListView;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.LogUtil;
import com.valnonix.lljz.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonServicesActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

	private static final String TAG = LogUtil
			.makeLogTag(CommonServicesActivity.class);
	
	/**
	 * Set by onScroll and read by onScrollStateChanged; true only while the last row's bottom is
	 * within 10 px of the list's bottom edge.
	 */
	private boolean reachListBottom = false;
	protected boolean fullRefresh = true;
	private TextView statusLabel; 
	/**
	 * msid comes from the "sid" extra; commonid is the first community's id and stays null until a
	 * logged-in user with a community name is seen. Both go into the cache key and the request
	 * URL.
	 */
	private String msid,commonid;
	
	private NeighbourListView listview;
	private CommentServicesAdapter adapter;
	
	private CompanyResponse companyResponse;
	private List<CompanyList> companylist=new ArrayList<CompanyList>();
	private TextView address_text;
	/**
	 * topicpager is the 1-based page to request next; hasNextPage is copied from each successful
	 * response, and only the value 1 lets loadNextOldFeeds fetch more.
	 */
	private int topicpager = 1,hasNextPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_services_activity);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.hide();
		msid = getIntent().getStringExtra("sid");
		initUiComponents();
	}
	
	private void initUiComponents(){
		listview = (NeighbourListView) findViewById(R.id.comment_news_list);
		// Gestures start off; the scroll listener enables PULL_FROM_END only to trigger the next
		// page, and invokeOnRefreshComplete turns it off again.
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		listview.getRefreshableView().setSelector(
				R.color.transparent);
		
		ImageView back = (ImageView) this.findViewById(R.id.common_title_back);
		TextView title = (TextView) this.findViewById(R.id.common_title_text);
		RelativeLayout addview = (RelativeLayout) findViewById(R.id.faclition__address_view);
		addview.setOnClickListener(this);
		
		title.setText(getIntent().getStringExtra("title"));
		
		back.setOnClickListener(this);
		
		setupListViewFooter();
		setUpListViewRefresh();
		adapter = new CommentServicesAdapter(this);
		
		address_text = (TextView) findViewById(R.id.address_text);
		// Login tag "1" marks a signed-in user. commonid must be set before initcompany because it
		// is part of the cache key; if it stays null, string concatenation puts the text "null"
		// into the key.
		if("1".equals(ConfKeyValue.getLoginTag())){
			if(UserCache.getInstance().getCommunitName()!=null){
				address_text.setText(UserCache.getInstance().getCommunitName());
				commonid = UserCache.getInstance().getCommunity().get(0)
						.getCom_id();
			}
		}
		// The cached page is shown at once; the request below replaces it when page one returns.
		initcompany();
		if(companyResponse!=null && companyResponse.getResult()!=null ){
			if(companyResponse.getResult().getList()!=null ){
				companylist.addAll(companyResponse.getResult().getList());
				adapter.setCompanylist(companylist);
			}
		}
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		companytexe();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if("1".equals(ConfKeyValue.getLoginTag())){
			if(UserCache.getInstance().getCommunitName()!=null){
				address_text.setText(UserCache.getInstance().getCommunitName());
				// Refetches only when the community changes, for example after the address screen
				// opened from onClick; on the first resume after onCreate the id already matches,
				// so no second request is sent.
				if (commonid == null || !commonid.equals(UserCache.getInstance().getCommunity().get(0)
						.getCom_id())) {
					commonid = UserCache.getInstance().getCommunity().get(0)
							.getCom_id();
					// A new community restarts paging, and the listener clears companylist because
					// the page is 1.
					topicpager = 1;
					companytexe();
				}
			}
		}
	}
	
	// Loads the cached first page saved by the response listener
	private void initcompany(){
		// Any lookup or parse failure is printed and leaves companyResponse null here, so the list
		// starts empty.
		try {
			companyResponse = JSONUtils.fromJson(ConfKeyValue.queryAppSet(TAG+"sid"+commonid+msid),
					new TypeToken<CompanyResponse>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests page topicpager for msid and commonid. The guards only show a toast, so no response
	 * arrives and the list keeps what it already shows.
	 */
	public void companytexe() {
		if (UserCache.getInstance().getUserinfo() == null) {
			ToastUtil.showLongToast(CommonServicesActivity.this, "请先登录");
			return;
		}
		if (UserCache.getInstance().getCommunity() == null
				|| UserCache.getInstance().getCommunity().size() <= 0) {
			ToastUtil.showLongToast(CommonServicesActivity.this, "无社区信息");
			return;
		}

		// The argument order (msid, page, community id) must match the placeholders in
		// RequestApi.GET_COMPANY.
		executeRequest(new StringRequest(Request.Method.GET, String.format(
				RequestApi.GET_COMPANY, msid, topicpager, commonid),
				companyResponseListener(), errorListener()));
	}
	
	private Response.Listener<String> companyResponseListener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtil.LOGV(TAG, response);
				try{
					companyResponse = JSONUtils.fromJson(response,
							new TypeToken<CompanyResponse>() {
							});
					// Status 0 is the only case that changes the list; any other status just ends
					// the refresh indicator.
					if (companyResponse.getStatus() == 0) {
						// Page one replaces the list and becomes the new cache entry; later pages
						// append, e.g. page 2 with 10 items grows 10 rows to 20.
						if (topicpager == 1) {
							ConfKeyValue.saveAppSet(TAG+"sid"+commonid+msid, response);
							if (companylist != null)
								companylist.clear();
						}
						if (companyResponse.getResult() != null) {
							hasNextPage = companyResponse.getResult().getHasNextPage();
						}
						if (companyResponse.getResult() != null
								&& companyResponse.getResult().getList() != null
								&& companyResponse.getResult().getList().size() > 0) {
							companylist.addAll(companyResponse.getResult().getList());
							adapter.setCompanylist(companylist);
							invokeOnRefreshComplete();
						} else {
							// An empty page still refreshes the adapter, so the footer can show
							// the no-content label.
							adapter.setCompanylist(companylist);
							invokeOnRefreshComplete();
						}
						
					} else {
						invokeOnRefreshComplete();
					}
				} catch (Exception e) {
					// A malformed response empties the list and shows the empty-state footer.
					companylist.clear();
					adapter.setCompanylist(companylist);
					notifyDataSetChanged();
					e.printStackTrace();
				}

			}
		};
	}
	
	private void setupListViewFooter() {
		ViewGroup footerView = (ViewGroup) View.inflate(this,
				R.layout.mom_neighbour_list_footer, null);
		// The footer stays in the list and carries the status text set by notifyDataSetChanged.
		listview.getRefreshableView().addFooterView(footerView);
		statusLabel = (TextView) footerView
				.findViewById(R.id.mom_footer_status_label);
	}

	private void setUpListViewRefresh() {

		PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down only ends the refresh state, 100 ms later, through refreshFeeds; it
				// sends no request.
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

		listview.setOnRefreshListener(onRefreshListener2);

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Starts the pull-up path when scrolling stops at the bottom; the isRefreshing
				// check keeps it from firing again while a page is loading.
				if (reachListBottom
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !listview.isRefreshing()) {
					listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					listview.setRefreshing();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				reachListBottom = false;
				// Example: with 12 items and rows 5 to 10 visible, 5 + 6 = 11 >= 11, so the last
				// child's bottom is compared; a bottom 8 px below the view's height counts as
				// reaching the end.
				if (totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
					reachListBottom = view.getChildAt(
							view.getChildCount() - 1).getBottom()
							- view.getHeight() < 10;
				}
			}
		});
	}

	protected void scrollToDelayed(final int postion) {
		// Selects the first row 100 ms later.
		listview.postDelayed(new Runnable() {
			@Override
			public void run() {
				listview.getRefreshableView()
						.setSelection(0);
			}
		}, 100);
	}

	protected void refreshFeeds() {
		fullRefresh = false;
		invokeOnRefreshComplete();
	}

	protected void loadNextOldFeeds() {
		listview.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If more pages exist, the page number advances before companytexe builds the URL;
				// otherwise this only closes the refresh that the scroll listener started.
				if (hasNextPage == 1) {
					topicpager++;
					companytexe();
				} else {
					invokeOnRefreshComplete();
				}
			}
		}, 100);
	}

	private void invokeOnRefreshComplete() {
		listview.onRefreshComplete();
		notifyDataSetChanged();
		// Resetting the mode to DISABLED returns the list to the no-gesture state that
		// onScrollStateChanged relies on for the next page.
		postRunnable(new Runnable() {
			@Override
			public void run() {
				listview.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		});
	}

	protected void notifyDataSetChanged() {
		// An empty adapter shows the footer label, with loading text while refreshing and
		// no-content text otherwise; any rows hide the label.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_back:
			finish();
			break;
		case R.id.faclition__address_view:{
			Intent intent=new Intent();
			// Signed-in users pick an address with type "1", and others go to login; onResume then
			// picks up a changed community.
			if ("1".equals(ConfKeyValue.getLoginTag())) {
				intent.setClass(this, MyAddressActivity.class);
				intent.putExtra("type", "1");
			} else {
				intent.setClass(this, OrdinaryLoginActivity.class);
			}
			startActivity(intent);
		}
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
