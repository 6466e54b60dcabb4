/*
 * Posts a reply to the topic whose id comes in the "tid" intent extra, with the "name" extra shown
 * in the input hint. Tapping save sends the non-empty text to RequestApi.POST_REPLY with the
 * cached uid and fixed zan and rid values of "0". A status 0 reply closes the screen, any other
 * status shows the server's error message, and a network error shows a toast. The progress dialog
 * opened before sending is closed by either callback.
 */
package com.valnonix.lljz;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.valnonix.lljz.ui.widget.LblProgressDialog;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.ToastUtil;
import com.valnonix.lljz.volleymanager.ApiParams;

import java.util.Map;

public class TopicCommentActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText comment_edit;
	private String tid;
	private String name;
	private LblProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_comment_activity);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.hide();
		// Zero for both the enter and exit animation ids switches off the transition into this
		// screen.
		overridePendingTransition(0, 0);
		// The topic id is kept for the request; name only feeds the input hint.
		tid = getIntent().getStringExtra("tid");
		name = getIntent().getStringExtra("name");
		initUiComponents();
	}

	private void initUiComponents() {
		comment_edit = (EditText) findViewById(R.id.topic_comment_edit);
		comment_edit.setHint("to " + name);
		TextView save = (TextView) findViewById(R.id.common_save);
		save.setOnClickListener(this);

		ImageView back = (ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(this);

		// Focus the input and open the soft keyboard once the layout is ready
		postDelayed(new Runnable() {
			public void run() {
				// Focusability is set before requestFocus, which has no effect on a view that
				// cannot take focus.
				comment_edit.setFocusable(true);
				comment_edit.setFocusableInTouchMode(true);
				comment_edit.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) comment_edit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(comment_edit, 0);
			}
		}, 300L);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_save:
			// Empty text is ignored without any message.
			if (!StringUtil.isEmpty(comment_edit.getText().toString())) {
				// A plain comment: zan and rid are both "0", the only values this screen sends.
				replyexe(tid, comment_edit.getText().toString(), "0", "0");
			}
			break;
		case R.id.title_back:
			finish();
			break;

		}

	}

	public void replyexe(final String tid, final String content,
			final String zan, final String rid) {

		// An empty uid counts as not logged in. In that case no dialog is shown and nothing is
		// sent.
		if (!StringUtil.isEmpty(UserCache.getInstance().getUid())) {
			// Shown only when a request is actually sent, so each callback below has a dialog to
			// close.
			progressDialog = LblProgressDialog.show(this, "正在评论", true);
			executeRequest(new StringRequest(Request.Method.POST, RequestApi.POST_REPLY,
					replyResponseListener(), errorListener()) {
				@Override
				protected Map<String, String> getParams() {
					return new ApiParams().with("tid", tid)
							.with("uid", UserCache.getInstance().getUid())
							.with("content", content).with("zan", zan)
							.with("rid", rid);
				}
			});
		} else {
			ToastUtil.showLongToast(activity, "请先登录");
		}
	}

	private Response.Listener<String> replyResponseListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Dismissed before parsing, so a malformed body still leaves the screen usable.
				if (progressDialog != null && progressDialog.getShowsDialog()) {
					progressDialog.dismissAllowingStateLoss();
				}
				try {
					BaseResponse baseresponse = JSONUtils
							.fromJson(response,
									new TypeToken<BaseResponse>() {
									});
					// Success closes the screen without a message, and the typed text goes with
					// it.
					if (baseresponse.getStatus() == 0) {
						finish();
					} else {
						ToastUtil.showLongToast(activity,
								baseresponse.getError_msg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}

	@Override
	protected Response.ErrorListener errorListener() {

		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure closes the dialog but keeps the typed text, so save can be
				// tapped again.
				if (progressDialog != null && progressDialog.getShowsDialog()) {
					progressDialog.dismissAllowingStateLoss();
				}
				Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
			}

		};
	}

}
