/*
 * Signs a user in with a mobile number and password. A tap on the login button reads both fields
 * and, only when neither is empty, posts them through the base class's executeRequest with the
 * password MD5-hashed after a fixed suffix is appended. The response listener parses the JSON
 * body; on status 0 it stores the returned user in the UserModle database, the in-memory UserCache
 * and ConfKeyValue (uid plus login tag "1"), then calls Communexe and closes. Both listeners
 * dismiss the progress dialog opened in loginexe.
 */
package com.valnonix.lljz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.db.modle.UserModle;
import com.valnonix.lljz.modle.response.LoginResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.widget.ClearableEditTextWithIcon;
import com.valnonix.lljz.ui.widget.LblProgressDialog;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.ToastUtil;
import com.valnonix.lljz.util.md5.MD5;
import com.valnonix.lljz.volleymanager.ApiParams;

import java.util.Map;

public class OrdinaryLoginActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the last parsed login response; only the success listener writes it.
     */
    private LoginResponse loginRespones;
    private ClearableEditTextWithIcon mAccount;
    private ClearableEditTextWithIcon mPwd;
    /**
     * Assigned after initUi, but it is only read inside the response listener, which cannot run
     * before onCreate returns.
     */
    private Context mContext;
    /**
     * Opened by loginexe and dismissed by whichever of the two listeners Volley calls back.
     */
    private LblProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordinary_login_activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled( false );
        actionBar.hide();
        initUi();
        mContext=this;
    }

    private void initUi() {
        Button logibtn=(Button)findViewById(R.id.login_btn);
        logibtn.setOnClickListener(this);

        mAccount=(ClearableEditTextWithIcon)findViewById(R.id.account);
        mPwd=(ClearableEditTextWithIcon)findViewById(R.id.password);

        ImageView cancle=(ImageView)findViewById(R.id.common_title_back);
        cancle.setOnClickListener(this);
        TextView forget=(TextView)findViewById(R.id.forget_password);
        forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_title_back:
                finish();
                break;
            case R.id.login_btn:
                String name=mAccount.getText().toString();
                String pwd=mPwd.getText().toString();
                // An empty account or password does nothing: no request, no dialog and no message.
                if(!StringUtil.isEmpty(name)&&!StringUtil.isEmpty(pwd)){
                    loginexe(name,pwd);
                }
                break;
            case R.id.forget_password:
                Intent intent = new Intent();
                intent.setClass(OrdinaryLoginActivity.this, ForgetActivity.class);
                startActivity(intent);
                // This screen is closed after opening the reset screen, so going back from there
                // does not return here.
                finish();
                break;
        }
    }
    public void loginexe(final String name, final String pwd) {
        // Kept in a field so that either listener can dismiss it when the request ends.
        progressDialog = LblProgressDialog.show(OrdinaryLoginActivity.this, getString(R.string.login_ing), true);
        executeRequest(new StringRequest(Request.Method.POST, RequestApi.POST_LOGIN,loginResponseListener(), errorListener()){
            @Override
            protected Map<String, String> getParams() {
                // getParams runs when Volley builds the request body and reads the captured name
                // and pwd; the server receives the MD5 string of pwd plus the suffix, never the
                // typed text.
                return new ApiParams().with("mobile",name).with("pwd", MD5.getStringMD5(pwd+"PASSWORD_SALT"));
            }
        });
    }

    private Response.Listener<String> loginResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The guard skips a dialog that is missing or no longer showing;
                // dismissAllowingStateLoss still works if the activity state was already saved.
                if (progressDialog != null && progressDialog.getShowsDialog()) {
                    progressDialog.dismissAllowingStateLoss();
                }

                try {
                    loginRespones= JSONUtils.fromJson(response,new TypeToken<LoginResponse>(){}) ;
                    // Only status 0 counts as success; any other status shows the server's
                    // error_msg and keeps the screen open for another try.
                    if(loginRespones.getStatus()==0){
                        UserModle.insertUserInfo(mContext,loginRespones.getResult());
                        UserCache.getInstance().setUserinfo(loginRespones.getResult());
                        ConfKeyValue.setUid(loginRespones.getResult().getUid());
                        // PersonalActivity.onResume tests for this "1" before it reads any user
                        // data.
                        ConfKeyValue.setLoginTag("1");
                        Communexe();
                        finish();
                    }else{
                        ToastUtil.showLongToast(mContext,loginRespones.getError_msg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showLongToast(mContext,"登录失败");
                }
            }
        };
    }

    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.getShowsDialog()) {
                    progressDialog.dismissAllowingStateLoss();
                }
                // activity is the reference inherited from BaseActivity; every transport error
                // shows the same network-error toast whatever its cause.
                Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
            }
        };
    }

}
