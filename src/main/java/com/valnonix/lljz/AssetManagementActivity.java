/*
 * Shows two paged grids of company entries for the topic id passed in the intent, with two buttons
 * that switch which grid is visible. On create it reloads the last cached first page of the left
 * grid from the local key-value store, builds the views and adapters, then requests page one from
 * the server. Responses are parsed into BusinessCompanyResponse and appended to a list that backs
 * an adapter; page one replaces the list and is cached. Pulling up, or stopping a scroll at the
 * bottom, loads the next page only when the last response flagged one. Tapping a cell opens
 * FinancialDetailActivity with that entry's mid, url and name.
 */
package com.valnonix.lljz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.modle.response.BusinessCompanyList;
import com.valnonix.lljz.modle.response.BusinessCompanyResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.adapter.AssentManagementAdapter;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshGridView;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AssetManagementActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * The activity itself, used by the item click listeners to build intents.
	 */
	private Context context;
	private static final String TAG = LogUtil.makeLogTag(AssetManagementActivity.class);

	private ImageView back;
	private TextView title;
	private String mtitle;
	/**
	 * Topic id from the "tid" extra, formatted into every page request URL.
	 */
	private String tid;
	private Button planning_btn;
	private Button estate_btn;

	private PullToRefreshGridView financialPlanning;
	private PullToRefreshGridView realEstate;
	private GridView leftGridView;
	private GridView rightGridView;
	/**
	 * hasNextPage from the last successful left response; the value 1 lets loadNextOldFeeds
	 * request another page.
	 */
	private int leftNextPage;
	private int rightNextPage;
	/**
	 * Set on every scroll event and read when scrolling stops, so it only holds while the grid is
	 * at its bottom.
	 */
	private boolean reachListBottom = false;
	private boolean rightreachListBottom = false;
	/**
	 * Page number sent with the next request; it starts at 1 and only grows, and page 1 is the one
	 * that clears the list and is cached.
	 */
	private int lefttopicpager = 1;
	private int righttopicpager = 1;
	private List<BusinessCompanyList> leftlist = new ArrayList<BusinessCompanyList>();
	private List<BusinessCompanyList> rightlist = new ArrayList<BusinessCompanyList>();
	private AssentManagementAdapter leftadpter;
	private AssentManagementAdapter rightadpter;
	private String cid = "0";
	private String rcid = "0";
	private BusinessCompanyResponse leftresponse;
	private BusinessCompanyResponse rightresponse;

	/**
	 * Extra keys put on the intent when a grid cell is tapped.
	 */
	public static final String MID = "mid";
	public static final String TITLE = "title";
	public static final String URL = "url";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assetn_management_activity);
		ActionBar actionBar= getSupportActionBar();

		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.hide();
		context = this;
		// Same key string as TITLE.
		mtitle = this.getIntent().getStringExtra("title");
		tid = this.getIntent().getStringExtra("tid");
		// initleft runs before initUi so the cached response is there when the adapter is filled,
		// and businessexe runs last because its listener calls leftadpter, which initUi creates.
		initleft();
		initUi();
		businessexe();
	}

	/**初始化左边*/
	private void initleft() {
		try {
			// Reads the raw JSON cached under TAG+"left"; if it cannot be read or parsed, the
			// exception is printed and leftresponse stays null, so the grid starts empty until the
			// network answers.
			leftresponse = JSONUtils.fromJson(ConfKeyValue.queryAppSet(TAG+"left"),
					new TypeToken<BusinessCompanyResponse>() {
					});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void businessexe(){
		// Builds the URL from GET_BUSINESS_COMPANY with tid and the current page, for example page
		// 2 after one load-more, and sends the reply to leftResponseListener.
		executeRequest(new StringRequest(Method.GET,String.format(RequestApi.GET_BUSINESS_COMPANY, tid,lefttopicpager),leftResponseListener(),errorListener()));
	}

	//设置监听  
	private Response.Listener<String> leftResponseListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.LOGV(TAG, response);

				try {

					leftresponse = JSONUtils.fromJson(response,
							new TypeToken<BusinessCompanyResponse>() {
							});

					// Status 0 is treated as success; any other status leaves the list untouched
					// but still ends the refresh below.
					if(leftresponse.getStatus() == 0){
						leftNextPage = leftresponse.getResult().getHasNextPage();
						// A first page replaces the list and is cached for the next launch; later
						// pages append, so 10 items then 10 more give 20 cells.
						if(lefttopicpager == 1){
							ConfKeyValue.saveAppSet(TAG+"left", response);
							leftlist.clear();
						}
						if(leftresponse != null && leftresponse.getResult() != null 
								&& leftresponse.getResult().getList() != null && leftresponse.getResult().getList().size()>0){
							leftlist.addAll(leftresponse.getResult().getList());
							// The adapter holds the same list object that the click listener
							// indexes into.
							leftadpter.setList(leftlist);
							leftadpter.notifyDataSetChanged();
						}
					}

					// Ends the refreshing state on both grids whatever the status was.
					invokeOnRefreshComplete();	

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	//设置监听  
	private Response.Listener<String> rightResponseListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.LOGV(TAG, response);

				try {


					rightresponse = JSONUtils.fromJson(response,
							new TypeToken<BusinessCompanyResponse>() {
					});

					if(rightresponse.getStatus() == 0){
						rightNextPage = rightresponse.getResult().getHasNextPage();
						if(righttopicpager == 1){
							ConfKeyValue.saveAppSet(TAG+"rihgt", response);
							rightlist.clear();
						}
						if(rightresponse != null && rightresponse.getResult() != null 
								&& rightresponse.getResult().getList() != null 
								&& rightresponse.getResult().getList().size()>0){
							rightlist.addAll(rightresponse.getResult().getList());
							rightadpter.setList(rightlist);
							rightadpter.notifyDataSetChanged();
						}
					}
					invokeOnRefreshComplete();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void initUi(){

		title = (TextView) this.findViewById(R.id.comon_midle_title);
		title.setText(mtitle);
		back = (ImageView) this.findViewById(R.id.common_title_back);
		back.setOnClickListener(this);
		planning_btn = (Button)findViewById(R.id.financial_planning_btn);
		planning_btn.setOnClickListener(this);
		estate_btn = (Button) findViewById(R.id.real_estate_btn);
		estate_btn.setOnClickListener(this);
		financialPlanning = (PullToRefreshGridView) findViewById(R.id.financial_planning_grid);
		realEstate = (PullToRefreshGridView) findViewById(R.id.real_estate_grid);
		// Both grids use the end-of-grid pull, which reaches the onPullUpToRefresh handlers below.
		financialPlanning.setMode(Mode.PULL_FROM_END);
		realEstate.setMode(Mode.PULL_FROM_END);
		leftGridView = financialPlanning.getRefreshableView();
		rightGridView = realEstate.getRefreshableView();
		financialPlanning.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// A pull-down makes no request; after 100 ms it only ends the refreshing state
				// through refreshFeeds.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshFeeds();
					}
				}, 100);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				loadNextOldFeeds();
			}
		});
		//GridView 滚动加载更多
		financialPlanning.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When the grid rests at its bottom and is not already refreshing, it is put into
				// the refreshing state as if pulled from the end.
				if(reachListBottom && scrollState == OnScrollListener.SCROLL_STATE_IDLE){
					if (!financialPlanning.isRefreshing()) {
						financialPlanning.setMode(Mode.PULL_FROM_END);
						financialPlanning.setRefreshing();          
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				reachListBottom = false;
				// Near-bottom test: the last visible position reaches at least the second-to-last
				// item, for example total 20, first 12 and visible 7 give 19 >= 19; then the last
				// child's bottom must be within 10 px of the grid's height.
				if(totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1){
					reachListBottom = view.getChildAt(view.getChildCount() - 1).getBottom() - view.getHeight() < 10;
				}			
			}
		});
		realEstate.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshFeeds();
					}
				}, 100);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				loadRightNextOldFeeds();
			}
		});
		//GridView 滚动加载更多
		realEstate.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(rightreachListBottom && scrollState == OnScrollListener.SCROLL_STATE_IDLE){
					if (!realEstate.isRefreshing()) {
						realEstate.setMode(Mode.PULL_FROM_END);
						realEstate.setRefreshing();          
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				rightreachListBottom = false;
				if(totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1){
					rightreachListBottom = view.getChildAt(view.getChildCount() - 1).getBottom() - view.getHeight() < 10;
				}			
			}
		});
		// One placeholder view serves as the empty view of both grids.
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("无数据");
		financialPlanning.setEmptyView(tv);
		realEstate.setEmptyView(tv);
		leftadpter = new AssentManagementAdapter(this);
		rightadpter = new AssentManagementAdapter(this);
		// Fills the left adapter from the cached response so entries show before the network
		// reply.
		if(leftresponse != null && leftresponse.getResult() != null 
				&& leftresponse.getResult().getList() != null && leftresponse.getResult().getList().size()>0){
			leftlist.addAll(leftresponse.getResult().getList());
			leftadpter.setList(leftlist);
		}
		if(rightresponse != null && rightresponse.getResult() != null
				&& rightresponse.getResult().getList() != null && rightresponse.getResult().getList().size()>0){
			leftadpter.setList(rightlist);
		}
		financialPlanning.setAdapter(leftadpter);
		realEstate.setAdapter(rightadpter);
		leftGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(context, FinancialDetailActivity.class);
				// Position indexes leftlist directly, which works because the adapter is backed by
				// that same list.
				intent.putExtra(MID, leftlist.get(position).getMid());
				intent.putExtra(URL, leftlist.get(position).getUrl());
				intent.putExtra(TITLE, leftlist.get(position).getName());
				AssetManagementActivity.this.startActivity(intent);
			}
		});
		rightGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra(MID, rightlist.get(position).getMid());
				intent.putExtra(URL, rightlist.get(position).getUrl());
				intent.putExtra(TITLE, rightlist.get(position).getName());
				intent.setClass(context, FinancialDetailActivity.class);
				AssetManagementActivity.this.startActivity(intent);
			}
		});
	}
	/**刷新*/
	protected void refreshFeeds() {

		invokeOnRefreshComplete();
	}

	/**加载更多*/
	protected void loadNextOldFeeds() {
		// After 100 ms, if the last response flagged another page, advances the page and requests
		// it; otherwise it just ends the refreshing state so the spinner stops.
		financialPlanning.postDelayed(new Runnable(){ 
			public void run(){  
				if(leftNextPage == 1){
					lefttopicpager++;
					businessexe();

				}else{
					invokeOnRefreshComplete();
				}
			} 
		}, 100);
	}
	/**加载更多*/
	protected void loadRightNextOldFeeds() {
		// Same gate as loadNextOldFeeds, but it checks rightNextPage and advances righttopicpager
		// before calling businessexe.
		financialPlanning.postDelayed(new Runnable(){ 
			public void run(){  
				if(rightNextPage == 1){
					righttopicpager++;
					businessexe();

				}else{
					invokeOnRefreshComplete();
				}
			} 
		}, 100);
	}
	/**
	 * Ends refreshing on both grids, then posts a reset of both pull modes to PULL_FROM_END, so
	 * later pulls from the end still work.
	 */
	private void invokeOnRefreshComplete() {

		financialPlanning.onRefreshComplete();
		realEstate.onRefreshComplete();
		postRunnable(new Runnable() {

			@Override
			public void run() {
				financialPlanning.setMode(Mode.PULL_FROM_END);
				realEstate.setMode(Mode.PULL_FROM_END);
			}
		});
	}

	@Override
	public void onClick(View v) {

		// Back finishes the activity; each tab button shows its grid, hides the other, and swaps
		// the selected and normal backgrounds and text colors of the two buttons.
		switch (v.getId()) {

		case R.id.common_title_back:
			finish();
			break;
		case R.id.financial_planning_btn:
			financialPlanning.setVisibility(View.VISIBLE);
			realEstate.setVisibility(View.GONE);
			planning_btn.setBackgroundResource(R.drawable.tt_contact_top_left_sel);
			planning_btn.setTextColor(this.getResources().getColor(R.color.white));
			estate_btn.setBackgroundResource(R.drawable.tt_contact_top_right_nor);
			estate_btn.setTextColor(this.getResources().getColor(R.color.default_blue_color));
			break;
		case R.id.real_estate_btn:
			financialPlanning.setVisibility(View.GONE);
			realEstate.setVisibility(View.VISIBLE);
			planning_btn.setBackgroundResource(R.drawable.tt_contact_top_left_nor);
			planning_btn.setTextColor(this.getResources().getColor(R.color.default_blue_color));
			estate_btn.setBackgroundResource(R.drawable.tt_contact_top_right_sel);
			estate_btn.setTextColor(this.getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}
}
