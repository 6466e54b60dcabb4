/*
 * Shows the about screen and routes taps on its rows. Back closes it, the features row opens the
 * feature tour, and the agreement text opens AdvActivity with a url and title extra. The share row
 * posts a webpage link to the WeChat timeline through the api handle made in onCreate. The update
 * row sends a GET for upgrade info only when a network is available, and the reply either gives an
 * up-to-date toast or is passed to showDownloadDialog.
 */
package com.valnonix.lljz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.modle.response.UpgradeResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.dialog.DownloadDialog;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.NetworkUtil;
import com.valnonix.lljz.util.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AboutActivity extends BaseActivity implements OnClickListener{

	/**
	 * WeChat client handle created in onCreate; the share branch of onClick sends through it, so
	 * it is set before any tap can arrive.
	 */
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		ActionBar actionbar = this.getSupportActionBar();
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.hide();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Passing 0 for both animations suppresses the transition when this screen opens.
		overridePendingTransition(0, 0);
		initUiComponents();
	}
	private void initUiComponents(){
		
		RelativeLayout updata = (RelativeLayout) findViewById(R.id.about_version_update_view);
		updata.setOnClickListener(this);
		TextView xy = (TextView) findViewById(R.id.xieyi);
		xy.setOnClickListener(this);
		ImageView back = (ImageView) findViewById(R.id.common_back);
		back.setOnClickListener(this);
		
		RelativeLayout features = (RelativeLayout) findViewById(R.id.about_features_view);
		features.setOnClickListener(this);
		
		RelativeLayout share = (RelativeLayout) findViewById(R.id.about_share_view);
		share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
		
		case R.id.common_back:
			finish();
			break;
		case R.id.about_features_view:
			intent = new Intent();
			intent.setClass(this, AboutFeatureIndrouceActivity.class);
			this.startActivity(intent);
			break;
		case R.id.about_share_view:
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl ="http://api.neighborhood.example/app-download/?come=android";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "邻里尽致——社区生活有我就够了！";
			msg.description ="邻里尽致——社区生活有我就够了！";

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id tags this request with its type and the current time; see
			// buildTransaction.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// WXSceneTimeline posts to the timeline rather than to a single chat.
			req.scene =SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
			break;
		case R.id.about_version_update_view:
			// Without a network the request is skipped and only a long toast is shown.
			if (NetworkUtil.isNetAvailable(this))
			{
				upgradeexe();
			}
			else
				ToastUtil.showLongToast(AboutActivity.this, "无网络");
			break ;
		case R.id.xieyi:
			Intent xy = new Intent();
			xy.setClass(this, AdvActivity.class);
			xy.putExtra("url", "https://api.neighborhood.example/zt/about/");
			xy.putExtra("title", "协议");
			this.startActivity(xy);
			break ;
		default:
			break;
		}
	}
	
	/**
	 * Appends System.currentTimeMillis() to type; for type "webpage" at time 12345 ms the result
	 * is "webpage12345", and a null type gives just "12345".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	private void upgradeexe()
	{
		// The version string "1.0.0" is formatted into the RequestApi.GET_UPRADE template; replies
		// go to upgradeResponseListener and failures to the inherited errorListener.
		executeRequest(new StringRequest(Method.GET, String.format(RequestApi.GET_UPRADE,
				"1.0.0"), upgradeResponseListener(), errorListener()));	
	}
	
	private Listener<String> upgradeResponseListener()
	{
		return new Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				try
				{
					UpgradeResponse upgradeResponse = JSONUtils.fromJson(response, new TypeToken<UpgradeResponse>()
					{});

					// Short-circuit order matters: getResult() is read only when status is 0. A
					// result version equal to the "1.0.0" sent in the request counts as current;
					// any other version, higher or lower, opens the download dialog.
					if (0 != upgradeResponse.getStatus() || "1.0.0".equals(upgradeResponse.getResult().getVersion()))
					{
						ToastUtil.showLongToast(activity, "已是最新版本");
						return;
					}
					showDownloadDialog(upgradeResponse);
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
	}
	
	public void showDownloadDialog(UpgradeResponse upgradeResponse) 
	{
		// The dialog gets its description, download URL and force flag from these argument keys.
		DownloadDialog d = new DownloadDialog();
		Bundle bundle = new Bundle();
		bundle.putString("updateMessage", upgradeResponse.getResult().getDesc());
		bundle.putString("updateUrl", upgradeResponse.getResult().getDownload());
		bundle.putBoolean("is_force_upgrade", true); // 强制升级
		d.setArguments(bundle);
		
		d.show(getSupportFragmentManager(), null);
	}
}
