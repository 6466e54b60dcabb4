/*
 * Shows the villages of the area whose id comes in the AREA_ID extra and returns the one the user
 * taps. The list is requested once from RequestApi.GET_VILLAGE with the area id formatted into the
 * URL, and on status 0 the result fills the adapter. A tap sends the chosen entry back under
 * VILLAGE with result code VILLAGE_CODE and closes the screen.
 */
package com.valnonix.lljz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.modle.response.VillageResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.adapter.VillageAdapter;
import com.valnonix.lljz.util.ActivityResultCode;
import com.valnonix.lljz.util.JSONUtils;

public class VillageActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private String area_id;
	private ListView village_list;
	private VillageAdapter adapter;
	/**
	 * The whole parsed response is kept so that onItemClick can look up the tapped row by position
	 * in the same list given to the adapter.
	 */
	private VillageResponse village;
	public static final String VILLAGE = "village";
	public static final String AREA_ID = "area_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.village_activity);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.hide();
		area_id = getIntent().getStringExtra(AREA_ID);
		initUi();
	}

	private void initUi() {
		ImageView back = (ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		village_list = (ListView) findViewById(R.id.village_list);
		adapter = new VillageAdapter(this);
		village_list.setAdapter(adapter);
		villageexe();
		village_list.setOnItemClickListener(this);

	}

	public void villageexe() {
		// The area id is substituted into the GET_VILLAGE template with String.format, and the
		// reply goes to villageResponseListener.
		executeRequest(new StringRequest(Request.Method.GET, String.format(
				RequestApi.GET_VILLAGE, area_id),
				villageResponseListener(), errorListener()));
	}

	private Response.Listener<String> villageResponseListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					village = JSONUtils.fromJson(response,
							new TypeToken<VillageResponse>() {
							});
					// Only status 0 changes the list. Other statuses and parse failures leave the
					// adapter as it was.
					if (village.getStatus() == 0) {
						adapter.setList(village.getResult());
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent data = new Intent();
		// Rows come only from village.getResult(), so position indexes the same list the adapter
		// shows.
		data.putExtra(VILLAGE, village.getResult().get(position));
		// VILLAGE_CODE is passed as the result code itself, so the caller receives it as its
		// resultCode.
		setResult(ActivityResultCode.VILLAGE_CODE, data);
		finish();

	}

}
