/*
 * Shows the signed-in user's messages in two lists, user messages and system messages, and two top
 * buttons switch which one is visible. On creation, initData parses a JSON response cached under
 * TAG plus the uid and fills both adapters with it. messageexe then asks the server for fresh
 * data; a reply with status 0 replaces the shared messageResponse, overwrites the cache and
 * refills both adapters. Tapping a user message sends a mark-read request and opens
 * MessageCommentActivity for that message's tid. notifyDataSetChanged keeps each list's footer
 * status label in line with whether its adapter is empty.
 */
package com.valnonix.lljz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.modle.response.MyMessage;
import com.valnonix.lljz.modle.response.MyMessageResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.adapter.MyMessageAdapter;
import com.valnonix.lljz.ui.widget.LblProgressDialog;
import com.valnonix.lljz.ui.widget.NeighbourListView;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.LogUtil;
import com.valnonix.lljz.util.StringUtil;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Also used as the prefix of the cache key, so the stored response is looked up as TAG
	 * followed by the uid.
	 */
	private static final String TAG = LogUtil.makeLogTag(MyMessageActivity.class);
	 private Button leftbtn;
	 private Button rightbtn;
	 private NeighbourListView leftlistview;
	 private NeighbourListView rightlistview;
	 private MyMessageAdapter leftadapter;
	 private MyMessageAdapter rightadapter;
	 /**
	  * Last successfully parsed response, from the cache or the network; null until one parses,
	  * and item clicks check for that.
	  */
	 private MyMessageResponse messageResponse;
	 private LblProgressDialog progressDialog;
	 private TextView statusLabel;
	 private TextView rightstatusLabel;
	 private boolean reachListBottom = false;
	 protected boolean fullRefresh = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.my_message_activity);
	        ActionBar actionBar = getSupportActionBar();
	        // The action bar is hidden, and overridePendingTransition(0, 0) switches off the enter
	        // animation for this screen.
	        actionBar.setDisplayShowHomeEnabled(false);
	        actionBar.hide();
	        overridePendingTransition(0, 0);
	        initUiComponents();
	}

	/**
	 * initData runs first so any cached response is ready before the adapters are built. The
	 * footers are added before setAdapter because older ListView versions only accept footers
	 * added before an adapter is set.
	 */
	private void initUiComponents() {
			initData();
	        leftbtn = (Button) findViewById(R.id.left_btn);
	        leftbtn.setOnClickListener(this);
	        rightbtn = (Button) findViewById(R.id.right_btn);
	        rightbtn.setOnClickListener(this);
	        leftbtn.setText("我的消息");
	        rightbtn.setText("系统消息");
	        leftlistview=(NeighbourListView)findViewById(R.id.left_message_list);
	        leftlistview.setMode(PullToRefreshBase.Mode.DISABLED);
	        leftlistview.getRefreshableView().setSelector(R.color.transparent);
	        rightlistview=(NeighbourListView)findViewById(R.id.right_message_list);
	        rightlistview.setMode(PullToRefreshBase.Mode.DISABLED);
	        rightlistview.getRefreshableView().setSelector(R.color.transparent);
	        setupListViewFooter();
	        rightsetupListViewFooter();
	        leftadapter=new MyMessageAdapter(this);
	        rightadapter=new MyMessageAdapter(this);
	        // Null when there is no cached response or it failed to parse; both lists then start
	        // empty until the network reply arrives.
	        if(messageResponse!=null){
	        	leftadapter.setList(messageResponse.getResult().getList_user_msg());
	        	rightadapter.setList(messageResponse.getResult().getList_system_msg());
	        }
	        leftlistview.setAdapter(leftadapter);
	        leftlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The click position counts header views, so they are subtracted; with one
					// header, position 1 maps to message index 0.
					int index = position-leftlistview.getRefreshableView().getHeaderViewsCount();
					// taps on the footer or before any data arrived have no message behind them
					if (messageResponse == null || index < 0 || index >= messageResponse.getResult().getList_user_msg().size()) {
						return;
					}
					// The read request is fire-and-forget: its reply is only logged, and the
					// comment screen opens without waiting for it.
					readexe(messageResponse.getResult().getList_user_msg().get(index).getMsg_id());
					Intent intent = new Intent();
					intent.setClass(MyMessageActivity.this, MessageCommentActivity.class);
					intent.putExtra("topciid",messageResponse.getResult().getList_user_msg().get(index).getTid());
				    startActivity(intent);
				}
			});
	        rightlistview.setAdapter(rightadapter);
	        rightlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			});
	        // Called before the request so each footer label already shows either the cached list
	        // or the no-feed text; isRefreshing is false here, so the loading text is not chosen.
	        notifyDataSetChanged();
	        messageexe();
	        ImageView back = (ImageView) findViewById(R.id.common_back);
	        back.setOnClickListener(this);
	        
	}
	/**
	 * Does nothing when there is no uid, so no dialog is shown and the lists keep whatever
	 * initData loaded. The uid is formatted into the GET_MY_MESSAGE URL template.
	 */
	public void messageexe(){
		 if (!StringUtil.isEmpty(ConfKeyValue.getUid())) {
             progressDialog = LblProgressDialog.show(MyMessageActivity.this, "正在获取消息", true);	 
			 executeRequest(new StringRequest(Request.Method.GET, String.format(RequestApi.GET_MY_MESSAGE, ConfKeyValue.getUid()), messageResponseListener(),
		                errorListener()){
		        });
		 }
	}
	/**
	 * Marks one message as read by formatting its id into GET_MESSAGE_READ; errors go through the
	 * same errorListener as the list request.
	 */
	public void readexe(String msgid){
		 
		 executeRequest(new StringRequest(Request.Method.GET, String.format(RequestApi.GET_MESSAGE_READ, msgid), msgResponseListener(),
	                errorListener()));
	}
	private Response.Listener<String> msgResponseListener() {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("test",response);
            }
        };
    }
	 /**
	  * The progress dialog is dismissed before parsing, so it closes even when the body is
	  * malformed or reports a failure status.
	  */
	 private Response.Listener<String> messageResponseListener() {
	        return new Response.Listener<String>() {

	            @Override
	            public void onResponse(String response) {
	                if (progressDialog != null && progressDialog.getShowsDialog()) {
	                	progressDialog.dismissAllowingStateLoss();
	                }
	                try {
	                    MyMessageResponse messages = JSONUtils.fromJson(response, new TypeToken<MyMessageResponse>() { });
	                    // Only status 0 is accepted; any other status leaves the previous list
	                    // contents and the cache unchanged.
	                    if (messages.getStatus() == 0) {
	                        messageResponse = messages;
	                        // The raw reply string is stored rather than the parsed object, so
	                        // initData can parse the same JSON on the next start; keying by uid
	                        // keeps each user's messages apart.
	                        ConfKeyValue.saveAppSet(TAG + ConfKeyValue.getUid(), response);
		        	        leftadapter.setList(messageResponse.getResult().getList_user_msg());
			        	    rightadapter.setList(messageResponse.getResult().getList_system_msg());
	                        notifyDataSetChanged();
	                        // After every accepted reply the user-message list is shown and the
	                        // system list hidden.
	                        leftlistview.setVisibility(View.VISIBLE);
	                        rightlistview.setVisibility(View.GONE);
	                    }
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        };
	    }
	 
	/**
	 * The footer's status label is the view notifyDataSetChanged uses to show the loading or empty
	 * text for the left list; the right list gets its own copy below.
	 */
	private void setupListViewFooter() {
		ViewGroup footerView = (ViewGroup) View.inflate(this, R.layout.mom_neighbour_list_footer, null);
		leftlistview.getRefreshableView().addFooterView(footerView);
        statusLabel = (TextView) footerView.findViewById(R.id.mom_footer_status_label);
    }
	
	private void rightsetupListViewFooter() {
		ViewGroup footerView = (ViewGroup) View.inflate(this, R.layout.mom_neighbour_list_footer, null);
		rightlistview.getRefreshableView().addFooterView(footerView);
		rightstatusLabel = (TextView) footerView.findViewById(R.id.mom_footer_status_label);
    }
	
	private void setUpListViewRefresh() {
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
        leftlistview.setOnRefreshListener(onRefreshListener2);
        leftlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                if (reachListBottom && scrollState == SCROLL_STATE_IDLE) {
                    if (!leftlistview.isRefreshing()) {
                    	leftlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    	leftlistview.setRefreshing();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                reachListBottom = false;
                if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1)) {
                	reachListBottom = view.getChildAt(view.getChildCount() - 1).getBottom() - view.getHeight() < 10;
                }
            }
        });
	}
	
	protected void scrollToDelayed(int postion) {
        leftlistview.postDelayed(new Runnable() {
            @Override
            public void run() {
                leftlistview.getRefreshableView().setSelection(0);
            }
        }, 100);
    }

	/**
	 * The buttons only swap their selected and normal drawables and text colours and toggle list
	 * visibility; no data is reloaded when switching tabs.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.common_back:
			this.finish();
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
		}
	}

	/**
	 * No data is fetched here: it clears fullRefresh and ends the refresh at once.
	 */
	protected void refreshFeeds() {
		fullRefresh = false;
        invokeOnRefreshComplete();
    }

    /**
     * Ends the pull-up refresh after a fixed two-second delay without loading older items.
     */
    protected void loadNextOldFeeds() {
    	leftlistview.postDelayed(new Runnable() {
    		@Override
    		public void run() {
    			invokeOnRefreshComplete();
    		}
    	}, 2000);
    }

	/**
	 * The mode is set back to DISABLED in a posted runnable rather than directly, so the list
	 * finishes its refresh-complete handling before pulling is turned off again.
	 */
	private void invokeOnRefreshComplete() {
		leftlistview.onRefreshComplete();
		notifyDataSetChanged();
		postRunnable(new Runnable() {
			@Override
			public void run() {
				leftlistview.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		});
	}
	/**
	 * Each list is handled the same way: an empty adapter shows its footer label, with the loading
	 * text while that list is refreshing and the no-feed text otherwise, and a non-empty adapter
	 * hides the label. Both labels must already exist, so the footer setup methods have to run
	 * before this is first called.
	 */
	protected void notifyDataSetChanged() {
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
	
	/**
	 * Reads the stored reply for the current uid. If it cannot be parsed, the exception is caught
	 * and messageResponse keeps its earlier value, which is null on first creation.
	 */
	private void initData(){
		try {
			messageResponse = JSONUtils.fromJson(ConfKeyValue.queryAppSet(TAG + ConfKeyValue.getUid()), new TypeToken<MyMessageResponse>() { });
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
