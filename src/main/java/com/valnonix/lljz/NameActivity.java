/*
 * Lets the user edit their real name. The field is pre-filled from UserCache, and Save POSTs the
 * uid and the field text to POST_PERSONAL. A status-0 reply closes the screen and writes the new
 * name into both the local UserModle store and the in-memory UserCache. A progress dialog covers
 * the request and is dismissed by whichever listener runs. Failures show a toast and leave the
 * screen open for another try.
 */
package com.valnonix.lljz;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.db.modle.UserModle;
import com.valnonix.lljz.modle.response.BaseResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.widget.LblProgressDialog;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.ToastUtil;
import com.valnonix.lljz.volleymanager.ApiParams;

import java.util.Map;

public class NameActivity extends BaseActivity implements OnClickListener {

    private EditText name_edit;
    private LblProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();
        overridePendingTransition(0, 0);

        initUiComponents();
    }

    private void initUiComponents() {
        name_edit = (EditText) findViewById(R.id.name_edit);
        TextView save = (TextView) findViewById(R.id.common_save);
        save.setOnClickListener(this);
        ImageView back = (ImageView) findViewById(R.id.title_back);
        back.setOnClickListener(this);

        // The field is pre-filled only when a non-empty name is cached; otherwise it keeps what
        // the layout gives it.
        if (!StringUtil.isEmpty(UserCache.getInstance().getUserinfo().getRealname())) {
            name_edit.setText(UserCache.getInstance().getUserinfo().getRealname());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.common_save:
                baseexe();
                break;
        }
    }

    public void baseexe() {
        // Each tap on Save starts a new request with its own dialog.
        progressDialog = LblProgressDialog.show(this, "正在保存姓名", true);

        executeRequest(new StringRequest(Request.Method.POST, RequestApi.POST_PERSONAL,
                baseResponseListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams while building the POST body, so the field text is read
                // when the request is sent, not when baseexe ran.
                return new ApiParams().with("uid", UserCache.getInstance().getUserinfo().getUid()).with("realname",
                        name_edit.getText().toString());
            }
        });
    }

    private Listener<String> baseResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null && progressDialog.getShowsDialog()) {
                    progressDialog.dismissAllowingStateLoss();
                }
                try {
                    BaseResponse baseResponse = JSONUtils.fromJson(response, new TypeToken<BaseResponse>() {});
                    // Status 0 is success. finish() only asks for the screen to close, so the
                    // updates below still run in this callback and read the same field text.
                    if (baseResponse.getStatus() == 0) {
                        finish();
                        UserModle.updateUidWithName(NameActivity.this, ConfKeyValue.getUid(),
                                name_edit.getText().toString());
                        UserCache.getInstance().getUserinfo().setRealname(name_edit.getText().toString());
                    } else
                        ToastUtil.showLongToast(NameActivity.this, "提交失败");
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error or unexpected reply ends here with the same toast as a
                    // non-zero status, and the screen stays open.
                    ToastUtil.showLongToast(NameActivity.this, "提交失败");
                }
            }
        };
    }

    @Override
    protected ErrorListener errorListener() {
        return new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the dialog closes and a toast is shown; the typed text
                // stays in the field.
                if (progressDialog != null && progressDialog.getShowsDialog())
                    progressDialog.dismissAllowingStateLoss();
                Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
            }
        };
    }
}
