/*
 * Shows a web page for one item and lets a logged-in user book it. The launching intent supplies
 * the item id, the page URL and the title. The reserve button opens a dialog for phone and name,
 * and its done button calls orderexe, which posts the booking with the cached uid. Both the
 * success and error listeners close the shared progressDialog before reporting the outcome in a
 * toast.
 */
package com.valnonix.lljz;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebView;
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
import com.valnonix.lljz.modle.response.BaseResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.widget.ClearableEditTextWithIcon;
import com.valnonix.lljz.ui.widget.LblProgressDialog;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.ToastUtil;
import com.valnonix.lljz.volleymanager.ApiParams;

import java.util.Map;

public class FinancialDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private String mid;
    private LblProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facilitation_detail_activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();
        Button reservation = (Button) findViewById(R.id.my_reservation);
        reservation.setOnClickListener(this);
        WebView webview = (WebView) findViewById(R.id.facilitation_web);
        // mid is kept in a field because the booking request's parameters need it later; url and
        // title are only used during setup.
        mid = getIntent().getStringExtra("mid");
        String url = getIntent().getStringExtra("url");
        TextView title = (TextView) findViewById(R.id.title_text_view);
        title.setText(getIntent().getStringExtra("title"));
        ImageView back = (ImageView) findViewById(R.id.faclition_back);
        back.setOnClickListener(this);
        // JavaScript is enabled before loadUrl so that the page's scripts run on the first load.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(url);
    }

    /**
     * With no cached uid, no request is sent and the user is asked to log in instead. Otherwise
     * the progress dialog is stored in the field so that either listener can dismiss it.
     */
    public void orderexe(final String moblie, final String name) {
        if (UserCache.getInstance().getUid() != null) {
            progressDialog = LblProgressDialog.show(this, "正在预约请稍后", true);
            executeRequest(new StringRequest(Request.Method.POST,
                    RequestApi.POST_ORDER, orderResponseListener(),
                    errorListener()) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it builds the POST body, so the uid is read from
                    // the cache when the request is sent, not when orderexe ran.
                    return new ApiParams().with("mobile", moblie)
                            .with("name", name).with("mid", mid)
                            .with("uid", UserCache.getInstance().getUid());
                }
            });
        } else {
            ToastUtil.showLongToast(this, "请先登录");
        }
    }

    private Response.Listener<String> orderResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed first so it never outlives the request, whatever the parse
                // result.
                if (progressDialog != null
                        && progressDialog.getShowsDialog()) {
                    progressDialog.dismissAllowingStateLoss();
                }
                BaseResponse base = null;
                try {
                    base = JSONUtils.fromJson(response,
                            new TypeToken<BaseResponse>() {
                            });
                    // Status 0 means the booking succeeded; any other status shows the text from
                    // getError_msg. A parse failure, or a null result that makes getStatus throw,
                    // lands in the catch and shows a generic failure toast.
                    if (base.getStatus() == 0) {
                        ToastUtil.showLongToast(
                                FinancialDetailActivity.this, "预约成功");
                    } else {
                        ToastUtil.showLongToast(
                                FinancialDetailActivity.this,
                                base.getError_msg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showLongToast(FinancialDetailActivity.this, "预约失败");
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.faclition_back:
                finish();
                break;
            case R.id.my_reservation:
                onDialog();
                break;
        }
    }

    /**
     * A new Dialog is built on each tap of the reserve button. Its fields are looked up only after
     * setContentView, because findViewById on the dialog needs its content in place.
     */
    public void onDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("预约");
        dialog.setContentView(R.layout.facilitation_detail_dialog);
        dialog.show();
        Button done = (Button) dialog.findViewById(R.id.done);
        final ClearableEditTextWithIcon phone_edit = (ClearableEditTextWithIcon) dialog.findViewById(R.id.phone_edit);
        final ClearableEditTextWithIcon name_edit = (ClearableEditTextWithIcon) dialog.findViewById(R
                .id.phone_name_edit);
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes and the booking is sent only when both fields are non-empty.
                // Otherwise the tap does nothing and the dialog stays open. The phone number's
                // format is not checked here.
                if (!StringUtil.isEmpty(phone_edit.getText().toString()) &&
                        !StringUtil.isEmpty(name_edit.getText().toString())) {
                    dialog.dismiss();
                    orderexe(phone_edit.getText().toString(), name_edit
                            .getText().toString());
                }
            }
        });
    }

    /**
     * Replaces the base error listener so that a network failure also closes this screen's
     * progress dialog before the toast appears.
     */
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

}
