/*
 * Shows the signed-in user's reservations in two lists on one screen, and two buttons switch
 * between them: the left list holds not-confirmed entries and the right list holds confirmed ones.
 * On create, initData loads the last saved JSON response for this user so the lists can fill at
 * once. initUiComponents then builds both lists with footers and adapters, and orderexe asks the
 * server for fresh data. A status-0 reply replaces myresponse, is saved back under the same key
 * and is pushed into both adapters, while notifyDataSetChanged keeps each footer label in step
 * with whether its adapter is empty. Tapping an item opens AdvActivity with that entry's merchant
 * URL.
 */
package com.valnonix.lljz;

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
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.modle.response.MyReservationResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.adapter.MyReservationAdapter;
import com.valnonix.lljz.ui.widget.LblProgressDialog;
import com.valnonix.lljz.ui.widget.NeighbourListView;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.valnonix.lljz.ui.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.LogUtil;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.ToastUtil;

/**
 * 我的预约
 */
public class MyReservationActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
    /**
     * Besides logging, TAG is the prefix of the cache key TAG + uid, so each user has a separate
     * saved response.
     */
    private static final String TAG = LogUtil.makeLogTag(MyReservationActivity.class);

    private TextView statusLabel;
    private TextView rightstatusLabel;
    private NeighbourListView leftlistview;
    private NeighbourListView rightlistview;
    private MyReservationAdapter leftadapter;
    private MyReservationAdapter rightadapter;
    private LblProgressDialog progressDialog;
    private Button leftbtn;
    private Button rightbtn;
    /**
     * Latest parsed response, from the cache or the server. The item-click handlers index into its
     * two lists, so it has to match what the adapters show. It stays null until one of those
     * sources supplies data.
     */
    private MyReservationResponse myresponse;

    /**
     * Set to false by refreshFeeds.
     */
    protected boolean fullRefresh = true;
    /**
     * Shared by both lists' scroll listeners. onScroll recomputes it on every scroll event, and
     * onScrollStateChanged reads it when scrolling stops to decide whether to start a
     * pull-from-end refresh.
     */
    private boolean reachListBottom = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_reservation_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();
        overridePendingTransition(0, 0);

        // Order matters: cached data must be loaded before the adapters are built so they can be
        // seeded from it. The request comes last because its listener writes into adapters and
        // list views that initUiComponents creates.
        initData();
        initUiComponents();
        orderexe();
    }

    private void initData() {
        // If reading or parsing the cached JSON throws, the exception is printed and myresponse
        // keeps its previous value, which is null on a first create, so the lists start empty.
        try {
            myresponse = JSONUtils.fromJson(ConfKeyValue.queryAppSet(TAG + ConfKeyValue.getUid()),
                    new TypeToken<MyReservationResponse>() {});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void orderexe() {
        // The request is sent only when a uid is stored; otherwise no dialog appears and any
        // cached data stays on screen.
        if (!StringUtil.isEmpty(ConfKeyValue.getUid())) {
            // This dialog is dismissed by either the success listener or errorListener, whichever
            // runs.
            progressDialog = LblProgressDialog.show(this, "正在获取预约", true);

            // The uid is formatted into the GET_MYORDER URL template.
            executeRequest(new StringRequest(Request.Method.GET, String.format(
                    RequestApi.GET_MYORDER, ConfKeyValue.getUid()),
                    orderResponseListener(), errorListener()) {});
        }
    }

    private Listener<String> orderResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null && progressDialog.getShowsDialog()) {
                    // Allowing state loss lets the dismissal go through even if the reply arrives
                    // after the activity has saved its state.
                    progressDialog.dismissAllowingStateLoss();
                }
                try {
                    MyReservationResponse orders = JSONUtils.fromJson(response, new TypeToken<MyReservationResponse>() {});
                    // Status 0 means success. Only then is the raw response string stored as the
                    // new cache, so a failed reply never overwrites good cached data. Any other
                    // status shows a toast and leaves the current lists as they are.
                    if (orders.getStatus() == 0) {
                        myresponse = orders;
                        ConfKeyValue.saveAppSet(TAG + ConfKeyValue.getUid(), response);
                        leftadapter.setList(myresponse.getResult().getList_not_confirm());
                        rightadapter.setList(myresponse.getResult().getList_confirm());
                        notifyDataSetChanged();
                        // After every successful load the view resets to the not-confirmed list,
                        // whichever tab was showing before.
                        leftlistview.setVisibility(View.VISIBLE);
                        rightlistview.setVisibility(View.GONE);
                    } else
                        ToastUtil.showLongToast(MyReservationActivity.this, "无记录");
                } catch (Exception e) {
                    // Reached when parsing fails or when the reply lacks the expected result, for
                    // example a null pointer while reading its lists.
                    ToastUtil.showLongToast(MyReservationActivity.this, "获取记录失败");
                    e.printStackTrace();
                }
            }
        };
    }

    private void initUiComponents() {
        leftbtn = (Button) findViewById(R.id.left_btn);
        leftbtn.setText("预约中");
        leftbtn.setOnClickListener(this);
        rightbtn = (Button) findViewById(R.id.right_btn);
        rightbtn.setText("已完成");
        rightbtn.setOnClickListener(this);

        leftlistview = (NeighbourListView) findViewById(R.id.left_message_list);
        // Both lists start with pulling disabled; only the scroll listeners in
        // setUpListViewRefresh switch a list to PULL_FROM_END.
        leftlistview.setMode(Mode.DISABLED);
        leftlistview.getRefreshableView().setSelector(R.color.transparent);
        rightlistview = (NeighbourListView) findViewById(R.id.right_message_list);
        rightlistview.setMode(Mode.DISABLED);
        rightlistview.getRefreshableView().setSelector(R.color.transparent);
        // Footers are added before setAdapter, as ListView requires on older platforms. They also
        // create statusLabel and rightstatusLabel, which notifyDataSetChanged at the end of this
        // method uses.
        setupListViewFooter();
        rightsetupListViewFooter();
        leftadapter = new MyReservationAdapter(this);
        rightadapter = new MyReservationAdapter(this);
        // Cached data, if any, fills both adapters before the network reply arrives.
        if (myresponse != null) {
            leftadapter.setList(myresponse.getResult().getList_not_confirm());
            rightadapter.setList(myresponse.getResult().getList_confirm());
        }
        leftlistview.setAdapter(leftadapter);
        leftlistview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so the header count is subtracted. With
                // one header, a tap at position 3 maps to index 2.
                int index = position - leftlistview.getRefreshableView().getHeaderViewsCount();
                // taps on the footer or before any data arrived have no reservation behind them
                if (myresponse == null || index < 0 || index >= myresponse.getResult().getList_not_confirm().size()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(MyReservationActivity.this, AdvActivity.class);
                // The lookup goes into myresponse rather than the adapter; both are set from the
                // same response on every path, so the indexes line up.
                intent.putExtra("url", myresponse.getResult().getList_not_confirm()
                        .get(index).getMerchant_url());
                intent.putExtra("title", "预约");
                startActivity(intent);
            }
        });
        rightlistview.setAdapter(rightadapter);
        rightlistview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - rightlistview.getRefreshableView().getHeaderViewsCount();
                // The same guard as the left list, checked against the confirmed entries.
                if (myresponse == null || index < 0 || index >= myresponse.getResult().getList_confirm().size()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(MyReservationActivity.this, AdvActivity.class);
                intent.putExtra("url", myresponse.getResult().getList_confirm()
                        .get(index).getMerchant_url());
                intent.putExtra("title", "预约");
                startActivity(intent);
            }
        });
        // Sets the footer labels for the initial contents, which may come from the cache or be
        // empty.
        notifyDataSetChanged();

        ImageView back = (ImageView) findViewById(R.id.common_back);
        back.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void setupListViewFooter() {
        // The footer shows a loading or no-records message while its list has no rows.
        ViewGroup footerView = (ViewGroup) View.inflate(this, R.layout.mom_neighbour_list_footer, null);
        leftlistview.getRefreshableView().addFooterView(footerView);
        statusLabel = (TextView) footerView.findViewById(R.id.mom_footer_status_label);
    }

    private void rightsetupListViewFooter() {
        ViewGroup footerView = (ViewGroup) View.inflate(this, R.layout.mom_neighbour_list_footer, null);
        rightlistview.getRefreshableView().addFooterView(footerView);
        rightstatusLabel = (TextView) footerView.findViewById(R.id.mom_footer_status_label);
    }

    /**
     * Wires both lists to one refresh listener. Pulling down calls refreshFeeds after 100 ms, and
     * pulling up calls loadNextOldFeeds.
     */
    private void setUpListViewRefresh() {
        OnRefreshListener2<ListView> onRefreshListener2 = new OnRefreshListener2<ListView>() {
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
        rightlistview.setOnRefreshListener(onRefreshListener2);
        leftlistview.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A refresh starts only when scrolling has come to rest at the bottom and none is
                // running. Switching to PULL_FROM_END before setRefreshing makes it a pull-up,
                // which leads to loadNextOldFeeds.
                if (reachListBottom && scrollState == OnScrollListener.SCROLL_STATE_IDLE
                        && !leftlistview.isRefreshing()) {
                    leftlistview.setMode(Mode.PULL_FROM_END);
                    leftlistview.setRefreshing();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                reachListBottom = false;
                if (totalItemCount > 0) {
                    // Example: 12 rows with the footer, first visible 4 and 7 visible gives 11 >=
                    // 11. The last child's bottom is then checked, and it counts as the bottom
                    // when it lies within 10 pixels below the list's height.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                        reachListBottom = (view.getChildAt(view.getChildCount() - 1).getBottom() - view.getHeight() < 10);
                    }
                }
            }
        });
        rightlistview.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (reachListBottom && scrollState == OnScrollListener.SCROLL_STATE_IDLE
                        && !rightlistview.isRefreshing()) {
                    rightlistview.setMode(Mode.PULL_FROM_END);
                    rightlistview.setRefreshing();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // reachListBottom is the same flag the left list uses, so whichever list scrolled
                // last sets it.
                reachListBottom = false;
                if (totalItemCount > 0) {
                    if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                        reachListBottom = (view.getChildAt(view.getChildCount() - 1).getBottom() - view.getHeight() < 10);
                    }
                }
            }
        });
    }

    /**
     * Posts a jump to row 0 of the left list, 100 ms later.
     */
    protected void scrollToDelayed(final int postion) {
        leftlistview.postDelayed(new Runnable() {
            @Override
            public void run() {
                leftlistview.getRefreshableView().setSelection(0);
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        // Each tab button swaps the selected and normal drawables and the text colours, then shows
        // its own list and hides the other. Both lists keep their data; only visibility changes.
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
        }
    }

    /**
     * No request is made here: the flag is cleared and the refresh is ended at once.
     */
    protected void refreshFeeds() {
        fullRefresh = false;
        invokeOnRefreshComplete();
    }

    protected void loadNextOldFeeds() {
        // Ends the pull-up refresh after 2 seconds without adding any rows.
        leftlistview.postDelayed(new Runnable() {
            @Override
            public void run() {
                invokeOnRefreshComplete();
            }
        }, 2000);
    }

    private void invokeOnRefreshComplete() {
        // Only the left list is completed and reset.
        leftlistview.onRefreshComplete();
        notifyDataSetChanged();
        // The mode reset is posted so it runs after onRefreshComplete has been handled, which
        // returns the list to the non-pullable state it started in.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                leftlistview.setMode(Mode.DISABLED);
            }
        });
    }

    /**
     * For each list: when its adapter is empty, the footer label appears with loading text during
     * a refresh and no-records text otherwise. When the adapter has rows, the label is hidden. The
     * adapter is then notified so the rows redraw.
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

    @Override
    protected ErrorListener errorListener() {
        return new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is closed and a toast shown, and the lists keep
                // whatever cached contents they have.
                if (progressDialog != null && progressDialog.getShowsDialog())
                    progressDialog.dismissAllowingStateLoss();
                Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
            }
        };
    }
}
