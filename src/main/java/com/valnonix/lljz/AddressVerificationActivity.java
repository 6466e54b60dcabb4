/*
 * Lets the user photograph an address proof and submit it for the id passed in the "tid" extra.
 * The photo comes through ImagePicker, is processed by MediaUtil, previewed, and wrapped in an
 * Attachment; pressing submit hands it to the HTTPManager upload queue. When the upload succeeds,
 * the returned image URL and tid are posted to the verification endpoint. The progress dialog
 * shown at submit is closed by the upload-failure path or by either listener of that post. The
 * upload listener is registered in onCreate, before any upload can start.
 */
package com.valnonix.lljz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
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
import com.valnonix.lljz.cache.UserCache;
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

public class AddressVerificationActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageLoader mImageLoader;
    private ImageView verification_add;
    private View rootView;
    /**
     * Image URL returned by the upload, stored before it is posted.
     */
    private String headurl;
    /**
     * From the launching Intent; sent as the "aid" parameter.
     */
    private String tid;
    /**
     * Null until a photo is picked, and submit refuses to run without it; picking again replaces
     * it.
     */
    private Attachment attachment;
    private LblProgressDialog progressDialog;

    /**
     * Links the upload to the second step: a successful upload with status 0 triggers
     * verificationexe, and anything else goes to onUploadFail.
     */
    HTTPManager.OnUploadRefreshListener uploadRefreshListener = new HTTPManager.OnUploadRefreshListener() {

        @Override
        public void onUploadStart(String seqId) {
        }

        @Override
        public void onUploadOk(String seqId, String response) {
            UploadRespone baseresponse;
            // A body that fails to parse, or a non-zero status, is handled as a failed upload, so
            // the dialog is closed and the failure toast is shown.
            try {
                baseresponse = JSONUtils.fromJson(response,
                        new TypeToken<UploadRespone>() {
                        });
                if (baseresponse.getStatus() == 0) {
                    headurl = baseresponse.getResult();
                    verificationexe(tid, headurl);
                } else {
                    onUploadFail(seqId);
                }
            } catch (Exception e) {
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
                    if (progressDialog != null
                            && progressDialog.getShowsDialog()) {
                        progressDialog.dismissAllowingStateLoss();
                    }
                    ToastUtil.showLongToast(AddressVerificationActivity.this, "图片上传失败");
                }
            });
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand, not set by resource id, so the root view can be handed to
        // ImagePicker.pickImage.
        rootView = LayoutInflater.from(this).inflate(R.layout.address_verifaction_activity,null);
        setContentView(rootView);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();
        // Zero animation resources suppress the entering transition.
        overridePendingTransition(0,0);
        // Null if the launcher passed no extra; it is only read when the verification request is
        // built.
        tid = getIntent().getStringExtra("tid");
        initUiComponents();
        // Uploads started from this screen report their outcome through this listener.
        HTTPManager.getInstance().setOnUploadRefreshListener(
                uploadRefreshListener);
    }

    private void initUiComponents() {
        mImageLoader = new ImageLoader(this);
        verification_add = (ImageView) findViewById(R.id.verification_add);
        verification_add.setOnClickListener(this);
        Button btn = (Button) findViewById(R.id.verifaciton_btn);
        btn.setOnClickListener(this);
        ImageView back = (ImageView) findViewById(R.id.title_back);
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.verification_add:
                // The picked image comes back to onActivityResult with CAPTURE_IMAGE as the
                // request code.
                ImagePicker.pickImage(this, ActivityResultCode.CAPTURE_IMAGE, rootView);
                break;
            case R.id.verifaciton_btn:
                // Submitting only starts the upload; the verification request follows from
                // onUploadOk.
                if (attachment != null) {
                    progressDialog = LblProgressDialog.show(this, "正在提交验证",
                            true);
                    // The random file id set in onImagePicked also serves as the task id.
                    HTTPManager.getInstance().addUploadTask(attachment,
                            attachment.getFileid());
                }else{
                    ToastUtil.showLongToast(this, "请拍摄地址照片");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch here is on requestCode, and a null Intent, as from a cancelled pick, is ignored
        // by onImagePicked.
        switch (requestCode) {
            case ActivityResultCode.CAPTURE_IMAGE:
                onImagePicked(data);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the path under "file_path" and passes the file and its extension name to
     * MediaUtil.getScaledImageFileWithMD5. The returned file is used for both the preview and the
     * Attachment path, so that file is what gets uploaded, not the original.
     */
    private void onImagePicked(Intent data) {
        if (data != null) {
            String photoPath = data.getStringExtra("file_path");
            File imageFile = new File(photoPath);
            String mimeType = FileUtil.getExtensionName(photoPath);
            imageFile = MediaUtil.getScaledImageFileWithMD5(imageFile, mimeType);
            mImageLoader.loadImage(this, imageFile.getPath(), verification_add);
            attachment = new Attachment();
            attachment.setPath(imageFile.getPath());
            // A fresh id for each pick.
            attachment.setFileid(StringUtil.get32UUID());
        }
    }

    /**
     * 提交地址认证照片
     */
    public void verificationexe(final String aid, final String url) {
        // Posts the form fields "aid" and "image"; nothing is sent when UserCache has no uid.
        if (UserCache.getInstance().getUid() != null) {
            executeRequest(new StringRequest(Request.Method.POST,
                    RequestApi.POST_AUTHCOMM,
                    verificationResponseListener(), errorListener()) {
                @Override
                protected Map<String, String> getParams() {

                    return new ApiParams().with("aid", aid)
                            .with("image", url);
                }
            });
        }
    }

    /**
     * 地址认证提交结果
     */
    private Response.Listener<String> verificationResponseListener() {

        // Dismisses the dialog before parsing. Status 0 continues with Communexe(); otherwise the
        // server's error_msg is shown, and a parse exception shows a generic failure toast.
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (progressDialog != null
                        && progressDialog.getShowsDialog()) {
                    progressDialog.dismissAllowingStateLoss();
                }
                BaseResponse baseresponse;
                try {
                    baseresponse = JSONUtils.fromJson(response,
                            new TypeToken<BaseResponse>() {
                            });
                    if (baseresponse.getStatus() == 0) {
                        Communexe();
                    } else {
                        ToastUtil.showLongToast(AddressVerificationActivity.this,
                                baseresponse.getError_msg());
                    }

                } catch (Exception e) {
                    ToastUtil.showLongToast(AddressVerificationActivity.this, "失败");
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Replaces the base error listener so a failed verification post also closes the progress
     * dialog.
     */
    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null
                        && progressDialog.getShowsDialog()) {
                    progressDialog.dismissAllowingStateLoss();
                }
                Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG)
                        .show();
            }
        };
    }
}
