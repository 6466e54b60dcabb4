/*
 * First step of password recovery. The user enters an 11-character mobile number, requests an SMS
 * code, types it in and moves on to ForgetChangePasswordActivity. The code is not checked on this
 * screen; it and the number go along as intent extras and are sent with the reset request there.
 * Requesting a code sends a GET and starts a MyCount countdown that keeps the request button
 * disabled for 60 seconds. The progress dialog that smsexe opens is shared with both listeners,
 * and each of them closes it.
 */
package com.valnonix.lljz;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.modle.response.BaseResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.widget.ClearableEditTextWithIcon;
import com.valnonix.lljz.ui.widget.LblProgressDialog;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.ToastUtil;

/**
 * 用户 忘记密码页面
 */
public class ForgetActivity extends BaseActivity implements View.OnClickListener {

    private ClearableEditTextWithIcon mAccount;
    private ClearableEditTextWithIcon mSmsCode;
    private Button forgetsms;
    private LblProgressDialog progressDialog;
    /**
     * Created on the first request and reused afterwards, so later taps restart the same timer
     * rather than stacking new ones.
     */
    private MyCount mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();
        initUi();
    }

    private void initUi() {
        Button logibtn = (Button) findViewById(R.id.froget_login_btn);
        logibtn.setOnClickListener(this);
        mAccount = (ClearableEditTextWithIcon) findViewById(R.id.forget_account);
        mSmsCode = (ClearableEditTextWithIcon) findViewById(R.id.forget_password);
        ImageView cancle = (ImageView) findViewById(R.id.common_title_back);
        cancle.setOnClickListener(this);
        forgetsms = (Button) findViewById(R.id.forget_get_sms);
        forgetsms.setOnClickListener(this);
        Button next_btn = (Button) findViewById(R.id.froget_login_btn);
        next_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_back:
                finish();
                break;
            case R.id.forget_get_sms:
                String moblie = mAccount.getText().toString();
                // Only the length is checked, so any 11 characters pass. Anything else shows the
                // wrong-number toast and sends no request.
                if (!StringUtil.isEmpty(moblie) && moblie.length() == 11) {
                    smsexe(moblie);
                    if (mc == null) {
                        // Runs 60000 ms in total with a tick every 1000 ms. onTick disables the
                        // button and onFinish enables it again.
                        mc = new MyCount(60000, 1000);
                    }
                    // The countdown starts as soon as the request is queued, whether or not the
                    // send succeeds.
                    mc.start();
                } else {
                    ToastUtil.showLongToast(this, "输入手机号码不正确");
                }
                break;
            case R.id.froget_login_btn:
                // Moving on needs an 11-character number and a non-empty code. This screen
                // finishes after starting the next one, so Back from there does not return here.
                if (!StringUtil.isEmpty(mAccount.getText().toString()) &&
                        mAccount.getText().toString().length() == 11 && !StringUtil
                        .isEmpty(mSmsCode.getText().toString())) {
                    Intent intent = new Intent();
                    intent.setClass(this, ForgetChangePasswordActivity.class);
                    intent.putExtra("smscode", mSmsCode.getText().toString());
                    intent.putExtra("mobile", mAccount.getText().toString());
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    public void smsexe(final String moblie) {
        progressDialog = LblProgressDialog.show(this, "获取验证码", true);
        // The mobile number is placed into the GET_CAPTA URL pattern with String.format, and the
        // request has no body.
        executeRequest(new StringRequest(Request.Method.GET,
                String.format(RequestApi.GET_CAPTA, moblie),
                smsResponseListener(), errorListener()) {
        });
    }

    private Response.Listener<String> smsResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null && progressDialog.getShowsDialog()) {
                    progressDialog.dismissAllowingStateLoss();
                }
                BaseResponse baseResponse;
                try {
                    baseResponse = JSONUtils.fromJson(response, new TypeToken<BaseResponse>() {
                    });
                    // Status 0 means the code was sent. Any other status, or a parse exception,
                    // shows the same failure toast.
                    if (baseResponse.getStatus() == 0) {
                        ToastUtil.showLongToast(ForgetActivity.this, "验证码已发送,请查收");
                    } else {
                        ToastUtil.showLongToast(ForgetActivity.this, "获取验证码失败");
                    }
                } catch (Exception e) {
                    ToastUtil.showLongToast(ForgetActivity.this, "获取验证码失败");
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressDialog != null && progressDialog.getShowsDialog()) {
                    progressDialog.dismissAllowingStateLoss();
                }
                Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the countdown updates this screen's button: it ends with the screen
        if (mc != null) {
            mc.cancel();
        }
    }

    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            forgetsms.setEnabled(true);
            forgetsms.setText(getString(R.string.get_sms));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            forgetsms.setEnabled(false);
            // The remaining time is shown in whole seconds by integer division: 59000 ms left
            // shows 59, and 500 ms left shows 0.
            forgetsms.setText(getString(R.string
                    .reacquire_verification_code, millisUntilFinished / 1000));
        }
    }
}
