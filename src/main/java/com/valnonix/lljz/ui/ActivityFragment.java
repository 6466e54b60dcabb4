/*
 * Shows a paged list of activities under a header that holds a single featured item in a
 * ViewPager. initUiComponents builds the header, footer and pull-to-refresh handling, fills the
 * list from the response cached under TAG, then requests page topicpager. The response listener
 * accepts status 0 only. On page 1 it caches the raw JSON, clears the list and resets the header,
 * and on every page it appends the items. Pull-down resets to page 1; pull-up, or idling at the
 * list bottom, advances the page only while hasNextPage is 1. The host activity must implement
 * NeighbourFragment.OnDrawerSelectedListener.
 */
package com.valnonix.lljz.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.ActivityDetailActivity;
import com.valnonix.lljz.OrdinaryLoginActivity;
import com.valnonix.lljz.R;
import com.valnonix.lljz.SponsoredActivities;
import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.modle.response.ActivityList;
import com.valnonix.lljz.modle.response.ActivityRespose;
import com.valnonix.lljz.ui.adapter.ActivityAdapter;
import com.valnonix.lljz.ui.widget.BezelImageView;
import com.valnonix.lljz.ui.widget.CirclFlow;
import com.valnonix.lljz.ui.widget.MomRefreshStatusListener;
import com.valnonix.lljz.ui.widget.NeighbourListView;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;
import com.valnonix.lljz.util.ImageLoader;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.LogUtil;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	private static final String TAG = LogUtil.makeLogTag(ActivityFragment.class);
	
	/**
	 * Set by onScroll when the last row sits within 10 px of the list's bottom edge; read when
	 * scrolling stops.
	 */
	private boolean reachListBottom = false;
	
	private NeighbourListView momlistview;
	
	private ActivityAdapter adapter;
	
	private View headerView;
	
	private TextView statusLabel;
	
	private MyPagerAdapter pageradapter;
	
	/**
	 * 1-based page number formatted into the request URL; refreshFeeds resets it to 1 and
	 * loadNextOldFeeds increments it.
	 */
	private int topicpager = 1;
	
	/**
	 * Copied from each successful response; only the value 1 lets loadNextOldFeeds fetch another
	 * page.
	 */
	private int hasNextPage;
	
	private ActivityRespose activityrespose;// 活动列表
	
	private ViewPager pager;
	
  	public NeighbourFragment.OnDrawerSelectedListener mDrwerSelectedlistener;
	
	private ActivityList headresponse;// 活动标题
	
	/**
	 * Backs the adapter. Page 1 responses clear it and later pages append, so row indexes match
	 * onItemClick's lookup.
	 */
	private List<ActivityList> list = new ArrayList<ActivityList>();
	
	private BezelImageView headview;
	
	private ImageLoader mImageLoader;
	
	private ImageView headerImage;
	
	/**
	 * Intent extra keys for the activity id and title sent to ActivityDetailActivity from both the
	 * list rows and the header page.
	 */
	public static final String ID = "id";
	public static final String TITLE = "title";

	/** 是否要刷新界面 */
	protected boolean fullRefresh = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUiComponents();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host without the listener fails at attach time with a message naming the
			// interface, rather than later on a header click.
			mDrwerSelectedlistener=(NeighbourFragment.OnDrawerSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnDrawerSelectedListener");
		}
	}
	

	private void initUiComponents() {
		mImageLoader = new ImageLoader(getActivity());
		TextView start=(TextView) getView().findViewById(R.id.activity_title_edit);
		start.setOnClickListener(this);
		momlistview=(NeighbourListView) getView().findViewById(R.id.activity_feeds_list);
		momlistview.setMode(PullToRefreshBase.Mode.BOTH);
		momlistview.getRefreshableView().setSelector(R.color.transparent);
		// These run before the cached-data block because setUpListViewHeaderView creates
		// pageradapter, which that block uses. They also run before setAdapter, so the header and
		// footer views are already added when the adapter is set.
		setUpListViewHeaderView();
		setupListViewFooter();
		setUpListViewRefresh();
		adapter=new ActivityAdapter(getActivity());
		
		// 加取默认活动数据
		initActivity();
		
		// The cached response is shown at once, before the network reply. A missing or unparseable
		// cache leaves activityrespose null and skips this block.
		if(activityrespose != null 
			&& activityrespose.getResult() != null 
			&& activityrespose.getResult().getList() != null
			&& activityrespose.getResult().getList().size() > 0) {
			
			// 获取活动列表数据
			list.addAll(activityrespose.getResult().getList());
			adapter.setList(list);
			
			// 获取活动标题信息
			headresponse=activityrespose.getResult().getRecomm();
			pageradapter.setList(headresponse);
			pageradapter.notifyDataSetChanged();
		}
		
		headview=(BezelImageView) getView().findViewById(R.id.activity_head);
		headview.setOnClickListener(this);
		momlistview.setAdapter(adapter);
		momlistview.setOnItemClickListener(this);
		// First network request, for page 1 on a fresh fragment.
		activityexe();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Head image URLs of five characters or fewer fall back to the placeholder drawable.
		if(!StringUtil.isEmpty(UserCache.getInstance().getHeadImagUrl())&&UserCache.getInstance().getHeadImagUrl().length()>5) {
			mImageLoader.loadImage(UserCache.getInstance().getHeadImagUrl(), headview);
		} else {
			mImageLoader.loadImage(getActivity(), R.drawable.person_image_empty, headview);
		}
	}
	
	/** 0.0 加载默认活动数据 */
	private void initActivity() {
		try {
			// Exceptions are printed and swallowed, leaving activityrespose as it was.
			activityrespose = JSONUtils.fromJson(ConfKeyValue.queryAppSet(TAG), new TypeToken<ActivityRespose>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 0.1 异步请求网络加载活动数据相关数据  */
	public void activityexe() {
		// topicpager fills the format slot; on page 3 the request asks the server for page 3.
		String url = String.format(RequestApi.GET_ACTIVITY, topicpager);
		
		executeRequest(new StringRequest(Request.Method.GET, url, ListResponseListener(), errorListener()));
	}
	
	/** 0.2 异步请求网络加载活动数据响应监听器 */
	private Response.Listener<String> ListResponseListener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtil.LOGV(TAG, response);
				try {
					activityrespose = JSONUtils.fromJson(response,
							new TypeToken<ActivityRespose>() {
							});
					
					// A non-zero status leaves the list and header untouched but still ends the
					// refresh below.
					if (activityrespose.getStatus() == 0) {
						
						// 第一页
						if (topicpager == 1) {
							
							// Only page 1 is cached, so the next start shows just the first page.
							ConfKeyValue.saveAppSet(TAG, response);
							
							// Clearing waits until the new page 1 arrives, so old rows stay
							// visible during a pull-down refresh.
							list.clear();
							// 获取活动标题信息
							headresponse=activityrespose.getResult().getRecomm();
							pageradapter.setList(headresponse);
							pageradapter.notifyDataSetChanged();
						}
						
						hasNextPage = activityrespose.getResult().getHasNextPage();
						
						if(activityrespose.getResult() != null 
								&& activityrespose.getResult().getList() != null
								&& activityrespose.getResult().getList().size() > 0) {
							
							// 获取活动列表数据
							list.addAll(activityrespose.getResult().getList());							
							adapter.setList(list);
							notifyDataSetChanged();
						}
					}
					
					invokeOnRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}
	
	/** 0.3 设置头标题相关 */
	private void setUpListViewHeaderView() {
		// Inflated without a parent and attached as a list header at the end of this method.
		headerView=LayoutInflater.from(getActivity()).inflate(R.layout.activity_list_head,null);
		pager=(ViewPager) headerView.findViewById(R.id.activity_pager);
		pageradapter=new MyPagerAdapter();
		
		if(headresponse != null) {
			pageradapter.setList(headresponse);
		}

		pager.setAdapter(pageradapter);
		final CirclFlow folwindicator=(CirclFlow) headerView.findViewById(R.id.activity_head_circle_images);
		// One dot, matching the pager's count of at most one page.
		folwindicator.setCount(1);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				folwindicator.setSeletion(arg0);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		momlistview.getRefreshableView().addHeaderView(headerView);
	}
	
	/** 0.4 listview尾部设置 */
	private void setupListViewFooter() {
		ViewGroup footerView=(ViewGroup)View.inflate(getActivity(), R.layout.mom_neighbour_list_footer,null);
		momlistview.getRefreshableView().addFooterView(footerView);
		statusLabel=(TextView) footerView.findViewById(R.id.mom_footer_status_label);

	}
		
	private void setUpListViewRefresh() {
		// Set a listener to be invoked when the list should be refreshed.
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View actionBarCustomView = inflater.inflate(R.layout.mom_refresh_layout, null);
		actionBarCustomView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				scrollToDelayed(0);
			}
		});

		// The status listener is given the refresh title panel from the custom layout inflated
		// above.
		View refreshView=actionBarCustomView.findViewById(R.id.sns_refresh_title_panel);
		MomRefreshStatusListener statusListener=new MomRefreshStatusListener(getActivity(),refreshView);
		momlistview.setStatusChangeListener(statusListener);
		
		momlistview.getRefreshableView().setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
			}
		});

		PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2=new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// refreshFeeds runs 100 ms after the pull-down.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshFeeds();
					}
				}, 100);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNextOldFeeds();
			}
		};
		
		momlistview.setOnRefreshListener(onRefreshListener2);
		momlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When the user stops scrolling at the bottom and no refresh is running, the mode
				// switches to PULL_FROM_END and refreshing starts, so the next page loads without
				// a pull. invokeOnRefreshComplete restores BOTH afterwards.
				if (reachListBottom&& scrollState == SCROLL_STATE_IDLE&& !momlistview.isRefreshing()) {
					momlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					momlistview.setRefreshing();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				reachListBottom = false;
				// Counts as near the end when the visible range reaches the last or next-to-last
				// row. With 20 rows, first 15 and 4 visible, 15 + 4 = 19 >= 19 is true, and the
				// last child's bottom is then checked.
				boolean onLast = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
				if (onLast) {
					View lastVisibleChild = view.getChildAt(view.getChildCount() -1);
					reachListBottom = (lastVisibleChild.getBottom()-view.getHeight()<10);
				}
			}
		});
		
	}
	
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
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.activity_head://推送头像
			// A login tag of "1" opens the drawer; any other value sends the user to the login
			// screen.
			if("1".equals(ConfKeyValue.getLoginTag())) {
				mDrwerSelectedlistener.onDrawerSelected();
			} else {
				intent.setClass(getActivity(), OrdinaryLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.activity_title_edit://发起活动
			intent.setClass(getActivity(), SponsoredActivities.class);
			startActivity(intent);
			break;

		}
	}
	
	protected void refreshFeeds() {
        // Setting hasNextPage to 0 stops pull-up from advancing until the page 1 reply sets it
        // again.
        hasNextPage=0;
        topicpager=1;
        activityexe();
    }
	
	protected void loadNextOldFeeds() {
		momlistview.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Without a next page, the pull-up ends at once and no request is sent.
				if (hasNextPage == 1) {// 有下一页
					topicpager++;
					activityexe();
				} else {
					invokeOnRefreshComplete();					
				}
			}
		}, 100);
	}
	
	/**
	 * 结束列表的刷新状态
	 */
	private void invokeOnRefreshComplete() {
		momlistview.onRefreshComplete();
		notifyDataSetChanged();
		// Mode BOTH is restored through a posted runnable, undoing the PULL_FROM_END set by the
		// scroll listener.
		postRunnable(new Runnable(){
				@Override
				public void run() {
					momlistview.setMode(PullToRefreshBase.Mode.BOTH);
				}});
	}

	protected void notifyDataSetChanged() {
		// The footer label shows only when there are no rows: loading text during a refresh, and
		// otherwise the no-feed text.
		if(adapter.isEmpty()){
			statusLabel.setVisibility(View.VISIBLE);
			if(momlistview.isRefreshing()){
				statusLabel.setText(R.string.sns_feeds_list_loading);
			}else{
				statusLabel.setText(R.string.sns_feeds_list_no_feed);
			}
			
		}else{
			statusLabel.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position counts the list's header rows, so with h headers position h maps to list
			// index 0.
			int index = position - momlistview.getRefreshableView().getHeaderViewsCount();
			// header and footer rows have no activity behind them
			if (index < 0 || index >= list.size()) {
				return;
			}
			Intent intent=new Intent();
			intent.setClass(getActivity(), ActivityDetailActivity.class);
			intent.putExtra(TITLE, list.get(index).getTitle());
			intent.putExtra(ID, list.get(index).getAid());
			startActivity(intent);
	}
	
	/**
	 * 头标题ViewPager 适配器
	 */
	public class MyPagerAdapter extends PagerAdapter{
		private LayoutInflater mInflater;
		private ActivityList list;

		public ActivityList getList() {
			return list;
		}

		public void setList(ActivityList list) {
			this.list = list;
		}

		public MyPagerAdapter() {
			super();
			mInflater=LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			// Zero pages until a featured item is set, then exactly one.
			return list == null ? 0:1;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so the key and the view are the same
			// object.
			return arg0==arg1;
		}

		
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View view=mInflater.inflate(R.layout.activity_adv_head_item, null);
			ImageView imageView=(ImageView) view.findViewById(R.id.activity_page_item_image);
			mImageLoader.loadImage(
					list.getLogo(), 
					imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(getActivity(), ActivityDetailActivity.class);
					intent.putExtra(TITLE, list.getTitle());
					intent.putExtra(ID, list.getAid());
					startActivity(intent);
					
				}
			});
			TextView head_title=(TextView) view.findViewById(R.id.activity_adv_head_title);
			head_title.setText(list.getTitle());
			TextView head_time=(TextView) view.findViewById(R.id.activity_adv_head_time);
			head_time.setVisibility(View.VISIBLE);
			// start_time holds seconds as a string; times 1000 gives the milliseconds TimeUtil
			// receives, so "1500" becomes 1,500,000.
			head_time.setText(TimeUtil.getDataTimeString(Long.valueOf(list.getStart_time())*1000));
			container.addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
}
