/*
 * Builds the steward service screen, picking a compact layout on narrow screens. A bottom tab
 * strip is filled from the JSON previously saved under TAG, then refreshed by a GET request whose
 * successful replies are saved back under the same key. Clicks open service activities; the
 * address tile needs login, and the pet entry only shows a not-yet-available dialog. onResume
 * shows the user's community name when logged in.
 */
package com.valnonix.lljz.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.CommunitHelperActivity;
import com.valnonix.lljz.CommunityNewsActivity;
import com.valnonix.lljz.FacilitationServicesActivity;
import com.valnonix.lljz.OrdinaryLoginActivity;
import com.valnonix.lljz.MyAddressActivity;
import com.valnonix.lljz.R;
import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.modle.response.OtherServerResponse;
import com.valnonix.lljz.ui.widget.PagerSlidingTabStripBottom;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.LogUtil;
import com.valnonix.lljz.util.ScreenUtil;

public class StewardFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Also the key under which the service response is saved and read through ConfKeyValue.
	 */
	private static final String TAG = LogUtil.makeLogTag(StewardFragment.class);
	private PagerSlidingTabStripBottom tabstrip;
	private TextView maddress;
	private OtherServerResponse otherresponse;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int id = R.layout.steward_fragment;
		// A screenWidth of 480 or less (e.g. 480) picks steward_fragment_min; 720 keeps the full
		// layout.
		if(ScreenUtil.screenWidth <= 480) {
			id = R.layout.steward_fragment_min;
		}
		// Only fills otherresponse; the strip receives it once it has been found in the inflated
		// view.
		initdata();
		View fragmentView = inflater.inflate(id, container, false);
		RelativeLayout address = (RelativeLayout) fragmentView.findViewById(R.id.setward_address_view);
		address.setOnClickListener(this);
		TextView facilitation = (TextView) fragmentView.findViewById(R.id.facilitation_services);
		facilitation.setOnClickListener(this);
		TextView news = (TextView) fragmentView.findViewById(R.id.setward_community_news);
		news.setOnClickListener(this);
		TextView community_service = (TextView) fragmentView.findViewById(R.id.community_service);
		community_service.setOnClickListener(this);
		TextView pet_text = (TextView) fragmentView.findViewById(R.id.neighbour_pet_text);
		pet_text.setOnClickListener(this);
		maddress = (TextView) fragmentView.findViewById(R.id.address_steward);
		tabstrip = (PagerSlidingTabStripBottom) fragmentView.findViewById(R.id.steward_webview);
		// The saved result is applied only when non-empty; otherwise the strip waits for
		// otherexe's reply.
		if(otherresponse != null && otherresponse.getResult() != null && otherresponse.getResult().size() > 0) {
			tabstrip.setResult(otherresponse.getResult());
		}
		
		otherexe();
		return fragmentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The name is set only when logged in and non-null; otherwise the layout's text stays.
		if ("1".equals(ConfKeyValue.getLoginTag())
				&& UserCache.getInstance().getCommunitName() != null) {
			maddress.setText(UserCache.getInstance().getCommunitName());
		}
	}
	
	public void initdata(){
		try {
			// Parse failures are printed and swallowed, leaving otherresponse null on first
			// creation.
			otherresponse = JSONUtils.fromJson(
					ConfKeyValue.queryAppSet(TAG),
					new TypeToken<OtherServerResponse>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void otherexe() {
		executeRequest(new StringRequest(Request.Method.GET,
				RequestApi.GET_OTHERSERVER, otherResponseListener(),
				errorListener()));
	}

	private Response.Listener<String> otherResponseListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					otherresponse = JSONUtils.fromJson(response,
							new TypeToken<OtherServerResponse>() {
							});

					// Only status 0 is saved and shown; other statuses leave the strip and the
					// saved copy unchanged.
					if (otherresponse.getStatus() == 0) {
						ConfKeyValue.saveAppSet(TAG, response);
						// The new result is set before notifyDataSetChanged so the strip redraws
						// from it.
						tabstrip
								.setResult(otherresponse.getResult());
						tabstrip.notifyDataSetChanged();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}
	
	@Override
	public void onClick (View v){
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.neighbour_pet_text:
			onDialog();
			break;
		case R.id.setward_address_view:
			// Logged-out users are sent to login instead of the address screen.
			if ("1".equals(ConfKeyValue.getLoginTag())) {
				intent.setClass(getActivity(), MyAddressActivity.class);
				// The address screen is opened with extra "type" set to "1".
				intent.putExtra("type", "1");
			} else {
				intent.setClass(getActivity(), OrdinaryLoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.facilitation_services:
			intent.setClass(getActivity(), FacilitationServicesActivity.class);
			startActivity(intent);
			break;
		case R.id.community_service:
			intent.setClass(getActivity(), CommunitHelperActivity.class);
			startActivity(intent);
			break;
		case R.id.setward_community_news:
			intent.setClass(getActivity(), CommunityNewsActivity.class);
			startActivity(intent);
			break;
		}
	}
	public void onDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The dialog is not cancelable, so only the confirm button closes it.
		builder.setTitle("提示").setMessage("您所在的小区暂未开通此功能,敬请期待!")
				.setCancelable(false).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		builder.create().show();
	}
}
