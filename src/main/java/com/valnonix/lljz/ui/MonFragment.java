/*
 * Shows one category's topic feed in a pull-to-refresh list, with a single recommended topic in a
 * ViewPager header and a status footer. On start it fills the list from the cached first-page JSON
 * for this category id, then fetches page 1; pull-down reloads page 1, and pull-up or settling at
 * the bottom appends the next page while the server reports one. Every topic response listener
 * writes to the shared mtopicList, which the adapter is handed, and to topicpager and hasNextPage.
 * Praising a row records it locally, posts a reply flagged as a like and bumps the shown count; an
 * upgrade check runs at most once per 24 hours.
 */
package com.valnonix.lljz.ui;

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
import com.valnonix.lljz.CommentActivity;
import com.valnonix.lljz.R;
import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.db.modle.PraiseModle;
import com.valnonix.lljz.modle.response.BaseResponse;
import com.valnonix.lljz.modle.response.TopicList;
import com.valnonix.lljz.modle.response.TopicListResponse;
import com.valnonix.lljz.modle.response.UpgradeResponse;
import com.valnonix.lljz.ui.adapter.MonAdapter;
import com.valnonix.lljz.ui.dialog.DownloadDialog;
import com.valnonix.lljz.ui.widget.CirclFlow;
import com.valnonix.lljz.ui.widget.NeighbourListView;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;
import com.valnonix.lljz.util.ImageLoader;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.LogUtil;
import com.valnonix.lljz.util.NetworkUtil;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.ToastUtil;
import com.valnonix.lljz.volleymanager.ApiParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MonFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,MonAdapter.PraiseCallBack {

	/**
	 * Also prefixes the cache key (TAG + CID + mcid), so each category id gets its own cached
	 * first page.
	 */
	private static final String TAG = LogUtil.makeLogTag(MonFragment.class);

	/**
	 * Bundle key for the category id; newInstance stores it and onActivityCreated reads it back
	 * into mcid.
	 */
	public static final String CID = "cid";
	/**
	 * Intent extra key under which a TopicList is handed to CommentActivity, from both list rows
	 * and the header page.
	 */
	public static final String TOPICMESSAGE = "topicmessage";

	private View headerView;

	protected boolean fullRefresh = true;

	private ImageLoader mImageLoader;

	private NeighbourListView momlistview;

	private MonAdapter adapter;

	private TextView statusLabel;

	private CirclFlow folwindicator;
	private ViewPager pager;

	private MyPagerAdapter pageradapter;

	private String mcid;

	private TopicListResponse topicResponse;

	/**
	 * Recommended topic shown as the only header page, taken from the same response as the list.
	 */
	private TopicList headResponse;
	/**
	 * Value 1 means the server has another page; LoadMoreexe checks it before asking for one.
	 */
	private int hasNextPage;
	/**
	 * One-based page number sent with each list request; the page-1 value is what makes the
	 * listeners clear the list and rewrite the cache.
	 */
	private int topicpager = 1;

	/**
	 * Topics in display order; the adapter is given this same list, and row clicks and praise ids
	 * index into it.
	 */
	private List<TopicList> mtopicList = new ArrayList<TopicList>();

	/**
	 * Category id travels in the arguments bundle so it is still there when the system recreates
	 * the fragment.
	 */
	public static MonFragment newInstance( String cid){
		MonFragment fragment = new MonFragment();
		Bundle args = new Bundle();
		args.putString(CID, cid);
		fragment.setArguments(args);
		return fragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mom_fragment, container, false);
	}
	
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read here and not earlier because initTopic and every request URL depend on mcid.
		mcid = getArguments().getString(CID);
		initUiComponents();
	}

	private void initUiComponents() {
	    mImageLoader = new ImageLoader(getActivity());
		// NeighbourListView wraps a ListView; headers, footers and the selector go on
		// getRefreshableView().
		momlistview = (NeighbourListView) getView().findViewById(R.id.mom_feeds_list);
        momlistview.setMode(PullToRefreshBase.Mode.BOTH);
        momlistview.getRefreshableView().setSelector(R.color.transparent);

        // The cache must be read before the list is built; header and footer are added before
        // setAdapter, and both pageradapter (used below) and statusLabel (used by
        // notifyDataSetChanged) must exist first.
        initTopic();
        setUpListViewHeaderView();
        setupListViewFooter();
        setUpListViewRefresh();
        adapter = new MonAdapter(getActivity());
        adapter.setCallback(this);
        // With a cached response the list shows old data at once, before the network answer; with
        // none (first start or bad JSON) it starts empty.
        if(topicResponse!=null){
            adapter.setTopiclist(topicResponse.getResult().getList());
            mtopicList.addAll(topicResponse.getResult().getList());
            headResponse = topicResponse.getResult().getRecomm();
            pageradapter.setList(headResponse);
            pageradapter.notifyDataSetChanged();
        }
        momlistview.setAdapter(adapter);
        momlistview.setOnItemClickListener(this);

        topicexe();
        // Runs the check when no time is stored or the stored one passes
        // StringUtil.checkTim24Hours; the new time is saved at once, before the answer arrives, so
        // a failed request still waits out the next window.
        if(StringUtil.isEmpty(ConfKeyValue.getLastTime())||StringUtil.checkTim24Hours(Long.valueOf(ConfKeyValue.getLastTime()))){
            upgradeexe();
            ConfKeyValue.setLastTime(System.currentTimeMillis()+"");
        }
	}

    /**
     * Sends "1.0.0" as the current version; upgradeResponseListener compares the server's version
     * to the same string.
     */
    private void upgradeexe(){
        String url = String.format(RequestApi.GET_UPRADE, "1.0.0");
        executeRequest(new StringRequest(Request.Method.GET, url, upgradeResponseListener(), errorListener()){
        });
    }

    /**
     * Loads the last saved page-1 JSON for this category; any parse or lookup failure is only
     * printed and leaves topicResponse null.
     */
    private void initTopic(){
        try{
            topicResponse = JSONUtils.fromJson(ConfKeyValue.queryAppSet(TAG + CID + mcid), new TypeToken<TopicListResponse>(){});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Plain load of the current page, used at start; its listener does not end the refresh spinner
     * because no pull started it.
     */
    public void topicexe() {
        String url = String.format(RequestApi.GET_TOPIC_LIST, mcid, topicpager);
        executeRequest(new StringRequest(Request.Method.GET, url, ListResponseListener(), errorListener()){

        });
    }

    /**
     * Resets to page 1 so the listener clears the list and replaces the cached copy.
     */
    public void refreshexe() {
        topicpager = 1;
        String url = String.format(RequestApi.GET_TOPIC_LIST, mcid, topicpager);
        executeRequest(new StringRequest(Request.Method.GET, url, refreshListResponseListener(), errorListener()){

        });
    }

    /**
     * Example: after page 2 with hasNextPage 1, this asks for page 3; with 0 it sends nothing and
     * only closes the pull-up spinner so it does not hang.
     */
    public void LoadMoreexe() {
        if(hasNextPage==1){
            topicpager++;
            String url = String.format(RequestApi.GET_TOPIC_LIST, mcid, topicpager);
            executeRequest(new StringRequest(Request.Method.GET, url, moreListResponseListener(), errorListener()){
            });
        }else{
            invokeOnRefreshComplete();
        }
    }

    /**
     * Handles the start-up load: on status 0 page 1 replaces the cache and clears the list, then
     * non-empty results are appended and the header is refreshed.
     */
    private Response.Listener<String> ListResponseListener(){
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    topicResponse = JSONUtils.fromJson(response, new TypeToken<TopicListResponse>(){});
                    if(topicResponse.getStatus()==0){
                        if(topicpager==1){
                            ConfKeyValue.saveAppSet(TAG + CID + mcid, response);
                            mtopicList.clear();
                        }
                        if(topicResponse.getResult()!=null){
                            hasNextPage = topicResponse.getResult().getHasNextPage();
                        }
                        if(topicResponse.getResult()!=null&&topicResponse.getResult().getList()!=null&&topicResponse.getResult().getList().size()>0){
                            mtopicList.addAll(topicResponse.getResult().getList());
                            headResponse = topicResponse.getResult().getRecomm();
                            // Drops the header row when the response has no recommended topic or
                            // it has no tid, so an empty pager is not shown.
                            if(headResponse==null||StringUtil.isEmpty(headResponse.getTid())){
                                momlistview.getRefreshableView().removeHeaderView(headerView);
                            }
                            adapter.setTopiclist(mtopicList);
                            notifyDataSetChanged();
                            pageradapter.setList(headResponse);
                            pageradapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Like the start-up listener but does not remove the header, and closes the spinner on every
     * path, including non-zero status and parse errors.
     */
    private Response.Listener<String> refreshListResponseListener(){
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.LOGV(TAG,response);
                try {
                    topicResponse = JSONUtils.fromJson(response, new TypeToken<TopicListResponse>(){});
                    if(topicResponse.getStatus()==0){
                        if(topicpager==1){
                            ConfKeyValue.saveAppSet(TAG + CID + mcid, response);
                            mtopicList.clear();
                        }
                        if(topicResponse.getResult()!=null){
                            hasNextPage = topicResponse.getResult().getHasNextPage();
                        }
                        if(topicResponse.getResult()!=null&&topicResponse.getResult().getList()!=null&&topicResponse.getResult().getList().size()>0){
                            headResponse = topicResponse.getResult().getRecomm();
                            mtopicList.addAll(topicResponse.getResult().getList());
                            adapter.setTopiclist(mtopicList);
                            notifyDataSetChanged();
                            pageradapter.setList(headResponse);
                            pageradapter.notifyDataSetChanged();
                        }
                        invokeOnRefreshComplete();
                    }else{
                        invokeOnRefreshComplete();
                    }
                } catch (Exception e) {
                	invokeOnRefreshComplete();
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Appends the next page; header and cache are left alone. The list is redrawn through
     * invokeOnRefreshComplete, which calls notifyDataSetChanged.
     */
    private Response.Listener<String> moreListResponseListener(){
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.LOGV(TAG,response);
                try {
                    topicResponse = JSONUtils.fromJson(response, new TypeToken<TopicListResponse>(){});
                    if(topicResponse.getStatus()==0){
                        if(topicResponse.getResult()!=null){
                            hasNextPage = topicResponse.getResult().getHasNextPage();
                        }
                        if(topicResponse.getResult()!=null&&topicResponse.getResult().getList()!=null&&topicResponse.getResult().getList().size()>0){
                            mtopicList.addAll(topicResponse.getResult().getList());
                            adapter.setTopiclist(mtopicList);
                        }
                        invokeOnRefreshComplete();
                    }else{
                        invokeOnRefreshComplete();
                    }
                } catch (Exception e) {
                	invokeOnRefreshComplete();
                    e.printStackTrace();
                }
            }
        };
    }

	/**
	 * Offers the download dialog only on status 0 and a server version other than "1.0.0"; a
	 * missing result or bad JSON ends in the catch with nothing shown.
	 */
	private Response.Listener<String> upgradeResponseListener(){
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.LOGV(TAG,response);
				try {
					UpgradeResponse upgradeResponse = JSONUtils.fromJson(response, new TypeToken<UpgradeResponse>(){});
					if(upgradeResponse.getStatus()==0 && !"1.0.0".equals(upgradeResponse.getResult().getVersion())){
						showDownloadDialog(upgradeResponse);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * DownloadDialog reads these three keys: description text, download URL and the force-update
	 * flag.
	 */
	public void showDownloadDialog(UpgradeResponse upgradeResponse){
		DownloadDialog dialog = new DownloadDialog();
		Bundle bundle = new Bundle();
		bundle.putString("updateMessage", upgradeResponse.getResult().getDesc());
		bundle.putString("updateUrl", upgradeResponse.getResult().getDownload());
		bundle.putBoolean("is_force_upgrade",upgradeResponse.getResult().isForceUpdate());
		dialog.setArguments(bundle);
		dialog.show(getFragmentManager(),null);
	}
	
	/**
	 * Header is the recommended-topic pager plus a circle indicator kept in step with the selected
	 * page.
	 */
	private void setUpListViewHeaderView() {
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_list_head, null);
		pager = (ViewPager)headerView.findViewById(R.id.activity_pager);
		folwindicator = (CirclFlow) headerView.findViewById(R.id.activity_head_circle_images);
		pageradapter = new MyPagerAdapter();
		if(headResponse!=null){
		    pageradapter.setList(headResponse);
		}
		pager.setAdapter(pageradapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageSelected(int arg0) {
				folwindicator.setSeletion(arg0);
			}
		});
		// Added to the inner ListView, so it counts in getHeaderViewsCount and shifts row
		// positions in onItemClick.
		momlistview.getRefreshableView().addHeaderView(headerView);
	}

	/**
	 * Pages one recommended topic: getCount is 1 when a topic is set and 0 when not, so
	 * instantiateItem only runs with list set.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private LayoutInflater mInflater = LayoutInflater.from(getActivity());

		private TopicList list;

        public TopicList getList() {
            return list;
        }

        public void setList(TopicList list) {
            this.list = list;
        }
        
        @Override
		public View instantiateItem(ViewGroup container, int position) {
			View view = mInflater.inflate(R.layout.activity_adv_head_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.activity_page_item_image);
			// Each page shows the image of list, but the click opens the fragment's headResponse;
			// the listeners set both to the same object.
			mImageLoader.loadImage(list.getRec_image(), imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    if(headResponse!=null&&headResponse.getTid()!=null){
	                    Intent intent = new Intent();
	                    intent.putExtra(TOPICMESSAGE, headResponse);
	                    intent.setClass(getActivity(), CommentActivity.class);
	                    startActivity(intent);
				    }
				}
			});
			TextView title = (TextView)view.findViewById(R.id.activity_adv_head_title);
			// Without content the whole title strip is hidden rather than left empty.
			if(list.getContent()!=null){
				title.setText(list.getContent());
				title.setTextSize(16.0f);
			}else{
				view.findViewById(R.id.title_view).setVisibility(View.GONE);
			}
			container.addView(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : 1;
		}
	}
	
	/**
	 * Footer holds the status label that notifyDataSetChanged shows when the adapter is empty.
	 */
	private void setupListViewFooter(){
		ViewGroup footerView = (ViewGroup) View.inflate(getActivity(), R.layout.mom_neighbour_list_footer, null);
		this.momlistview.getRefreshableView().addFooterView(footerView);
		statusLabel = (TextView)footerView.findViewById(R.id.mom_footer_status_label);
	}
	
	/**
	 * Pull-down reloads page 1 after 100 ms; pull-up asks for the next page. Scrolling to the
	 * bottom also starts a pull-up by itself.
	 */
	private void setUpListViewRefresh(){
        momlistview.getRefreshableView().setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
            }
        });
        PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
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
                // Once the list settles at the bottom with no refresh running, the mode is set to
                // pull-from-end and refreshing started, which calls onPullUpToRefresh;
                // invokeOnRefreshComplete sets the mode back to BOTH.
                if (reachListBottom && scrollState == SCROLL_STATE_IDLE && !momlistview.isRefreshing()) {
                    momlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    momlistview.setRefreshing();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                reachListBottom = false;
                // Only checks near the end: e.g. totalItemCount 20 with rows 12 to 19 visible
                // gives 12 + 8 >= 19, and the bottom counts as reached when the last child ends
                // less than 10 px past the list's height.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                    reachListBottom = (absListView.getChildAt(absListView.getChildCount()- 1).getBottom() - absListView.getHeight()) < 10;
                }
            }
        });
    }

	private boolean reachListBottom = false;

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
		}
	}

    protected void refreshFeeds() {
        fullRefresh = false;
        refreshexe();
    }

    protected void loadNextOldFeeds() {
        momlistview.postDelayed(new Runnable() {
           @Override
            public void run() {
               LoadMoreexe();
            }
        }, 100);
    }

    /**
     * Stops the pull indicator, redraws the list and status label, and puts BOTH mode back in a
     * posted runnable after the current event.
     */
    private void invokeOnRefreshComplete() {
        momlistview.onRefreshComplete();
        notifyDataSetChanged();
        postRunnable(new Runnable() {
            @Override
            public void run() {
                momlistview.setMode(PullToRefreshBase.Mode.BOTH);
            }
        });
    }

    /**
     * With an empty adapter the footer says loading while a refresh runs and no feeds otherwise;
     * once rows exist it is hidden.
     */
    protected void notifyDataSetChanged() {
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    if(mtopicList!=null&&mtopicList.size()>0){
			// header and footer rows have no topic behind them
			int index = position - momlistview.getRefreshableView().getHeaderViewsCount();
			if(index < 0 || index >= mtopicList.size()){
				return;
			}
			Intent intent = new Intent();
			intent.putExtra(TOPICMESSAGE, mtopicList.get(index));
			intent.setClass(getActivity(), CommentActivity.class);
			startActivity(intent);
	    }
	}

    /**
     * Sends nothing when no user id is cached; rid "0" and the zan flag go with the topic id and
     * content as form fields.
     */
    public void replyexe(final String tid, final String content, final String zan) {
    	if(!StringUtil.isEmpty(UserCache.getInstance().getUid())){
			executeRequest(new StringRequest(Request.Method.POST, RequestApi.POST_REPLY, replyResponseListener(), errorListener()){
				@Override
				protected Map<String,String> getParams(){
					return new ApiParams().with("tid",tid).with("uid",UserCache.getInstance().getUid()).with("content",content).with("zan",zan).with("rid","0");
				}
			});
    	}
    }

	/**
	 * A non-zero status shows the server's error message; a parse failure shows a fixed failure
	 * toast.
	 */
	private Response.Listener<String> replyResponseListener(){
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				try {
					BaseResponse baseresponse = JSONUtils.fromJson(response, new TypeToken<BaseResponse>(){});
					if(baseresponse.getStatus()!=0){
						ToastUtil.showLongToast(getActivity(), baseresponse.getError_msg());
					}


				} catch (Exception e) {
					ToastUtil.showLongToast(getActivity(),"评论失败");
					e.printStackTrace();
				}
			}
		};
	}



	/**
	 * id is an index into mtopicList. Offline, only a toast is shown; online the praise is stored
	 * locally before the request is sent.
	 */
	@Override
	public void select(int id) {

        if(NetworkUtil.isNetAvailable(getActivity())){

			PraiseModle.insertPraiseInfo(getActivity(),UserCache.getInstance().getUserinfo().getUid(), mtopicList.get(id).getTid(),"1");

            // A praise goes as a reply with empty content and zan "1".
            replyexe(mtopicList.get(id).getTid(),"","1");

			// Count is kept as a string: e.g. "12" becomes "13"; a non-numeric value throws
			// NumberFormatException here, after the request has been sent.
			int num = Integer.valueOf(mtopicList.get(id).getPraise_num());
			mtopicList.get(id).setPraise_num(String.valueOf(num + 1));



            // Redraws rows directly without the status-label step, since the list cannot be empty
            // after a row was praised.
            adapter.notifyDataSetChanged();
        }else{
        	ToastUtil.showToast(getActivity(),"无网络");
		}

	}

}
