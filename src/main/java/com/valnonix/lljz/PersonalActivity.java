/*
 * Shows and edits the signed-in user's profile. onResume fills the fields from the UserModle
 * database and the UserCache singleton, but only when the login tag in ConfKeyValue is "1". Most
 * rows open separate editing screens, while birthday, gender and avatar are saved here: each sends
 * a POST to RequestApi.POST_PERSONAL with the uid and one changed field, and its response listener
 * writes the value to the database and cache on status 0. The avatar is first uploaded through the
 * HTTPManager singleton, whose listener passes the returned URL to Headexe. All requests share one
 * error listener and one progressDialog field.
 */
package com.valnonix.lljz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
import com.valnonix.lljz.helper.media.ImagePicker;
import com.valnonix.lljz.modle.response.BaseResponse;
import com.valnonix.lljz.modle.response.UploadRespone;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.widget.BezelImageView;
import com.valnonix.lljz.ui.widget.LblProgressDialog;
import com.valnonix.lljz.ui.widget.datepicker.DatePicker;
import com.valnonix.lljz.ui.widget.datepicker.DatePickerDialog;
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
import java.util.Calendar;
import java.util.Map;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    private TextView nick_name;
    private TextView personal_signature;
    private TextView real_name_text;
    private TextView sex_text;
    private TextView preson_phone;
    private TextView hobby_edit;
    private TextView mDateDisplay;
    private BezelImageView headimage;
    private View rootView;
    /**
     * Date picker state, set to today in initUiComponents and replaced by each pick so the dialog
     * reopens on the last chosen date; mMonth is zero-based like Calendar.MONTH.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * URL returned by the avatar upload; set in onUploadOk and read again in headResponseListener
     * once the server accepts it.
     */
    private String headurl;
    private ImageLoader mImageLoader;
    private Attachment attachment;
    /**
     * Gender code being chosen, "1" for the first label and "2" for the second; setSex resets it,
     * the dialog items change it and sexResponseListener saves it.
     */
    private String gender="1";
    /**
     * One dialog field shared by every request; each listener dismisses whatever dialog it points
     * at when the callback runs.
     */
    private LblProgressDialog progressDialog;
    /**
     * Registered with HTTPManager in initUiComponents; seqId is the attachment's file id that
     * onImagePicked passes to addUploadTask.
     */
    HTTPManager.OnUploadRefreshListener uploadRefreshListener=new HTTPManager.OnUploadRefreshListener() {
        @Override
        public void onUploadStart(String seqId) {

        }

        @Override
        public void onUploadOk(String seqId, String response) {
            try{
                UploadRespone baseresponse = JSONUtils.fromJson(response, new TypeToken<UploadRespone>() {
                });
                // Only status 0 carries the URL in result; any other status, or a parse failure,
                // goes through onUploadFail.
                if (baseresponse.getStatus()==0){
                    headurl=(baseresponse.getResult());
                    // The progress dialog opened in onImagePicked stays up here;
                    // headResponseListener or errorListener dismisses it after the profile update.
                    Headexe(headurl);
                } else {
                    onUploadFail(seqId);
                }
            }catch (Exception e){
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
                    ToastUtil.showLongToast(PersonalActivity.this,"修改头像失败");
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_new_activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled( false );
        actionBar.hide();
        // Zero for both animations switches to this screen without a transition.
        overridePendingTransition(0, 0);
        initUiComponents();
    }

    private void initUiComponents() {
        mImageLoader = new ImageLoader(this);
        rootView=findViewById(R.id.main_content);
        RelativeLayout head_view=(RelativeLayout) findViewById(R.id.personal_head_view);
        head_view.setOnClickListener(this);
        headimage=(BezelImageView)findViewById(R.id.presonal_headimageview);
        RelativeLayout nick=(RelativeLayout) findViewById(R.id.personal_nickname_view);
        nick.setOnClickListener(this);
        nick_name=(TextView)findViewById(R.id.nick_name_text);
        RelativeLayout signature=(RelativeLayout)findViewById(R.id.personal_signature_view);
        signature.setOnClickListener(this);
        personal_signature=(TextView)findViewById(R.id.personal_signature_text);
        RelativeLayout name=(RelativeLayout) findViewById(R.id.personal_name_view);
        name.setOnClickListener(this);
        real_name_text=(TextView)findViewById(R.id.real_name_text);
        RelativeLayout sex=(RelativeLayout)findViewById(R.id.personal_sex_view);
        sex.setOnClickListener(this);
        sex_text=(TextView)findViewById(R.id.sex_text);
        RelativeLayout birthday=(RelativeLayout)findViewById(R.id.personal_birthday_view);
        birthday.setOnClickListener(this);
        RelativeLayout contact_information=(RelativeLayout)findViewById(R.id.personal_contact_information_view);
        contact_information.setOnClickListener(this);
        preson_phone=(TextView)findViewById(R.id.preson_phone);
        mDateDisplay = (TextView) findViewById(R.id.personal_birthday);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        Button exit=(Button)findViewById(R.id.exit);
        exit.setOnClickListener(this);
        RelativeLayout hobby=(RelativeLayout)findViewById(R.id.personal_hobby_view);
        hobby.setOnClickListener(this);
        hobby_edit=(TextView)findViewById(R.id.preson_hobby);
        RelativeLayout password=(RelativeLayout)findViewById(R.id.personal_change_password_view);
        password.setOnClickListener(this);
        ImageButton imageback=(ImageButton)findViewById(R.id.common_back);
        imageback.setOnClickListener(this);
        // Without this registration the upload results would not reach this activity and Headexe
        // would never run.
        HTTPManager.getInstance().setOnUploadRefreshListener(uploadRefreshListener);
    }

    protected void onResume() {
        super.onResume();
        // Fields are filled only for a logged-in user; with tag "1" the UserCache user info is
        // dereferenced directly below, so it must not be null then.
        if ("1".equals(ConfKeyValue.getLoginTag())) {
            // This local shadows the field of the same name; only the image view uses it, and the
            // field keeps the last uploaded URL.
            String headurl = UserModle.queryUidWithHead(PersonalActivity.this, ConfKeyValue.getUid());
            if (!StringUtil.isEmpty(headurl))
            {
                mImageLoader.loadImage(headurl, headimage);
            }
            preson_phone.setText(UserModle.queryphone(PersonalActivity.this, ConfKeyValue.getUid()));
            nick_name.setText(UserModle.queryUidWithNickname(PersonalActivity.this, ConfKeyValue.getUid()));
            // An empty signature clears the view, while an empty birth, hobby or real name leaves
            // the previous text in place.
            if (!StringUtil.isEmpty(UserCache.getInstance().getUserinfo().getSignature())) {
                personal_signature.setText(UserCache.getInstance().getUserinfo().getSignature());
            }else{
                personal_signature.setText("");
            }
            // Any gender other than "2", null included, shows the first label.
            if ("2".equals(UserCache.getInstance().getUserinfo().getGender())){
                sex_text.setText("女");
            }else{
                sex_text.setText("男");
            }
            if (!StringUtil.isEmpty(UserCache.getInstance().getUserinfo().getBirth())) {
                mDateDisplay.setText(UserCache.getInstance().getUserinfo().getBirth());
            }
            if (!StringUtil.isEmpty(UserCache.getInstance().getUserinfo().getHobby())) {
                hobby_edit.setText(UserCache.getInstance().getUserinfo().getHobby());
            }
            if (!StringUtil.isEmpty(UserCache.getInstance().getUserinfo().getRealname())){
                real_name_text.setText(UserCache.getInstance().getUserinfo().getRealname());
            }
        }
    }
    private void updateDisplay() {
        // Month is stored zero-based, so 1 is added: year Y, mMonth 0 and day 5 give "Y-1-5 " with
        // no zero padding and a trailing space.
        mDateDisplay.setText(
                new StringBuilder()
                        .append(mYear).append("-")
                        .append(mMonth + 1).append("-")
                        .append(mDay).append(" "));
        // The text is read back from the view, so the same string, trailing space included, is
        // posted here and stored on success.
        baseexe(mDateDisplay.getText().toString());
    }
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDisplay();
                }
            };

    @Override
    public void onClick(View v) {
        // One Intent is made per click and used only by the branches that open another screen.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.common_back:
                finish();
                break;
            case R.id.personal_head_view:
                // The picked image comes back through onActivityResult with request code
                // CAPTURE_IMAGE.
                ImagePicker.pickImage(PersonalActivity.this, ActivityResultCode.CAPTURE_IMAGE, rootView);
                break;
            case R.id.personal_nickname_view:
                intent.setClass(PersonalActivity.this, NickNameActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_signature_view:
                intent.setClass(PersonalActivity.this, SignatureActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_name_view:
                intent.setClass(PersonalActivity.this, NameActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_sex_view:
                setSex();
                break;
            case R.id.personal_birthday_view:
                // Opens on the last chosen date; confirming calls mDateSetListener, which saves at
                // once without a further confirm.
                new DatePickerDialog(PersonalActivity.this,  mDateSetListener,  mYear,  mMonth,mDay).show();
                break;
            case R.id.personal_contact_information_view:
                intent.setClass(PersonalActivity.this, PhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_hobby_view:
                intent.setClass(PersonalActivity.this, HobbyActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_change_password_view:
                intent.setClass(PersonalActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.exit:
                // Logout resets the login tag and both cached values before opening the login
                // screen; onResume here checks the same tag.
                ConfKeyValue.setLoginTag("0");
                UserCache.getInstance().setUserinfo(null);
                UserCache.getInstance().setCommunity(null);
                intent.setClass(this, OrdinaryLoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
    public void setSex() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PersonalActivity.this);
        builder.setTitle("请选择性别");
        final String[] sex=new String[]{"男","女"};
        // Preselects the second item only when the cached gender is "2".
        int sexwhich=0;
        if ("2".equals(UserCache.getInstance().getUserinfo().getGender())){
            sexwhich=1;
        }
        // start from the preselected item so confirming without a change keeps it
        gender = sexwhich == 1 ? "2" : "1";
        builder.setSingleChoiceItems(sex, sexwhich,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0){
                    gender="1";
                }else{
                    gender="2";
                }
            }
        });
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the field value at confirm time, which is still the preselected
                        // code if no item was tapped.
                        sexexe(gender);
                    }
                });
        // Cancel sends nothing; a changed gender field is reset by the next setSex call.
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; onImagePicked does nothing when the Intent is null.
        if (requestCode == ActivityResultCode.CAPTURE_IMAGE) {
            onImagePicked(data);
        }
    }
    private void onImagePicked(Intent data) {
        if (data != null) {
            String photoPath = data.getStringExtra("file_path");
            // The picked file is shown at once, then the scaled file from MediaUtil replaces it in
            // the view and is the one uploaded.
            mImageLoader.loadImage(PersonalActivity.this, photoPath, headimage);
            File imageFile = new File(photoPath);
            String mimeType = FileUtil.getExtensionName(photoPath);
            imageFile = MediaUtil.getScaledImageFileWithMD5(imageFile, mimeType);
            mImageLoader.loadImage(PersonalActivity.this, imageFile.getPath(), headimage);
            attachment = new Attachment();
            attachment.setPath(imageFile.getPath());
            // A fresh id from StringUtil.get32UUID names the task and comes back as seqId in the
            // upload callbacks.
            attachment.setFileid(StringUtil.get32UUID());
            // This dialog stays open through the upload and the Headexe request that follows it.
            progressDialog = LblProgressDialog.show(this, "正提交数据,请稍后", true);
            HTTPManager.getInstance().addUploadTask(
                    attachment,
                    attachment.getFileid());
        }
    }

    /**
     * Sends only the birth field; getParams reads the uid from UserCache when the request is
     * built.
     */
    public void baseexe(final String mdata) {
        progressDialog = LblProgressDialog.show(PersonalActivity.this, "正提交数据,请稍后", true);
        executeRequest(new StringRequest(Request.Method.POST, RequestApi.POST_PERSONAL, baseResponseListener(), errorListener()){
            @Override
            protected Map<String, String> getParams() {
                return new ApiParams().with("uid",UserCache.getInstance().getUserinfo().getUid()).with("birth",mdata);
            }
        });
    }

    private Response.Listener<String> baseResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null && progressDialog.getShowsDialog()) {
                    progressDialog.dismissAllowingStateLoss();
                }

                try {
                    BaseResponse baseResponse= JSONUtils.fromJson(response,new TypeToken<BaseResponse>(){}) ;
                    if(baseResponse.getStatus()==0){
                        // The displayed text written here is the same string updateDisplay sent,
                        // so server, database and cache hold identical values.
                        UserModle.updateUidWithBrith(PersonalActivity.this, ConfKeyValue.getUid(), mDateDisplay.getText().toString());
                        UserCache.getInstance().getUserinfo().setBirth(mDateDisplay.getText().toString());
                    }else{
                        ToastUtil.showLongToast(PersonalActivity.this,"提交失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void Headexe(final String mdata) {
        // No dialog is opened here, because the one from onImagePicked is still showing and this
        // request's listeners dismiss it.
        executeRequest(new StringRequest(Request.Method.POST, RequestApi.POST_PERSONAL, headResponseListener(), errorListener()){
            @Override
            protected Map<String, String> getParams() {
                return new ApiParams().with("uid",UserCache.getInstance().getUserinfo().getUid()).with("header",mdata);
            }
        });
    }

    private Response.Listener<String> headResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null && progressDialog.getShowsDialog()) {
                    progressDialog.dismissAllowingStateLoss();
                }

                try {
                    BaseResponse baseResponse= JSONUtils.fromJson(response,new TypeToken<BaseResponse>(){}) ;
                    if(baseResponse.getStatus()==0){
                        // headurl is the field set by onUploadOk, so the value stored is the URL
                        // that was sent.
                        UserModle.updateUidWithHead(PersonalActivity.this, ConfKeyValue.getUid(), headurl);
                        UserCache.getInstance().getUserinfo().setHeader(headurl);
                        mImageLoader.loadImage(headurl, headimage);
                    }else{
                        ToastUtil.showLongToast(PersonalActivity.this,"提交失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void sexexe(final String sex) {
        // Called from the gender dialog without a progress dialog; the guarded dismiss in the
        // listeners then finds no showing dialog unless another request opened one.
        executeRequest(new StringRequest(Request.Method.POST, RequestApi.POST_PERSONAL, sexResponseListener(), errorListener()){
            @Override
            protected Map<String, String> getParams() {
                return new ApiParams().with("uid",UserCache.getInstance().getUserinfo().getUid()).with("gender",sex);
            }
        });
    }

    private Response.Listener<String> sexResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null && progressDialog.getShowsDialog()) {
                    progressDialog.dismissAllowingStateLoss();
                }

                try {
                    BaseResponse baseResponse= JSONUtils.fromJson(response,new TypeToken<BaseResponse>(){}) ;
                    if(baseResponse.getStatus()==0){
                        // Saves the gender field, not the sent argument; both come from the same
                        // confirm, and the label below uses the same "2" rule as onResume.
                        UserModle.updateUidWithSex(PersonalActivity.this, ConfKeyValue.getUid(), gender);
                        UserCache.getInstance().getUserinfo().setGender(gender);
                        if ("2".equals(UserCache.getInstance().getUserinfo().getGender())){
                            sex_text.setText("女");
                        }else{
                            sex_text.setText("男");
                        }
                    }else{
                        ToastUtil.showLongToast(PersonalActivity.this,"提交失败");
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
                if (progressDialog != null && progressDialog.getShowsDialog()) {
                    progressDialog.dismissAllowingStateLoss();
                }
                // Shared by every request in this class; a failure shows one network-error toast
                // and leaves the database and cache unchanged.
                Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
            }
        };
    }


}
