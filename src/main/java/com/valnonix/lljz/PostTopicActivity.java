/*
 * Composes a topic post for the topic id passed in the starting intent, optionally with one picked
 * image. Picking an image scales it, shows a preview and keeps it as a pending attachment with a
 * fresh file id. Tapping post, when there is text and the login tag is set, either posts at once
 * or first hands the attachment to the shared HTTPManager; the upload listener then stores the
 * returned image address and posts. The progress dialog opened on post is closed by the topic
 * response, by the network error listener or by the upload-failure handler. Only a zero topic
 * status closes the screen.
 */
package com.valnonix.lljz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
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
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.helper.media.ImagePicker;
import com.valnonix.lljz.modle.response.BaseResponse;
import com.valnonix.lljz.modle.response.UploadRespone;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.widget.LblProgressDialog;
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
import java.util.Map;

public class PostTopicActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText postedit;
    /**
     * Read from the intent extra named tid and sent to the server under the key cid.
     */
    private String tid;

    private LblProgressDialog progressDialog;
    private ImageLoader mImageLoader;
    private ImageView activity_image;
    /**
     * Non-null means a picked image still has to be uploaded before posting; a new pick replaces
     * it and a successful upload clears it.
     */
    private Attachment attachment;
    /**
     * Value sent as img. It is replaced by the upload result, so after an upload succeeds a later
     * retry reuses that address without uploading again.
     */
    private String headurl = "";
    /**
     * Kept because ImagePicker.pickImage takes the root view as an argument.
     */
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(
                R.layout.post_topic_activity, null);
        setContentView(rootView);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();
        initUi();
    }

    private void initUi() {
        mImageLoader = new ImageLoader(this);
        tid = getIntent().getStringExtra("tid");
        ImageView back = (ImageView) findViewById(R.id.post_topic_back);
        back.setOnClickListener(this);
        TextView post = (TextView) findViewById(R.id.post_topic_post);
        post.setOnClickListener(this);
        postedit = (EditText) findViewById(R.id.post_content);
        activity_image = (ImageView) findViewById(R.id.activity_image);
        activity_image.setOnClickListener(this);
        // The listener field is initialised during construction, before onCreate runs, so the
        // listener registered here is not null.
        HTTPManager.getInstance().setOnUploadRefreshListener(
                uploadRefreshListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_topic_back:
                finish();
                break;
            case R.id.post_topic_post:
                // An empty text and a login tag other than 1 both lead to the same toast in the
                // else branch, and no dialog is opened.
                if (!StringUtil.isEmpty(postedit.getText().toString()) && "1".equals(ConfKeyValue.getLoginTag())){
                    progressDialog = LblProgressDialog.show(this, "发表话题,请稍后",
                            true);
                    // With an attached image, the topic is posted once the upload completes
                    if (attachment != null) {
                        HTTPManager.getInstance().addUploadTask(attachment,
                                attachment.getFileid());
                    } else {
                        postexe(postedit.getText().toString(), tid, headurl);
                    }
                }else{
                    ToastUtil.showLongToast(this,"请先登录");
                }
                break;
            case R.id.activity_image:
                // The keyboard is hidden using the window token of the currently focused view
                // before the picker opens.
                InputMethodManager mIMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mIMM.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), 0);
                ImagePicker.pickImage(PostTopicActivity.this,
                        ActivityResultCode.CAPTURE_IMAGE, rootView);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is compared; onImagePicked does nothing when the returned intent
        // is null.
        if (requestCode == ActivityResultCode.CAPTURE_IMAGE) {
            onImagePicked(data);
        }
    }

    private void onImagePicked(Intent data) {

        if (data != null) {
            String photoPath = data
                    .getStringExtra("file_path");
            File imageFile = new File(photoPath);
            // The file extension is what is passed to MediaUtil as its mime type argument.
            String mimeType = FileUtil.getExtensionName(photoPath);
            imageFile = MediaUtil.getScaledImageFileWithMD5(imageFile, mimeType);
            mImageLoader.loadImage(PostTopicActivity.this, imageFile.getPath(), activity_image);
            // A new Attachment with an id from StringUtil.get32UUID is created on each pick, so
            // any earlier pending image is dropped.
            attachment = new Attachment();
            attachment.setPath(imageFile.getPath());
            attachment.setFileid(StringUtil.get32UUID());
        }
    }

    /**
     * The headurl parameter shadows the field. Callers pass the field's current value, and
     * getParams reads the captured arguments rather than the edit text.
     */
    public void postexe(final String content, final String mtid,
                        final String headurl) {

        executeRequest(new StringRequest(Request.Method.POST,
                RequestApi.POST_TOPIC_CREATE, postResponseListener(),
                errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                return new ApiParams()
                        .with("content", content)
                        .with("uid", UserCache.getInstance().getUserinfo().getUid())
                        .with("cid", mtid).with("img", headurl);
            }
        });
    }

    private Response.Listener<String> postResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null && progressDialog.getShowsDialog()) {
                    progressDialog.dismissAllowingStateLoss();
                }
                try {
                    BaseResponse baseresponse = JSONUtils.fromJson(response,
                            new TypeToken<BaseResponse>() {
                            });
                    // A non-zero status shows the server's error_msg and keeps the screen open
                    // with the text, so the user can post again.
                    if (baseresponse.getStatus() == 0) {
                        PostTopicActivity.this.finish();
                    } else {
                        ToastUtil.showLongToast(activity,
                                baseresponse.getError_msg());
                    }
                } catch (Exception e) {
                    // A parse failure is only logged: the dialog is already closed and no toast
                    // appears.
                    e.printStackTrace();
                }
            }

        };
    }

    /**
     * Covers transport failures of the topic post; upload failures go through onUploadFail
     * instead.
     */
    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.getShowsDialog()) {
                    progressDialog.dismissAllowingStateLoss();
                }
                Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Registered with the HTTPManager singleton in initUi; the upload result drives the second
     * half of a post that has an image.
     */
    HTTPManager.OnUploadRefreshListener uploadRefreshListener = new HTTPManager.OnUploadRefreshListener() {
        @Override
        public void onUploadStart(String seqId) {
        }

        @Override
        public void onUploadOk(String seqId, String response) {
            try {
                UploadRespone baseresponse = JSONUtils.fromJson(response,
                        new TypeToken<UploadRespone>() {
                        });
                if (baseresponse.getStatus() == 0) {
                    // Clearing the attachment first means that a retry after a failed topic post
                    // skips the upload and posts with the stored address.
                    attachment = null;
                    headurl = baseresponse.getResult();
                    // The text is read again here, so edits made during the upload are what gets
                    // posted.
                    postexe((postedit.getText().toString()),tid, headurl);
                } else {
                    onUploadFail(seqId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A non-zero upload status and any exception while parsing or posting both end in
                // the same failure path.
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
                    ToastUtil.showLongToast(PostTopicActivity.this, "图片上传失败");
                }
            });
        }
    };
}
