/*
 * Shows an image and a phone number for the user's first community, fetched once by community id
 * when the screen is created. initUiComponents wires the clicks, reads cid and starts helpexe only
 * when user info is cached. The response listener keeps the parsed result in helpResponse, which
 * the phone row needs before it can place a call. onResume only refreshes the address label.
 */
package com.valnonix.lljz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.modle.response.CommunitHelperResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.util.ImageLoader;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.LogUtil;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.ToastUtil;

public class CommunitHelperActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = LogUtil
			.makeLogTag(CommunitHelperActivity.class);
	/**
	 * The first community's id, set once in initUiComponents; when it is null or empty, helpexe
	 * shows a toast instead of sending a request.
	 */
	private String cid;
	private ImageLoader mImageLoader;
	private ImageView imageview;
	private CommunitHelperResponse helpResponse;
	private TextView address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communit_helper_activity);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.hide();
		initUiComponents();
		// Assigned after initUiComponents has already queued the request; only the response
		// listener uses it.
		mImageLoader=new ImageLoader(this);
	}

	private void initUiComponents(){
		ImageView back = (ImageView) this.findViewById(R.id.common_title_back);
		back.setOnClickListener(this);
		address=(TextView) findViewById(R.id.address_text);
		RelativeLayout addressview=(RelativeLayout) findViewById(R.id.faclition__address_view);
		addressview.setOnClickListener(this);
		LinearLayout tel=(LinearLayout) findViewById(R.id.telphone);
		tel.setOnClickListener(this);
		imageview=(ImageView) findViewById(R.id.communit_helper_image);
		// Without cached user info, neither a request nor a toast happens.
		if(UserCache.getInstance().getUserinfo()!=null){
			if (UserCache.getInstance().getCommunity() != null
					&& UserCache.getInstance().getCommunity().size() > 0) {
				cid = UserCache.getInstance().getCommunity().get(0)
						.getCom_id();
			}
			helpexe();
		}
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Only the label follows a community change; cid and the loaded image keep the values from
		// creation.
		if("1".equals(ConfKeyValue.getLoginTag())){
			if(UserCache.getInstance().getCommunitName()!=null){
				address.setText(UserCache.getInstance().getCommunitName());
			}
		}
	}
	
	public void helpexe() {
		// The toast tells a signed-in user (login tag "1") that there is no community, and anyone
		// else to log in first.
		if (!StringUtil.isEmpty(cid) ) {
			executeRequest(new StringRequest(Request.Method.GET,
					String.format(RequestApi.GET_HELP, cid),
					helpResponseListener(), errorListener()));
		} else {
			if("1".equals(ConfKeyValue.getLoginTag()))
				ToastUtil.showLongToast(this,"无社区信息");
			else 
				ToastUtil.showLongToast(this,"请先登录");
		}
	}
	private Response.Listener<String> helpResponseListener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtil.LOGV(TAG, response);
				try{
					CommunitHelperResponse help = JSONUtils.fromJson(response,
							new TypeToken<CommunitHelperResponse>() {
							});
					// Only status 0 replaces helpResponse, so a failed reply leaves the previous
					// result and image in place.
					if (help.getStatus() == 0) {
						helpResponse = help;
						mImageLoader.loadImage(helpResponse.getResult().getImg(), imageview);
					} 
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.common_title_back:
			finish();
			break;
		case R.id.faclition__address_view:
			{
				// Signed-in users go to the address screen with type "1", and others go to login.
				if ("1".equals(ConfKeyValue.getLoginTag())) {
					intent.setClass(this, MyAddressActivity.class);
					intent.putExtra("type", "1");
				} else {
					intent.setClass(this, OrdinaryLoginActivity.class);
				}
				startActivity(intent);
			}
			break;
		case R.id.telphone:
			// A tap before a successful response does nothing. ACTION_CALL dials the number
			// directly rather than opening the dialer, which Android allows only with the
			// CALL_PHONE permission.
			if(helpResponse!=null && !StringUtil.isEmpty(helpResponse.getResult().getTel())){
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+helpResponse.getResult().getTel())));
			}
			break;
		default:
			break;
		}
	}

}
