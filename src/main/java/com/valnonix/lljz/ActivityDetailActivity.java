/*
 * Shows one community activity's details and lets a logged-in user sign up for it. onCreate reads
 * the title and id extras, shows a JSON copy cached under TAG+id if one parses, then fetches fresh
 * details. A status-0 reply replaces both the cache and the views. The join button opens a form
 * dialog whose phone and name feed applyexe, which POSTs the signup while a progress dialog shared
 * with the response and error listeners is shown.
 */
package com.valnonix.lljz;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.modle.response.ActivityDetailResponse;
import com.valnonix.lljz.modle.response.BaseResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.widget.ClearableEditTextWithIcon;
import com.valnonix.lljz.ui.widget.LblProgressDialog;
import com.valnonix.lljz.util.ImageLoader;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.LogUtil;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.TimeUtil;
import com.valnonix.lljz.util.ToastUtil;
import com.valnonix.lljz.volleymanager.ApiParams;

import java.util.Map;

public class ActivityDetailActivity extends BaseActivity implements OnClickListener
{
	private final static String TAG = LogUtil.makeLogTag(ActivityDetailActivity.class);
	private TextView mleft;
	private TextView maddress;
	private TextView mcontent;
	private TextView mstarTime;
	private TextView mtitle;
	private TextView mright;
	private String title;
	private String id;
	private ImageLoader mImageLoader;
	private ImageView imageview;
	/**
	 * Last parsed details, from the cache or the network; setMessage and the signup listener read
	 * it, so it stays null until one of them succeeds.
	 */
	private ActivityDetailResponse detailresponse;
	/**
	 * Set by applyexe and dismissed by whichever of the two listeners runs.
	 */
	private LblProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_activity);
		ActionBar actionbar = this.getSupportActionBar();
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.hide();
		title =getIntent().getStringExtra("title");
		id =getIntent().getStringExtra("id");
		// Views have to be bound before setMessage writes into them, so this runs first.
		initUiComponents();
		initDetail();
		// Cached data, when present, is shown at once; the network call below may then overwrite
		// it.
		if(detailresponse != null){
			setMessage();
		}
		detailexe();
	}
	private void initDetail(){
		try
		{
			// The cache key joins the log tag and the activity id, so each activity keeps its own
			// saved reply.
			detailresponse=JSONUtils.fromJson(ConfKeyValue.queryAppSet(TAG+id), new TypeToken<ActivityDetailResponse>()
			{});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	private void initUiComponents(){
		mImageLoader = new ImageLoader(this);
		TextView titletext = (TextView) findViewById(R.id.title_text);
		titletext.setText(title);
		Button jion = (Button) findViewById(R.id.activity_jion);
		jion.setOnClickListener(this);
		imageview = (ImageView) findViewById(R.id.activity_detail_imangeview);
		mtitle = (TextView) findViewById(R.id.activity_detail_title);
		mstarTime = (TextView) findViewById(R.id.activity_detail_time);
		maddress = (TextView) findViewById(R.id.activity_detail_adder);
		mcontent = (TextView) findViewById(R.id.activity_detail_context);
		

		mleft = (TextView) findViewById(R.id.detail_left);
		
		ImageView back = (ImageView) findViewById(R.id.common_back);
		back.setOnClickListener(this);
		mright = (TextView) findViewById(R.id.detail_right);
	
	}
	
	public void detailexe(){
		executeRequest(new StringRequest(Method.GET, String.format(RequestApi.GET_ACTIVITY_INFO,id), detailResponseListener(), errorListener()));
	
	}
	private Listener<String> detailResponseListener()
	{
		return new Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				LogUtil.LOGV(TAG, response);
				try
				{
					ActivityDetailResponse detail=JSONUtils.fromJson(response, new TypeToken<ActivityDetailResponse>()
					{});
					// Only a status-0 reply is stored and rendered; other statuses leave the
					// cached view in place.
					if(detail.getStatus() == 0){
						detailresponse=detail;
						ConfKeyValue.saveAppSet(TAG+id,  response);
						setMessage();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
			}
		};
	}
	
	public void setMessage(){
		mImageLoader.loadImage(detailresponse.getResult().getLogo(), imageview);
		mtitle.setText(detailresponse.getResult().getTitle());
		// start_time is taken as seconds and scaled to milliseconds, e.g. "1500" becomes 1500000
		// before formatting.
		mstarTime.setText("时间"+":"+TimeUtil.getDataTimeString(Long.valueOf(detailresponse.getResult().getStart_time())*1000));
		  maddress.setText("地址"+":"+detailresponse.getResult().getAddress());
		  mcontent.setText(detailresponse.getResult().getContent());
		  mleft.setText("发起人"+":"+detailresponse.getResult().getNickname());
		  mright.setText("已参加"+":"+detailresponse.getResult().getSign_num()+"人");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.common_back:
			finish();
			break;
		case R.id.activity_jion:
			onDialog();
			break;	
		default:
			break;
		}
	}
	
	public void applyexe(final String moblie,final String name)
	{
		// A null uid means no login: there is no request and no progress dialog, only a toast.
		if (UserCache.getInstance().getUid() != null)
		{
			progressDialog = LblProgressDialog.show(this, "正在报名请稍后", true);
			executeRequest(new StringRequest(Method.POST, RequestApi.POST_ACTIVITY_APPLY, applyResponseListener(), errorListener()){
				@Override
				protected Map<String, String> getParams() 
				{
					// aid is this screen's activity id, and uid is read again when Volley asks for
					// the request body.
					return new ApiParams().with("mobile", moblie)
							.with("name", name)
							.with("aid", id)
							.with("uid", UserCache.getInstance().getUid());
				}
			});
			
		}
		else
		{
			ToastUtil.showLongToast(this, "请先登录");
		}
	}
	/**
	 * Replaces the base listener so a failed detail fetch or signup first closes the progress
	 * dialog if it is showing, then shows the network-error toast.
	 */
	@Override
	protected ErrorListener errorListener()
	{
		return new ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				if(progressDialog!=null&&progressDialog.getShowsDialog()){
					progressDialog.dismissAllowingStateLoss();
				}
				Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
			}
		};
	}
	private Listener<String> applyResponseListener()
	{
		return new Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				// Dismissed before parsing so the dialog closes even when the body fails to parse.
				if(progressDialog!=null&&progressDialog.getShowsDialog()){
					progressDialog.dismissAllowingStateLoss();
				}
				try
				{
				BaseResponse base = JSONUtils.fromJson(response, new TypeToken<BaseResponse>(){});
				if(base.getStatus() ==0){
				// Display-only increment of the loaded count, e.g. sign_num "12" shows 13;
				// detailresponse itself is not changed, and a null detailresponse ends in the
				// catch below.
				mright.setText("已参加"+":"+(Integer.valueOf(detailresponse.getResult().getSign_num())+1)+"人");
				ToastUtil.showLongToast(ActivityDetailActivity.this, "报名成功");
				}
				else
				{
					ToastUtil.showLongToast(ActivityDetailActivity.this, base.getError_msg());		
				}
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

	}
	public void onDialog()
	{
		final Dialog dialog = new Dialog(this);
		    
		dialog.setTitle("活动报名");
				dialog.setContentView(R.layout.facilitation_detail_dialog);
				dialog.show();
				Button done = (Button) dialog.findViewById(R.id.done);
				final ClearableEditTextWithIcon phone_edit = (ClearableEditTextWithIcon) dialog.findViewById(R.id.phone_edit);
				final ClearableEditTextWithIcon name_edit = (ClearableEditTextWithIcon) dialog.findViewById(R.id.phone_name_edit);
				done.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) {
							// An empty phone or name returns early and leaves the dialog open;
							// when both are filled the dialog closes and the signup starts.
							if(StringUtil.isEmpty(phone_edit.getText().toString())
								||StringUtil.isEmpty(name_edit.getText().toString())
									){
								return;
							}
								dialog.dismiss();
								 applyexe(phone_edit.getText().toString(),name_edit.getText().toString());	
							
						}
					});
	}
}
