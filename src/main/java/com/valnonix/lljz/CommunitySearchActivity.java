/*
 * Lets the user search communities by name and returns the chosen one to the caller. Each
 * non-empty text change URL-encodes the trimmed text and sends a GET search. A status-0 response
 * is kept in searchResponse and its result list is given to the adapter. onItemClick reads that
 * same list by position and returns the chosen entry under SEARCH with
 * ActivityResultCode.SEARCH_CODE. postsearchexe sends the text as a POST form field instead and
 * shares the same listener.
 */
package com.valnonix.lljz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.modle.response.CommunitySearchResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.adapter.CommunitySearchAdapter;
import com.valnonix.lljz.util.ActivityResultCode;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.volleymanager.ApiParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class CommunitySearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
    private ListView search_list;
    private EditText edittext;
    private CommunitySearchAdapter adapter;
    /**
     * Key of the chosen community in the result intent.
     */
    public static final String SEARCH="search";
    /**
     * Last successful response. Its result list is the one the adapter shows, so a click position
     * indexes the matching entry.
     */
    private CommunitySearchResponse searchResponse;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_search_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();
        initUi();
    }

    private void initUi() {
        ImageView back=(ImageView)findViewById(R.id.common_back);
        back.setOnClickListener(this);
        search_list=(ListView)findViewById(R.id.search_list);
        adapter=new CommunitySearchAdapter(this);
        search_list.setAdapter(adapter);
        search_list.setOnItemClickListener(this);
        edittext=(EditText)findViewById(R.id.search_edit);
        edittext.addTextChangedListener(this);
    }

    public void postsearchexe(final String search){
        executeRequest(new StringRequest(Request.Method.POST,RequestApi.POST_SEARCH,searchResponseListener(),errorListener()){
            @Override
            protected Map<String, String> getParams() {
                // Sends the search text as the form field "key".
                return new ApiParams().with("key",search);
            }
        });
    }

    public void searchexe(String name){
        // The caller passes an already URL-encoded name, which fills GET_SEARCH.
        executeRequest(new StringRequest(Request.Method.GET, String.format(RequestApi.GET_SEARCH,name), searchResponseListener(), errorListener()));
    }

    private Response.Listener<String> searchResponseListener(){
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Parsed into a local first, so a failed status leaves the previous results in
                    // place.
                    CommunitySearchResponse searched = JSONUtils.fromJson(s, new TypeToken<CommunitySearchResponse>() {
                    });
                    if (searched.getStatus() == 0) {
                        searchResponse = searched;
                        adapter.setList(searchResponse.getResult());
                        adapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent data=new Intent();
        // This ListView has no header views, so position maps straight onto the result list.
        data.putExtra(SEARCH,searchResponse.getResult().get(position));
        setResult(ActivityResultCode.SEARCH_CODE,data);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if(!StringUtil.isEmpty(s.toString())) {
            try {
                // Trims before encoding, so " ab " is sent as "ab". UTF-8 is always supported, so
                // the catch below does not run in practice.
                searchexe(URLEncoder.encode(s.toString().trim(),"UTF-8"));
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
        } else {
            // Clearing the text clears the shown results.
            adapter.setList(null);
            adapter.notifyDataSetChanged();
        }

    }
}
