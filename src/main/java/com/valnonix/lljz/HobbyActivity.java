/*
 * Lets the user edit a free-text hobby and save it to the server. onCreate hides the action bar,
 * wires the save and back buttons, and prefills the field from the cached user info. Save calls
 * hobbyexe, which posts the uid and the text to RequestApi.POST_PERSONAL through
 * BaseActivity.executeRequest. When the reply's status is 0, the new value is written to the local
 * database through UserModle and to UserCache, and the screen closes. Any other status shows a
 * toast. Back closes the screen without sending anything.
 */
package com.valnonix.lljz;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.db.modle.UserModle;
import com.valnonix.lljz.modle.response.BaseResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.ToastUtil;
import com.valnonix.lljz.volleymanager.ApiParams;

import java.util.Map;

/**
 * 修改爱好
 */
public class HobbyActivity extends BaseActivity implements OnClickListener {
    private EditText hobby;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hobby_activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();
        hobby = (EditText) findViewById(R.id.hobby_edit);
        findViewById(R.id.common_save).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        // The field is filled only when StringUtil.isEmpty says the cached hobby has text;
        // otherwise the layout's own content stays.
        if (!StringUtil.isEmpty(UserCache.getInstance().getUserinfo().getHobby())) {
            hobby.setText(UserCache.getInstance().getUserinfo().getHobby());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.common_save:
                hobbyexe();
                break;
        }
    }

    public void hobbyexe() {
        // The text is captured once as a final value, so the request body and the success handler
        // both use exactly what was sent, even if the field is edited while the request is in
        // flight.
        final String value = hobby.getText().toString();
        executeRequest(new StringRequest(Request.Method.POST, RequestApi.POST_PERSONAL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that fails to parse lands in the catch below and is only printed, so
                    // the screen stays open and shows no toast.
                    BaseResponse baseResponse = JSONUtils.fromJson(response, new TypeToken<BaseResponse>() {});
                    if (baseResponse.getStatus() == 0) {
                        // The local database and the in-memory cache are changed only after the
                        // server confirms status 0, so neither runs ahead of the server.
                        UserModle.updateUidWithHobby(HobbyActivity.this, ConfKeyValue.getUid(), value);
                        UserCache.getInstance().getUserinfo().setHobby(value);
                        finish();
                    } else
                        ToastUtil.showLongToast(HobbyActivity.this, "爱好提交失败");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body. The uid sent here is read
                // from UserCache, while the database update above keys on ConfKeyValue.getUid().
                return new ApiParams().with("uid", UserCache.getInstance().getUserinfo().getUid()).with("hobby", value);
            }
        });
    }
}
