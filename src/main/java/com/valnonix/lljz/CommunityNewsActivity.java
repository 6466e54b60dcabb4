/*
 * Shows a paged list of news items for the user's first cached community, fetched over HTTP with
 * Volley and cached per community id in the app settings store. On creation, the cached first page
 * is parsed and shown at once. Then, if the login tag is "1" and a community id exists, page 1 is
 * requested. onResume reloads from page 1 whenever the first community's id differs from cid. The
 * response listener replaces the list on page 1 and appends on later pages, and it keeps
 * hasNextPage so a pull-up at the bottom can fetch the next page. Completion paths end in
 * invokeOnRefreshComplete, which updates the footer label and disables pulling again.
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
import com.valnonix.lljz.modle.response.NewsList;
import com.valnonix.lljz.modle.response.NewsResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.adapter.CommentNeswAdapter;
import com.valnonix.lljz.ui.widget.NeighbourListView;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.LogUtil;
import com.valnonix.lljz.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunityNewsActivity extends BaseActivity implements  AdapterView.OnItemClickListener,View.OnClickListener {
    private static final String TAG=LogUtil.makeLogTag(CommunityNewsActivity.class);
    private NeighbourListView listview;
    /**
     * Set by onScroll and read by onScrollStateChanged, which uses it to start loading the next
     * page once scrolling stops at the bottom.
     */
    private boolean reachListBottom = false;
    private TextView statusLabel;
    protected boolean fullRefresh = true;
    /**
     * 1-based page number sent with the request. A response for page 1 replaces the list and is
     * cached, while later pages are appended.
     */
    private int topicpager=1;
    /**
     * Items accumulated across pages. It is handed to the adapter, and onItemClick indexes into
     * it, so the two must hold the same rows.
     */
    private List<NewsList> newslist=new ArrayList<>();
    /**
     * Copied from the last successful response. Only the value 1 lets loadNextOldFeeds request
     * another page.
     */
    private int hasNextPage=0;
    /**
     * Last parsed response, from the cache in initNewslist or from the network in the listener.
     */
    private NewsResponse neswresponse;
    /**
     * Id of the first community in UserCache. It fills the request URL and is part of the cache
     * key.
     */
    private String cid;
    private TextView address_text;
    private CommentNeswAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_news_activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();
        initUiComponents();
    }

    private void initUiComponents() {
        listview=(NeighbourListView)findViewById(R.id.comment_news_list);
        // Pulling starts disabled. The scroll listener switches to PULL_FROM_END only when the
        // bottom is reached, so the user cannot pull by hand.
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        listview.getRefreshableView().setSelector(R.color.transparent);
        // The footer is added before setAdapter further down, which older ListView versions
        // require.
        setupListViewFooter();
        setUpListViewRefresh();
        adapter=new CommentNeswAdapter(this);
        // With no cached community, cid stays null and the cache key built from it becomes
        // TAG+"cidnull".
        if(UserCache.getInstance().getCommunity()!=null&&UserCache.getInstance().getCommunity().size()>0){
            cid=UserCache.getInstance().getCommunity().get(0).getCom_id();
        }
        // Must run after cid is set, because the cache key includes cid.
        initNewslist();
        // The cached page is shown before any network call. If it is missing or fails to parse,
        // neswresponse stays null and the list starts empty.
        if(neswresponse!=null&&neswresponse.getResult()!=null&&neswresponse.getResult().getList()!=null&&neswresponse.getResult().getList().size()>0) {
            adapter.setNewslist(neswresponse.getResult().getList());
            // Copied into newslist as well, so clicks on the cached rows resolve to the same
            // items.
            newslist.addAll(neswresponse.getResult().getList());
        }
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        ImageView  back=(ImageView)findViewById(R.id.common_title_back);
        back.setOnClickListener(this);
        address_text=(TextView)findViewById(R.id.address_text);
        RelativeLayout addressview=(RelativeLayout)findViewById(R.id.faclition__address_view);
        addressview.setOnClickListener(this);
        // The network load runs only when the login tag is "1" and cid is non-empty. Otherwise
        // only cached data is shown.
        if("1".equals(ConfKeyValue.getLoginTag())) {
            if(!StringUtil.isEmpty(UserCache.getInstance().getCommunitName())){
                address_text.setText(UserCache.getInstance().getCommunitName());
            }
            if(!StringUtil.isEmpty(cid)) {
                newsexe();
            }
        }

    }

    private void initNewslist() {
        try {
            // Parse errors are caught below, leaving neswresponse null.
            neswresponse= JSONUtils.fromJson(ConfKeyValue.queryAppSet(TAG+"cid"+cid), new TypeToken<NewsResponse>() {
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if("1".equals(ConfKeyValue.getLoginTag())) {
            if (UserCache.getInstance().getCommunitName() != null) {
                address_text.setText(UserCache.getInstance().getCommunitName());
                // Reloads from page 1 when the first community's id no longer matches cid. When
                // onCreate already set the same cid, no second request is sent.
                if(cid==null||!cid.equals(UserCache.getInstance().getCommunity().get(0).getCom_id())){
                    cid=UserCache.getInstance().getCommunity().get(0).getCom_id();
                    topicpager = 1;
                    newsexe();
                }
            }
        }
    }


    public void newsexe(){
        // GET_NEWLIST is filled with cid then the page number, for example cid "12" and page 2.
        executeRequest(new StringRequest(Request.Method.GET, String.format(RequestApi.GET_NEWLIST,cid,topicpager),newsResponseListener(),errorListener()));
    }

    private Response.Listener<String> newsResponseListener(){
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtil.LOGV(TAG, s);
                try {
                   neswresponse = JSONUtils.fromJson(s, new TypeToken<NewsResponse>() {
                    });
                    // Status 0 counts as success. Any other status only ends the refresh and keeps
                    // the current rows.
                    if (neswresponse.getStatus() == 0) {
                        if (topicpager == 1) {
                            // Caches the raw page-1 body under the same key initNewslist reads,
                            // then clears the list so page 1 replaces rather than appends.
                            ConfKeyValue.saveAppSet(TAG+"cid"+cid, s);
                            if (newslist != null) {
                                newslist.clear();
                            }
                        }
                        hasNextPage = neswresponse.getResult().getHasNextPage();
                        if (neswresponse.getResult() != null && neswresponse.getResult().getList() != null && neswresponse.getResult().getList().size() > 0) {
                            // Appends the page, so 10 rows plus a 10-row page 2 gives 20.
                            newslist.addAll(neswresponse.getResult().getList());
                            adapter.setNewslist(newslist);
                            invokeOnRefreshComplete();
                        } else {
                            // An empty page still rebinds the adapter, so a cleared list shows the
                            // no-feed label.
                            adapter.setNewslist(newslist);
                            invokeOnRefreshComplete();
                        }
                    } else {
                        invokeOnRefreshComplete();
                    }
                }catch (Exception e){
                    // Any exception, such as malformed JSON, empties the list and updates the
                    // footer label.
                    newslist.clear();
                    adapter.setNewslist(newslist);
                    notifyDataSetChanged();

                    e.printStackTrace();
                }
            }
        };
    }

    private void setupListViewFooter() {
        ViewGroup footerView = (ViewGroup) View.inflate(this, R.layout.mom_neighbour_list_footer, null);
        listview.getRefreshableView().addFooterView(footerView);
        // This label is what notifyDataSetChanged shows or hides.
        statusLabel = (TextView) footerView.findViewById(R.id.mom_footer_status_label);
    }

    private void setUpListViewRefresh() {
        PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull-down path waits 100 ms, then only completes the refresh through
                // refreshFeeds.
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

        listview.setOnRefreshListener(onRefreshListener2);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only once the list rests at the bottom and no refresh is running.
                // setRefreshing then triggers onPullUpToRefresh, which calls loadNextOldFeeds, and
                // the isRefreshing check stops repeat requests while one is in flight.
                if (reachListBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && !listview.isRefreshing()) {
                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    listview.setRefreshing();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Detect reach bottom
                reachListBottom = false;
                // The row count includes the footer. With first 15, visible 5 and total 21, 20 >=
                // 20 holds, and then the last child's bottom must be within 10 px of the list
                // height.
                if (totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                    int lastChildBottom = view.getChildAt(view.getChildCount() - 1).getBottom();
                    reachListBottom = lastChildBottom - view.getHeight() < 10 ? true : false;
                }
            }
        });
    }

    protected void scrollToDelayed(final int postion) {
        listview.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Scrolls the inner list to its first row after 100 ms.
                listview.getRefreshableView().setSelection(0);
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_title_back:
                finish();
                break;
            case R.id.faclition__address_view:
                Intent intent=new Intent();
                if("1".equals(ConfKeyValue.getLoginTag())) {
                    intent.setClass(this,MyAddressActivity.class);
                    // Passes "type" as "1" to the address screen.
                    intent.putExtra("type","1");
                } else{
                    intent.setClass(this,OrdinaryLoginActivity.class);
                }
                startActivity(intent);
                break;
        }
    }

    protected void refreshFeeds() {
        // Only ends the pull-down state and refreshes the label.
        fullRefresh = false;
        invokeOnRefreshComplete();
    }

    protected void loadNextOldFeeds() {
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With another page available, it advances topicpager and requests that page.
                // Otherwise it stops the spinner.
                if(hasNextPage==1){
                    topicpager++;
                    newsexe();
                } else {
                    invokeOnRefreshComplete();
                }
            }
        }, 100);
    }
    private void invokeOnRefreshComplete() {
        listview.onRefreshComplete();
        notifyDataSetChanged();
        // The mode reset is posted so it runs after onRefreshComplete has been handled.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                listview.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        });
    }

    protected void notifyDataSetChanged() {
        // With no rows, the footer reads as loading while a refresh runs and as no-feed otherwise.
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
        // Positions count the list's header views, so they are subtracted to get the index into
        // newslist.
        int index = position-listview.getRefreshableView().getHeaderViewsCount();
        // the footer row has no news behind it
        if (index < 0 || index >= newslist.size()) {
            return;
        }
        Intent newsdetail=new Intent();
        newsdetail.setClass(this, AdvActivity.class);
        // The detail screen gets a news URL built from the item's id, plus the item's title.
        newsdetail.putExtra("url", "https://app.neighborhood.example/api/v1/steward/news?nid="+newslist.get(index).getId());
        newsdetail.putExtra("title",newslist.get(index).getTitle());
        startActivity(newsdetail);
    }

}
