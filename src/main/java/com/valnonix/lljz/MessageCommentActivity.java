/*
 * Shows one message topic with its paged comment list, and lets the user comment, reply to a
 * comment, report a comment and praise the topic. On creation it reads the last saved topic and
 * first comment page from ConfKeyValue, keyed by the topic id from the intent, and renders them at
 * once. It then fetches fresh copies with Volley GET requests. Comment pages are counted by
 * topicpager, and the next page loads only while the server reports hasNextPage as 1. Loading
 * starts on its own when the list is scrolled to the bottom. Comments, replies and praises are all
 * sent through the same POST in replyexe, and a successful post reloads page 1.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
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
import com.valnonix.lljz.modle.response.MessageTopicResponse;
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

/**
 * Implements CommentCallback so that the report and reply actions on each adapter row come back
 * here with a row position.
 */
public class MessageCommentActivity extends BaseActivity implements View.OnClickListener,CommentAdapter.CommentCallback{

	 /**
	  * Intent extra key; its value becomes mtid, which is part of every request URL and both cache
	  * keys.
	  */
	 public static final String TOPICID = "topciid";

	 private static final String TAG = LogUtil.makeLogTag(MessageCommentActivity.class);

	/**
	 * Written by onScroll on every scroll event and read by onScrollStateChanged when scrolling
	 * stops.
	 */
	private boolean reachListBottom = false;
	
	/**
	 * One-based comment page sent in the list URL; a page-1 response replaces the list and is
	 * cached, while later pages are appended.
	 */
	private int topicpager = 1;
	
	protected boolean fullRefresh = true;
	
	private ImageLoader mImageLoader;
	
    private NeighbourListView momlistview;

    private TextView statusLabel;
    
    private  CommentAdapter adapter;
    
    private  RelativeLayout edit_view;
    
    private  View headerView;
    
    private TextView name;
    
    private TextView time;
    
    private TextView content;
    
    private TextView report;
  
    private TextView praise;
    
    private EditText mcommentEdit;
    
    private String mtid;
    
    /**
     * Target comment for the next send; "0" means the topic itself. replyCallback sets it to a
     * comment's rid, and a successful post resets it.
     */
    private String mreplyrid="0";
	
    private CommentResponse comment;

    private MessageTopicResponse topicresponse;
    
    private BezelImageView headerImage;
    
    private ImageView body;
    
    /**
     * Copied from each successful list response; loadNextOldFeeds fetches another page only when
     * it is 1.
     */
    private int hasNextPage;
    
    /**
     * Comments from every loaded page in display order; adapter callback positions index into this
     * list, so it must hold the same items the adapter shows.
     */
    private List<CommentList>  commentlsit = new ArrayList<CommentList>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();  // 隐藏标题栏
        // Read before initUiComponents because the cache keys and request URLs all depend on it.
        mtid = getIntent().getStringExtra(TOPICID);
        initUiComponents();
        
	}
	




	/**
	 * Order matters: initComment fills the cached fields that the header and adapter setup read,
	 * and the header and footer are added before setAdapter.
	 */
	private void initUiComponents() {
		mImageLoader  = new ImageLoader(this);
		momlistview = (NeighbourListView)findViewById(R.id.body_feeds_list);
		// Pull gestures start disabled; the scroll listener switches to PULL_FROM_END only when
		// the list reaches its bottom.
		momlistview.setMode(PullToRefreshBase.Mode.DISABLED);
        momlistview.getRefreshableView().setSelector(R.color.transparent);
        edit_view = (RelativeLayout)findViewById(R.id.edit_view);
        // The input row stays hidden until a topic is known, from the cache or from the network,
        // because sending needs the topic's tid.
        edit_view.setVisibility(View.GONE);
        initComment();
        setUpListViewHeaderView();
        setupListViewFooter();
        setUpListViewRefresh();
        
        ImageView back = (ImageView)findViewById(R.id.comment_back);
        back.setOnClickListener(this);
        
        mcommentEdit = (EditText)findViewById(R.id.edit_comment);
        Button send = (Button)findViewById(R.id.emoji_imageview);
        send.setOnClickListener(this);
        
        adapter = new CommentAdapter(this);
        adapter.setCallback(this);
        // Seeds both the adapter and commentlsit from the cached first page, so something shows
        // before the network answers.
        if(comment != null && comment.getResult() !=null && comment.getResult().getList() != null && comment.getResult().getList().size() > 0){
        	adapter.setCommentlsit(comment.getResult().getList());
        	commentlsit.addAll(comment.getResult().getList());
        }
        momlistview.setAdapter(adapter);
        // Fetches page 1; a successful response clears the seeded items and replaces them with
        // fresh ones.
        commentexe();
        
	}



    /**
     * Uses the same keys the response listeners write, "tid"+mtid and TAG+"topic"+mtid. A parse
     * exception is only printed, so the screen then relies on the network requests.
     */
    private void initComment() {
        try {
        	comment = JSONUtils.fromJson(ConfKeyValue.queryAppSet("tid"+mtid), new TypeToken<CommentResponse>(){});
        	topicresponse=JSONUtils.fromJson(ConfKeyValue.queryAppSet(TAG+"topic"+mtid), new TypeToken<MessageTopicResponse>(){});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    
    public void  commentexe() {
    	// The URL template takes the topic id and page, so topicpager must already hold the wanted
    	// page; after one pull-up it is 2.
    	executeRequest(new StringRequest(Request.Method.GET, String.format(RequestApi.GET_COMMENT_LIST, mtid,topicpager), ListResponseListener(), errorListener()));
    }
    
    public void  topictexe() {
    	executeRequest(new StringRequest(Request.Method.GET, String.format(RequestApi.GET_MESSAGE_TOPIC, mtid), topicResponseListener(), errorListener()));
    }
    
    
    
    
    
    
    /**
     * Needs a logged-in uid, because the report URL carries both the comment rid and the
     * reporter's uid; otherwise a toast asks the user to log in.
     */
    public void  reportexe(String rid) {
    	if(!StringUtil.isEmpty(UserCache.getInstance().getUid())){
    		executeRequest(new StringRequest(Request.Method.GET, String.format(RequestApi.GET_COMMENT_REPORT, rid,UserCache.getInstance().getUid()), reportListener(), errorListener()));
    	}else{
    		ToastUtil.showLongToast(activity,"请先登录");
    	}
    }

    

    private Response.Listener<String> ListResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.LOGV(TAG, response);
                try {
                    comment = JSONUtils.fromJson(response, new TypeToken<CommentResponse>(){});
                    if(comment.getStatus() == 0){
                    	// Page 1 means a full reload: the raw JSON is saved as the new cache and
                    	// earlier items are dropped before appending.
                    	if(topicpager==1){
                    		ConfKeyValue.saveAppSet(("tid"+mtid), response);
                    		if(commentlsit != null){
                    	         commentlsit.clear();
                    	        }
                    	}
                    	if(comment.getResult()!=null){
                    		// Kept from the latest response only, so the last page fetched decides
                    		// whether pull-up continues.
                    		hasNextPage = comment.getResult().getHasNextPage();
                    	}
                    	if(comment.getResult()!=null && comment.getResult().getList()!=null&& comment.getResult().getList().size()>0){
                    		// Appends to the running list. For example, two pages of 10 comments
                    		// each give 20 rows.
                    		commentlsit.addAll(comment.getResult().getList());
                    		adapter.setCommentlsit(commentlsit);
                    	}
                    	// Called on both status branches, so the refresh indicator stops even when
                    	// the server reports an error.
                    	invokeOnRefreshComplete();
                    }else{
                    	invokeOnRefreshComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
    
    private Response.Listener<String> topicResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.LOGV(TAG, response);
                try {
                    topicresponse = JSONUtils.fromJson(response, new TypeToken<MessageTopicResponse>(){});
                    if(topicresponse.getStatus() == 0){
                		// Caches the raw topic JSON for the next visit, then reveals the header
                		// fields and input row that setUpListViewHeaderView may have hidden.
                		ConfKeyValue.saveAppSet(TAG+"topic"+mtid, response);
                    	edit_view.setVisibility(View.VISIBLE);
                    	report.setVisibility(View.VISIBLE);
                    	praise.setVisibility(View.VISIBLE);
                    	name.setVisibility(View.VISIBLE);
                    	time.setVisibility(View.VISIBLE);
                    	content.setVisibility(View.VISIBLE);
                    	
                    	if(!StringUtil.isEmpty(topicresponse.getResult().getUser_info().getHeader())){
                    		mImageLoader.loadImage(topicresponse.getResult().getUser_info().getHeader(),headerImage,R.drawable.person_image_empty);
                    	}
                    	name.setText(topicresponse.getResult().getUser_info().getNickname());
                    	// ctime is in seconds and the formatter takes milliseconds. For example,
                    	// "60" becomes 60000.
                    	time.setText(TimeUtil.getTimeShowString(Long.valueOf(topicresponse.getResult().getCtime()) * 1000, true));
                    	content.setText(topicresponse.getResult().getContent());
                    	praise.setText(topicresponse.getResult().getPraise_num());
                    	// A login tag of "1" marks a logged-in user; only then is the local praise
                    	// table checked to show the pressed praise icon.
                    	if ("1".equals(ConfKeyValue.getLoginTag())) {
                            if (PraiseModle.querUidAndTidWithStatue(MessageCommentActivity.this,UserCache.getInstance().getUserinfo().getUid(),topicresponse.getResult().getTid())){
                                Drawable drawable= getResources().getDrawable(R.drawable.praise_press);
                                // setCompoundDrawables draws with the drawable's own bounds, so
                                // without setBounds the icon would have zero size and not appear.
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                praise.setCompoundDrawables(drawable, null, null, null);
                            }
                        }               	
                    	if(!StringUtil.isEmpty(topicresponse.getResult().getRec_image())){
                    		mImageLoader.loadImage(topicresponse.getResult().getRec_image(),body,-1);
                    	}
                    	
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
                    BaseResponse baseresponse = JSONUtils.fromJson(response, new TypeToken<BaseResponse>(){});
                    // Status 0 shows a success toast and any other status a failure toast; a parse
                    // exception only prints.
                    if(baseresponse.getStatus() == 0){
                    	ToastUtil.showLongToast(activity,"举报成功");
                    }else{
                    	 ToastUtil.showLongToast(activity,"举报失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
    
    
    

    /**
     * Builds the topic header row. It is called before momlistview.setAdapter, as older ListView
     * versions require for addHeaderView.
     */
    private void setUpListViewHeaderView() {
    	headerView = LayoutInflater.from(this).inflate(R.layout.comment_body_list_head, null);
    	headerImage = (BezelImageView)headerView.findViewById(R.id.body_head_headimage);
    	headerImage.setOnClickListener(this);
    	name = (TextView)headerView.findViewById(R.id.body_head_item_name);
    	time = (TextView)headerView.findViewById(R.id.body_head_time);
    	content = (TextView)headerView.findViewById(R.id.body_head_content);
    	report = (TextView)headerView.findViewById(R.id.body_head_report);
    	report.setOnClickListener(this);
    	praise = (TextView)headerView.findViewById(R.id.body_head_praise);
    	praise.setOnClickListener(this);
    	momlistview.getRefreshableView().addHeaderView(headerView);
    	body = (ImageView)headerView.findViewById(R.id.body_image);
    	// With a cached topic the header is filled at once; otherwise its text fields stay hidden
    	// until topicResponseListener shows them.
    	if(topicresponse != null && topicresponse.getResult() != null  ){
        	edit_view.setVisibility(View.VISIBLE);
        	if(!StringUtil.isEmpty(topicresponse.getResult().getUser_info().getHeader())){
        		mImageLoader.loadImage(topicresponse.getResult().getUser_info().getHeader(),headerImage,R.drawable.person_image_empty);
        	}
        	name.setText(topicresponse.getResult().getUser_info().getNickname());
        	time.setText(TimeUtil.getTimeShowString(Long.valueOf(topicresponse.getResult().getCtime()) * 1000, true));
        	content.setText(topicresponse.getResult().getContent());
        	praise.setText(topicresponse.getResult().getPraise_num());
        	if ("1".equals(ConfKeyValue.getLoginTag())) {
                if (PraiseModle.querUidAndTidWithStatue(MessageCommentActivity.this,UserCache.getInstance().getUserinfo().getUid(),topicresponse.getResult().getTid()))
                {
                    Drawable drawable= getResources().getDrawable(R.drawable.praise_press);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    praise.setCompoundDrawables(drawable, null, null, null);
                }
            }             		
    		if(!StringUtil.isEmpty(topicresponse.getResult().getRec_image())){
    			mImageLoader.loadImage(topicresponse.getResult().getRec_image(),body,-1);
    		}
        }else{
        	report.setVisibility(View.GONE);
        	praise.setVisibility(View.GONE);
        	name.setVisibility(View.GONE);
        	time.setVisibility(View.GONE);
        	content.setVisibility(View.GONE);
        }
    	// Always requests the topic, even when cached, so the header and praise count are
    	// refreshed.
    	topictexe();
    	
    }
    

    private void setupListViewFooter() {
        ViewGroup footerView = (ViewGroup) View.inflate(this, R.layout.mom_neighbour_list_footer, null);
        // The footer holds statusLabel, which notifyDataSetChanged uses to show loading or empty
        // text.
        momlistview.getRefreshableView().addFooterView(footerView);
        statusLabel = (TextView) footerView.findViewById(R.id.mom_footer_status_label);
    }
    
    

    private void setUpListViewRefresh() {
        PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down only ends the refresh after 100 ms through refreshFeeds; it does not
                // request data again.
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
                // Runs only once scrolling has stopped at the bottom and no refresh is already
                // running. It enables pull-from-end and starts refreshing, so the pull-up handler
                // loads the next page.
                if (reachListBottom && scrollState == SCROLL_STATE_IDLE && !momlistview.isRefreshing()) {
                    momlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    momlistview.setRefreshing();
                }
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem,
                                 int visibleItemCount,
                                 int totalItemCount) {
                // Reset on every call so that scrolling back up clears the flag. For example, with
                // 12 rows (header and footer included), first visible 5 and 6 visible gives 11 >=
                // 11. A last-child bottom of 805 in an 800-pixel list then gives 5 < 10, which is
                // true.
                reachListBottom = false;
                if (totalItemCount > 0) {
                        // near the end: the last child's bottom is within 10px of the list's bottom
                        if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                            int lastChildBottom = view.getChildAt(view.getChildCount() - 1).getBottom();
                            reachListBottom = lastChildBottom - view.getHeight() < 10;
                        }
                    }
                }
        });
    }

    protected void scrollToDelayed(final int postion) {
        // Posting to the list with a 100 ms delay lets pending layout finish before it selects the
        // first row.
        momlistview.postDelayed(new Runnable() {
            @Override
            public void run() {
            	(momlistview.getRefreshableView()).setSelection(0);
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
			if(!StringUtil.isEmpty(mcommentEdit.getText().toString())){
				// Sends a plain comment with zan "0", aimed at the topic or at the comment chosen
				// by replyCallback; empty text is ignored.
				replyexe(topicresponse.getResult().getTid(),mcommentEdit.getText().toString(),"0",mreplyrid);
			}
			break;
		case R.id.body_head_praise:
			if(!StringUtil.isEmpty(UserCache.getInstance().getUid())){
				parise();
			}else{
				ToastUtil.showLongToast(activity,"请先登录");
			}
			
			break;
		default:
			break;
		}
		
	}
	
	
	
	/**
	 * Sends a form POST whose fields come from getParams when Volley builds the body; praises use
	 * this same call with zan "1" and empty content.
	 */
	public void  replyexe(final String tid , final String content,final String zan,final String rid) {
		if(!StringUtil.isEmpty(UserCache.getInstance().getUid())){
			executeRequest(new StringRequest(
					Request.Method.POST,
					RequestApi.POST_REPLY, replyResponseListener(),
					errorListener()) {
				@Override
				protected Map<String, String> getParams() {
					return new ApiParams()
		             .with("tid", tid)
		             .with("uid", UserCache.getInstance().getUid())
		             .with("content", content)
		             .with("zan", zan)
		             .with("rid", rid);
				}});
		}else{
			ToastUtil.showLongToast(activity,"请先登录");
		}
       
    }
    
    

    private Response.Listener<String> replyResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            	 try {
            		 BaseResponse baseresponse = JSONUtils.fromJson(response, new TypeToken<BaseResponse>(){});
            		 if(baseresponse.getStatus() == 0){
            			 // Resets to page 1 so that commentexe replaces the list, which then
            			 // includes the new post. It also clears the input and sends later posts
            			 // to the topic again.
            			 topicpager = 1;
            			 commentexe();
            			 mcommentEdit.setHint("");
        				 mcommentEdit.setText("");
            			 mreplyrid = "0";
            		 }else{
            			 // The server's error text is shown as it is.
            			 ToastUtil.showLongToast(activity,baseresponse.getError_msg());
            		 }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
            }
        };
    }

    

    /**
     * Only stops the refresh indicator and updates the status label.
     */
    protected void refreshFeeds() {
        fullRefresh = false;
        invokeOnRefreshComplete();
       
    }

    protected void loadNextOldFeeds() {
        momlistview.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// Only a value of 1 fetches the next page.
            	if(hasNextPage == 1){
            		// The page is increased before commentexe because the URL is formatted from
            		// topicpager. With no further pages the refresh ends at once, so the indicator
            		// does not keep spinning.
            		topicpager++;
            		commentexe();
            	}else{
            		invokeOnRefreshComplete();
            	}
            }
        }, 100);
    }
    

    /**
     * Called after every list response and every refresh. It ends the indicator, updates the
     * footer label and adapter, then returns the mode to DISABLED through postRunnable, so only
     * the bottom-scroll check enables pull-up again.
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
        // An empty adapter shows loading text while a refresh runs and no-feed text otherwise; a
        // non-empty adapter hides the label.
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
	public void reportCallback(int postion) {
		// postion indexes commentlsit, which holds the same items the adapter is showing.
		reportexe(commentlsit.get(postion).getRid());
		
	}



	@Override
	public void replyCallback(int postion) {

		// Focuses the input row and opens the soft keyboard so the user can type the reply
		// straight away.
		mcommentEdit.setFocusable(true);
		mcommentEdit.setFocusableInTouchMode(true);
		mcommentEdit.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mcommentEdit, 0);
		// The hint shows the reply target's nickname, and the saved rid makes the next send a
		// reply to that comment.
		mcommentEdit.setHint("回复"+commentlsit.get(postion).getUser_info().getNickname()+":");
		mreplyrid = commentlsit.get(postion).getRid();
	}
	
	
	/**
	 * Checks the network first, then the local praise table, so the same user can praise a topic
	 * only once from this device.
	 */
	private void parise() {
        if (NetworkUtil.isNetAvailable(this)) {
            if (!PraiseModle.querUidAndTidWithStatue(this, UserCache.getInstance().getUserinfo().getUid(), topicresponse.getResult().getTid())){
            	// The local record is written before the request, and the count rises in place
            	// without waiting for the server. For example, a praise_num of "7" shows 8.
            	PraiseModle.insertPraiseInfo(this, UserCache.getInstance().getUserinfo().getUid(),topicresponse.getResult().getTid(), "1");
            	// A successful response goes through replyResponseListener, which also reloads
            	// comment page 1.
            	replyexe(topicresponse.getResult().getTid(),"","1",mreplyrid);
        		int num = Integer.valueOf(topicresponse.getResult().getPraise_num());
                Drawable drawable= this.getResources().getDrawable(R.drawable.praise_press);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                praise.setCompoundDrawables(drawable, null, null, null);
                praise.setText((num+1)+"");
            } else {
                // Already praised by this user, so no request is sent.
                ToastUtil.showLongToast(this, "您已赞");
            }
        } else {
            ToastUtil.showToast(this, "无网络");
        }
    }
	
}
