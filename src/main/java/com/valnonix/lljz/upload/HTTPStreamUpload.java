/*
 * Runs an upload attempt loop around post and reports start and failure through a
 * RequestListener<String>. Setting the listener also sets the volatile isFileComplete flag, and
 * that flag picks the path. While the flag is false, nosStreamUploadFileByPost repeats rounds of
 * up to three posts until one succeeds, the flag turns true or cancelUpload is called. Once it is
 * true, up to three more posts run with a five-second pause after each failure, and then onFail is
 * called. The cancel flag is only checked between rounds or attempts.
 */
package com.valnonix.lljz.upload;

import android.os.SystemClock;
import android.text.TextUtils;

import com.valnonix.lljz.util.TimeUtil;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 上传Helper
 */
public class HTTPStreamUpload {
    public static int RESOURCE_TYPE_FILE = 0;
    public static int RESOURCE_TYPE_PIC = 1;
    public static int RESOURCE_TYPE_AUDIO = 2;
    public static int RESOURCE_TYPE_VIDEO = 3;
    public static int RESOURCE_TYPE_ICON = 4;//用户头像
    public static int RESOURCE_TYPE_TEAM_ICON = 5;//群组头像
    private RequestListener<String> requestListener;
    private int MAX_3G_STREAM_UPLOAD_BUFFER_SIZE = 64 * 1024;
    private int MIN_3G_STREAM_UPLOAD_BUFFER_SIZE = 8 * 1024;
    private int MAX_2G_STREAM_UPLOAD_BUFFER_SIZE = 8 * 1024;
    private int MIN_2G_STREAM_UPLOAD_BUFFER_SIZE = 4 * 1024;
    static final String bucketKey = "bucket";
    static final String objectKey = "object";
    static final String errorKey = "error";
    static final String offsetKey = "offset";
    private int maxStreamUploadBufferSize = MAX_2G_STREAM_UPLOAD_BUFFER_SIZE;
    private int minStreamUploadBufferSize = MIN_2G_STREAM_UPLOAD_BUFFER_SIZE;
    // set from other threads while the upload thread loops on them
    private volatile boolean isFileComplete = false;
    private volatile boolean cancelUpload = false;
    private static final int MAX_UPLOAD_RETRY_COUNT = 3;
    /**
     * Reuses the client held in HTTPUpload's static field rather than building one per upload.
     */
    private DefaultHttpClient client = HTTPUpload.client;

    public HTTPStreamUpload(){
    }

    public RequestListener<String> getRequestListener() {
        return requestListener;
    }

    /**
     * A non-null listener marks isFileComplete true, so nosStreamUploadFileByPost skips its
     * open-ended loop and goes straight to the bounded retries; null sends it into that loop.
     */
    public void setRequestListener(RequestListener<String> listener) {
        this.requestListener = listener;
        if (requestListener != null) {
            isFileComplete = true;
        } else {
            isFileComplete = false;
        }
    }

    /**
     * 取消上传任务
     */
    public void cancelUpload(){
        this.cancelUpload = true;
    }

    /**
     * 使用nos流式上传文件
     */
    public boolean nosStreamUploadFileByPost(HTTPUpload.UploadInfo uploadInfo, RequestListener<String> listener) {
        setRequestListener(listener);
        if (requestListener != null) {
            // onStart fires before the path check, so it is reported even when filePath is empty
            // and no post is tried.
            requestListener.onStart();
        }
        if (!TextUtils.isEmpty(uploadInfo.filePath)) {
            // Each pass is one round of three attempts; the loop ends only on success, on cancel,
            // or when another thread sets isFileComplete true, and in that last case control falls
            // through to the bounded retries.
            while (!isFileComplete) {
                if (cancelUpload) {
                    return false;
                }
                for (int i = 0; i < MAX_UPLOAD_RETRY_COUNT; i++) {
                    long startTimeStamp = TimeUtil.getNow_millisecond();
                    // Passes isResend false only to the first attempt of a round when
                    // uploadInfo.isResend is false; with uploadInfo.isResend false a round sends
                    // false, true, true, and with it true all three send true.
                    boolean result = post(uploadInfo, (i == 0 && !uploadInfo.isResend) ? false : true);
                    long uploadTime = TimeUtil.getNow_millisecond() - startTimeStamp;
                    if (result) {
                        return true;
                    }
                }
            }
            // Stops early once cancelUpload is set, but failure is still reported below.
            for (int i = 0; i < MAX_UPLOAD_RETRY_COUNT && !cancelUpload; i++) {
                long startTimeStamp = TimeUtil.getNow_millisecond();
                boolean result = post(uploadInfo, true);
                long uploadTime = TimeUtil.getNow_millisecond() - startTimeStamp;
                if (result) {
                    return true;
                }
                // Runs after every failed attempt, the last one included, so three failures spend
                // about 15 seconds asleep before onFail.
                SystemClock.sleep(5000);
            }
            if(requestListener != null) {
                requestListener.onFail("");
            }
        }else{
            if(requestListener != null) {
                requestListener.onFail("uploadInfo.filePath为空");
            }
        }
        return false;
    }

    public boolean post(HTTPUpload.UploadInfo uploadInfo, boolean isResend){
        return false;
    }
}
