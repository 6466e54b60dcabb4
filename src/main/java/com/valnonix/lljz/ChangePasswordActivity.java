/*
 * Lets the logged-in user set a new password. Both fields must be non-empty and equal; then the
 * password, with a fixed suffix appended, is MD5-hashed and POSTed with the cached user's uid. A
 * progress dialog stays up during the request, and both the success and error listeners dismiss
 * it. Status 0 closes the screen; any other status shows a failure toast and keeps the screen
 * open.
 */
package com.valnonix.lljz;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.modle.response.BaseResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.widget.ClearableEditTextWithIcon;
import com.valnonix.lljz.ui.widget.LblProgressDialog;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.ToastUtil;
import com.valnonix.lljz.util.md5.MD5;
import com.valnonix.lljz.volleymanager.ApiParams;

import java.util.Map;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{

	private ClearableEditTextWithIcon mPwd_one;
	private ClearableEditTextWithIcon mPwd_two;
	private Context mContext;
	private LblProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_acitivty);
		ActionBar actionBar= getSupportActionBar();

		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.hide();
		initUi();
		mContext = this;
	}

	private void initUi(){
		Button logibtn = (Button) this.findViewById(R.id.login_btn);
		logibtn.setOnClickListener(this);
		mPwd_one = (ClearableEditTextWithIcon) findViewById(R.id.pwd_one);
		mPwd_two = (ClearableEditTextWithIcon) findViewById(R.id.pwd_two);
		ImageView cancle = (ImageView) findViewById(R.id.common_title_back);
		cancle.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_back:
			this.finish();
			break;
		case R.id.login_btn:
			// An empty field gives a prompt toast and a mismatch gives a different toast; both
			// return without sending anything.
			String pwd_one = mPwd_one.getText().toString();
			String pwd = mPwd_two.getText().toString();
			if(!StringUtil.isEmpty(pwd_one) && !StringUtil.isEmpty(pwd)){
				if(!pwd_one.equals(pwd)){
					ToastUtil.showLongToast(this, "两次输入密码不一致");
					return;
				}
				if(!StringUtil.isEmpty(pwd_one) && !StringUtil.isEmpty(pwd)){
					// At this point pwd equals pwd_one, so either could be sent.
					baseexe(pwd);
				}
			}else{
				ToastUtil.showLongToast(this, "请输入密码");
				return;
			}
			break;
		default:
			break;
		}
	}

	public void baseexe(final String pwd){
		// The dialog is kept in a field so the response and error listeners can dismiss it.
		progressDialog = LblProgressDialog.show(this, "正在保存密码", true);

		/**修改密码*/
		executeRequest(new StringRequest(Method.POST,RequestApi.POST_PERSONAL,this.baseResponseListener(),errorListener()){
			@Override
			protected Map<String, String> getParams() {
				// Volley calls getParams when it builds the POST body, so the uid is read from
				// UserCache at send time and user info must already be cached; only the hash of
				// pwd plus the suffix leaves the device.
				return new ApiParams().with("uid", UserCache.getInstance().getUserinfo().getUid()).with("pwd", MD5.getStringMD5(pwd+"PASSWORD_SALT"));
			}
		});
	}
	//设置监听  
	private Response.Listener<String> baseResponseListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (progressDialog != null && progressDialog.getShowsDialog()) {
					// dismissAllowingStateLoss avoids the exception a normal dismiss throws if the
					// activity's state was already saved.
					progressDialog.dismissAllowingStateLoss();
				}
				try {

					BaseResponse baseResponse = JSONUtils.fromJson(response,
							new TypeToken<BaseResponse>() {
							});
					// A parse failure is caught and printed, leaving the dialog closed and the
					// screen open with no toast.
					if(baseResponse.getStatus() == 0){
						ChangePasswordActivity.this.finish();
					}else{
						ToastUtil.showLongToast(ChangePasswordActivity.this, "提交失败");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	//设置监听  
	@Override
	protected Response.ErrorListener errorListener() {
		// Overrides the base listener so a network failure also closes the dialog before the error
		// toast is shown.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (progressDialog != null && progressDialog.getShowsDialog()) {
					progressDialog.dismissAllowingStateLoss();
				}
				Toast.makeText(activity, "网络错误",Toast.LENGTH_LONG).show();
			}
		};
	}
}
