/*
 * Lets a logged-in user propose an activity from a name, address, content, a start time, an end
 * time and one picked image. The image is uploaded first through the shared HTTPManager. Its
 * listener, registered in onCreate, gets the upload reply and only then posts the create request,
 * with the uploaded image reference as the logo and both times as epoch seconds. The start and end
 * picker chains reuse one set of date and time fields, and each chain ends by rewriting its own
 * label. The progress dialog opened at launch is closed by whichever callback answers: upload
 * failure, create response or network error.
 */
package com.valnonix.lljz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.valnonix.lljz.helper.media.ImagePicker;
import com.valnonix.lljz.modle.response.BaseResponse;
import com.valnonix.lljz.modle.response.UploadRespone;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.widget.LblProgressDialog;
import com.valnonix.lljz.ui.widget.datepicker.DatePicker;
import com.valnonix.lljz.ui.widget.datepicker.DatePickerDialog;
import com.valnonix.lljz.ui.widget.datepicker.NumberPickerDialog;
import com.valnonix.lljz.upload.Attachment;
import com.valnonix.lljz.upload.HTTPManager;
import com.valnonix.lljz.util.ActivityResultCode;
import com.valnonix.lljz.util.FileUtil;
import com.valnonix.lljz.util.ImageLoader;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.MediaUtil;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.ToastUtil;
import com.valnonix.lljz.volleymanager.ApiParams;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class SponsoredActivities extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Date and time last chosen in either picker chain. The start and end pickers both read and
	 * overwrite these same six values, so each dialog opens at whatever was picked last. The
	 * display methods format them into the labels.
	 */
	private int mYear, mMonth, mDay;
	private int mHour, mMin, mSec;
	private EditText name_edit, content_edit, address_edit;
	/**
	 * Null until an image is picked, and the launch button refuses to upload while it is null.
	 * Each new pick replaces it.
	 */
	private Attachment attachment;
	View rootView;
	TextView time_start, time_end;
	/**
	 * Opened when the upload is queued and closed by the upload-failure, create-response or error
	 * callbacks. It is null before the first launch, which is why each callback checks it.
	 */
	private LblProgressDialog progressDialog;
	ImageView activity_image;
	private ImageLoader mImageLoader;
	private String starttime, endtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept in a field because it is also handed to ImagePicker.pickImage
		// when the image is tapped.
		rootView = LayoutInflater.from(this).inflate(
				R.layout.sponsored_activity, null);
		setContentView(rootView);
		ActionBar action = getSupportActionBar();
		action.setDisplayShowHomeEnabled(false);
		action.hide();
		initUiComponents();
		// Routes this screen's upload results into uploadRefreshListener. It is set here, before
		// any launch click can queue a task, so the reply to addUploadTask has a receiver.
		HTTPManager.getInstance().setOnUploadRefreshListener(
				uploadRefreshListener);
	}

	private void initUiComponents() {
		// Seed the shared picker fields with the current moment, so both labels start at now and
		// the first picker opens there.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMin = c.get(Calendar.MINUTE);
		mSec = c.get(Calendar.SECOND);
		time_start = (TextView) findViewById(R.id.activity_time_start);
		time_start.setOnClickListener(this);
		time_end = (TextView) findViewById(R.id.activity_time_end);
		time_end.setOnClickListener(this);
		// These must run after time_start and time_end are looked up, since they write straight
		// into those views. With the fields just seeded, both labels show the same current time.
		updateStartDisplay();
		updateEndtDisplay();
		mImageLoader = new ImageLoader(this);
		activity_image = (ImageView) findViewById(R.id.activity_image);
		activity_image.setOnClickListener(this);
		ImageView back = (ImageView) findViewById(R.id.sponsored_common_back);
		back.setOnClickListener(this);
		Button launch = (Button) findViewById(R.id.activity_launch);
		launch.setOnClickListener(this);
		name_edit = (EditText) findViewById(R.id.activity_name_edit);
		address_edit = (EditText) findViewById(R.id.activity_address_edit);
		content_edit = (EditText) findViewById(R.id.activity_content_edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_image:
			// Close the soft keyboard of the focused view before the image picker opens over the
			// screen.
			InputMethodManager mIMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mIMM.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
			ImagePicker.pickImage(SponsoredActivities.this,
					ActivityResultCode.CAPTURE_IMAGE, rootView);
			break;
		case R.id.sponsored_common_back:
			finish();
			break;
		case R.id.activity_time_start:
			// Opens at the date held in the shared fields. Confirming it leads through
			// mStartDateSetListener to a time picker and finally to the start label.
			new DatePickerDialog(this, mStartDateSetListener, mYear, mMonth,
					mDay).show();
			break;
		case R.id.activity_time_end:
			new DatePickerDialog(this, mEndDateSetListener, mYear, mMonth, mDay)
					.show();
			break;
		case R.id.activity_launch:
			// Checks run in a fixed order and stop at the first failure with one toast: name,
			// address, content, then the picked image. Only when all pass and a user id is cached
			// is the upload started.
			if (StringUtil.isEmpty(name_edit.getText().toString())) {
				ToastUtil.showLongToast(this, "名称不能为空");
			} else if (StringUtil.isEmpty(address_edit.getText().toString())) {
				ToastUtil.showLongToast(this, "地址不能为空");
			} else if (StringUtil.isEmpty(content_edit.getText().toString())) {
				ToastUtil.showLongToast(this, "内容不能为空");
			} else {
				if (attachment == null) {
					ToastUtil.showLongToast(this, "图片不能为空");
				} else {
					if (!StringUtil.isEmpty(name_edit.getText().toString())
							&& !StringUtil.isEmpty(address_edit.getText()
									.toString())
							&& !StringUtil.isEmpty(content_edit.getText()
									.toString())) {
						if (UserCache.getInstance().getUid() != null) {
							// The dialog stays up across the whole upload-then-create sequence and
							// is closed by the callbacks, not here.
							progressDialog = LblProgressDialog.show(this,
									"正在发起活动", true);
							// The attachment's random file id doubles as the upload sequence id
							// that the listener receives back.
							HTTPManager.getInstance().addUploadTask(attachment,
									attachment.getFileid());
						} else {
							ToastUtil.makeToast(this, "请先登录");
						}

					}
				}
			}

			break;
		}

	}

	@SuppressLint("SimpleDateFormat")
	public String getLongtime(String mtime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(mtime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// getTime is in milliseconds, so integer division by 1000 drops the remainder: 1500 ms
		// becomes "1".
		return date.getTime() / 1000 + "";
	}

	// Once the image is uploaded, create the activity with the returned image reference
	HTTPManager.OnUploadRefreshListener uploadRefreshListener = new HTTPManager.OnUploadRefreshListener() {

		@Override
		public void onUploadStart(String seqId) {

		}

		@Override
		public void onUploadOk(String seqId, String response) {
			try {
				UploadRespone baseresponse = JSONUtils
						.fromJson(response, new TypeToken<UploadRespone>() {
						});
				if (baseresponse.getStatus() == 0) {
					sponsoredexe(name_edit.getText().toString(),
							getLongtime(time_start.getText().toString()),
							getLongtime(time_end.getText().toString()),
							address_edit.getText().toString(), content_edit
									.getText().toString(),
							baseresponse.getResult());
				} else {
					onUploadFail(seqId);
				}
			} catch (Exception e) {
				// Any exception thrown while parsing the reply or building the create request is
				// handled like a failed upload, which closes the dialog.
				e.printStackTrace();
				onUploadFail(seqId);
			}
		}

		@Override
		public void onUploadFail(String seqId) {
			// called on the upload thread: the dialog and the toast belong to the main thread
			postRunnable(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null && progressDialog.getShowsDialog()) {
						progressDialog.dismissAllowingStateLoss();
					}
					ToastUtil.showLongToast(SponsoredActivities.this, "图片上传失败");
				}
			});
		}

	};

	/**
	 * Posts the create form to RequestApi.POST_ACTIVITY_CREATE. Start and end arrive as
	 * epoch-second strings and logo is the upload result. The cached uid is checked here again,
	 * independently of the launch click.
	 */
	public void sponsoredexe(final String title, final String start,
			final String end, final String address, final String content,
			final String logo) {
		if (UserCache.getInstance().getUid() != null) {
			executeRequest(new StringRequest(Request.Method.POST, RequestApi.POST_ACTIVITY_CREATE,
					sponsoredResponseListener(), errorListener()) {
				@Override
				protected Map<String, String> getParams() {
					// Volley calls getParams when it builds the request body, so the uid is read
					// again at send time. ApiParams chains each key into one map.
					return new ApiParams().with("uid",
							UserCache.getInstance().getUid())
							.with("title", title).with("start", start)
							.with("end", end).with("address", address)
							.with("content", content).with("logo", logo);
				}
			});
		} else {
			ToastUtil.makeToast(this, "请先登录");
		}
	}

	private Response.Listener<String> sponsoredResponseListener() {

		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The dialog is closed before parsing, so it goes away whether the body parses or
				// not.
				if (progressDialog != null && progressDialog.getShowsDialog()) {
					progressDialog.dismissAllowingStateLoss();
				}
				try {
					BaseResponse baseresponse = JSONUtils
							.fromJson(response,
									new TypeToken<BaseResponse>() {
									});
					// Status 0 means the server accepted the activity, and the screen closes after
					// a toast. Any other status shows the server's error_msg and keeps the form
					// filled, so another launch uploads the image again.
					if (baseresponse.getStatus() == 0) {
						ToastUtil.showLongToast(SponsoredActivities.this,
								"发起成功,请等待审核");
						finish();
					} else {
						ToastUtil.showLongToast(SponsoredActivities.this,
								baseresponse.getError_msg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		};

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only the image picker's request code is handled here. Other results reach only the
		// superclass.
		case ActivityResultCode.CAPTURE_IMAGE:
			onImagePicked(data);
			break;
		}
	}

	private void onImagePicked(Intent data) {
		// A null intent leaves any earlier preview and attachment unchanged.
		if (data == null) {
			return;
		}
		// The picker returns a path under the extra "file_path". The file's extension name is
		// passed as the type, and MediaUtil's scaled copy supplies the path used for both the
		// preview and the upload.
		String photoPath = data.getStringExtra("file_path");
		File imageFile = new File(photoPath);
		String mimeType = FileUtil.getExtensionName(photoPath);
		imageFile = MediaUtil.getScaledImageFileWithMD5(imageFile, mimeType);
		mImageLoader.loadImage(this, imageFile.getPath(), activity_image);
		attachment = new Attachment();
		attachment.setPath(imageFile.getPath());
		// A fresh id from StringUtil.get32UUID on every pick, later used as the upload sequence
		// id.
		attachment.setFileid(StringUtil.get32UUID());
	}

	private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Stores the chosen date in the shared fields, then asks for hours, minutes and
			// seconds. The start label is rewritten only after that second dialog is confirmed.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			NumberPickerDialog datenumber = new NumberPickerDialog(
					SponsoredActivities.this, mStartNumberSetListener);
			datenumber.show();

		}
	};

	private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Same as the start chain but ends in the end label. Because the fields are shared,
			// the date chosen here also becomes the start picker's next default.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			NumberPickerDialog datenumber = new NumberPickerDialog(
					SponsoredActivities.this, mEndNumberSetListener);
			datenumber.show();

		}
	};

	private NumberPickerDialog.OnNumberSetListener mStartNumberSetListener = new NumberPickerDialog.OnNumberSetListener() {
		@Override
		public void onDateSet(int hourOfDay, int mMinute, int mSeconder) {
			// Completes the start chain: the time joins the date already stored, and the start
			// label is redrawn from all six fields.
			mHour = hourOfDay;
			mMin = mMinute;
			mSec = mSeconder;
			updateStartDisplay();

		}
	};

	private NumberPickerDialog.OnNumberSetListener mEndNumberSetListener = new NumberPickerDialog.OnNumberSetListener() {
		@Override
		public void onDateSet(int hourOfDay, int mMinute, int mSeconder) {
			mHour = hourOfDay;
			mMin = mMinute;
			mSec = mSeconder;
			updateEndtDisplay();

		}
	};

	/**
	 * Writes year-month-day hours:minutes:seconds. The month is stored zero-based as in Calendar,
	 * hence the +1. Hours, minutes and seconds below 10 get a leading zero, while month and day do
	 * not. For example, month field 2, day 7 and time 9, 5, 0 give the year followed by -3-7
	 * 09:05:00, which getLongtime parses back.
	 */
	private void updateStartDisplay() {
		String tmphour = String.valueOf(mHour);
		String tmpmin = String.valueOf(mMin);
		String tmpsec = String.valueOf(mSec);
		if (mHour < 10) {
			tmphour = "0" + tmphour;
		}
		if (mMin < 10) {
			tmpmin = "0" + tmpmin;
		}
		if (mSec < 10) {
			tmpsec = "0" + tmpsec;
		}
		time_start.setText(new StringBuilder().append(mYear).append("-")
				.append(mMonth + 1).append("-").append(mDay).append(" ")
				.append(tmphour).append(":").append(tmpmin).append(":")
				.append(tmpsec));
	}

	/**
	 * Same formatting as updateStartDisplay, but written to the end label.
	 */
	private void updateEndtDisplay() {
		String tmphour = String.valueOf(mHour);
		String tmpmin = String.valueOf(mMin);
		String tmpsec = String.valueOf(mSec);
		if (mHour < 10) {
			tmphour = "0" + tmphour;
		}
		if (mMin < 10) {
			tmpmin = "0" + tmpmin;
		}
		if (mSec < 10) {
			tmpsec = "0" + tmpsec;
		}
		time_end.setText(new StringBuilder().append(mYear).append("-")
				.append(mMonth + 1).append("-").append(mDay).append(" ")
				.append(tmphour).append(":").append(tmpmin).append(":")
				.append(tmpsec));

	}

	@Override
	protected Response.ErrorListener errorListener() {

		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure of the create request closes the dialog and shows a generic
				// toast, leaving the form as filled.
				if (progressDialog != null && progressDialog.getShowsDialog()) {
					progressDialog.dismissAllowingStateLoss();
				}
				Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();

			}

		};

	}

}
