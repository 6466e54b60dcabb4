/*
 * Lists areas fetched from the server and returns the one the user taps to the calling activity.
 * initUi sets up an empty AreaAdapter and sends the GET request; the success listener fills the
 * adapter from the parsed AreaResponse. That response is also kept so onItemClick can take the
 * matching AreaResult, which goes back under the AREA key with AREA_CODE as the result code.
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
import com.valnonix.lljz.modle.response.AreaResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.adapter.AreaAdapter;
import com.valnonix.lljz.util.ActivityResultCode;
import com.valnonix.lljz.util.JSONUtils;

public class AreaActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private ListView area_list;
    private AreaAdapter adapter;
    /**
     * Holds the same list the adapter shows, so a row position indexes straight into getResult().
     */
    private AreaResponse areaResponse;
    /**
     * Extra key shared with callers, which read the result with AreaActivity.AREA.
     */
    public static final String AREA = "area";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();
        initUi();
    }

    private void initUi() {
        ImageView back = (ImageView) findViewById(R.id.title_back);
        back.setOnClickListener(this);
        area_list = (ListView) findViewById(R.id.area_list);
        adapter = new AreaAdapter(this);
        area_list.setAdapter(adapter);
        // The request completes later, so the list stays empty until the response arrives and
        // there are no rows to tap before then.
        areaexe();
        area_list.setOnItemClickListener(this);
    }

    public void areaexe() {
        // Network errors go to BaseActivity's errorListener(), which this class does not override.
        executeRequest(new StringRequest(Request.Method.GET,
                RequestApi.GET_AREA, areaResponseListener(), errorListener()));
    }

    /**
     * 获取区域列表
     */
    private Response.Listener<String> areaResponseListener() {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    areaResponse = JSONUtils.fromJson(response,
                            new TypeToken<AreaResponse>() {
                            });
                    // On a non-zero status or a parse exception the adapter is left untouched, so
                    // the list stays empty.
                    if (areaResponse.getStatus() == 0) {
                        adapter.setList(areaResponse.getResult());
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
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The AreaResult travels as a Serializable extra. The custom result code, not RESULT_OK,
        // tells the caller what the data is, since AddressEditActivity dispatches on result code.
        Intent data = new Intent();
        data.putExtra(AREA, areaResponse.getResult().get(position));
        setResult(ActivityResultCode.AREA_CODE, data);
        finish();
    }
}
