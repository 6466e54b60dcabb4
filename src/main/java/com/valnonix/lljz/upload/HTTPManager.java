/*
 * Process-wide singleton that starts attachment uploads and relays their results to one
 * OnUploadRefreshListener. Each stream upload runs on its own thread and is tracked by key in a
 * synchronized map until it finishes or is canceled. Plain uploads go through the upload thread
 * pool. UploadRequestListener turns RequestListener callbacks into refresh-listener calls keyed by
 * the attachment's file id.
 */
package com.valnonix.lljz.upload;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HTTPManager {

	private float lastPercent;
	private static HTTPManager instance;
	/**
	 * Holds an attachment path per key while an upload is pending; synchronized because callbacks
	 * run on worker threads.
	 */
	private Map<String, String> mUploadStatusMessageItemsMap = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * Running stream uploads by upload key; an entry leaves either through cancelStreamUploadTask
	 * or when the worker thread's upload call returns.
	 */
	private Map<String, HTTPStreamUpload> mStreamUploadTaskMap = Collections.synchronizedMap(new HashMap<String, HTTPStreamUpload>());
	private OnUploadRefreshListener onUploadRefreshListener;

	/**
	 * Lazily created under the class lock, so concurrent first calls get the same instance.
	 */
	public static synchronized HTTPManager getInstance() {
		if (instance == null)
			instance = new HTTPManager();
		return instance;
	}

	/**
	 * 上传回调接口
	 * 
	 */
	public interface OnUploadRefreshListener {
		public void onUploadStart(String fileId);

		public void onUploadOk(String fileId, String url);

		public void onUploadFail(String fileId);
	}

	class UploadRequestListener implements RequestListener<String> {
		Attachment attachment;

		public UploadRequestListener(Attachment attachment) {
			setAttachment(attachment);
		}

		public void setAttachment(Attachment attachment) {
			this.attachment = attachment;
		}

		/**
		 * Drops the pending entry stored under this attachment's file id.
		 */
		private void updateUploadStatus(int uploadStatus) {
			mUploadStatusMessageItemsMap.remove(attachment.getFileid());
		}

		@Override
		public void onStart() {
			// Resets the shared lastPercent field at the start of each upload.
			lastPercent = 0f;
		}

		@Override
		public void onStatus(long total) {
		}

		@Override
		public void onGetContentLength(long length) {
		}

		@Override
		public void onOK(String url) {
			if (onUploadRefreshListener != null) {
				onUploadRefreshListener.onUploadOk(attachment.getFileid(), url);
			}

		}

		@Override
		public void onFail(String errorResponse) {
			// An empty or null message is replaced with a default; the text is not passed on to
			// the refresh listener.
			if (TextUtils.isEmpty(errorResponse)) {
				errorResponse = "get error response";
			}

			int uploadStatus = 0;
			updateUploadStatus(uploadStatus);

			if (onUploadRefreshListener != null) {
				onUploadRefreshListener.onUploadFail(attachment.getFileid());
			}

		}

		@Override
		public void onFault(Throwable throwable) {
			// Faults are handled as failures, using the throwable's message.
			onFail(throwable.getMessage());
		}

	}

	public void setOnUploadRefreshListener(
			OnUploadRefreshListener onUploadRefreshListener) {
		this.onUploadRefreshListener = onUploadRefreshListener;

	}

	/**
	 * 调用NOS接口，流式上传文件
	 * 
	 * 
	 */
	public void addStreamUploadTask(String uploadKey, String srcFilePath, String destFilename, boolean isFileComplete,
			final Attachment attachment, boolean resend) {

		final HTTPUpload.UploadInfo uploadInfo = new HTTPUpload.UploadInfo();
		uploadInfo.contentType = "image/jpeg";
		uploadInfo.resourceType = HTTPUpload.RESOURCE_TYPE_FILE;
		uploadInfo.isResend = resend;
		uploadInfo.filename = destFilename;
		uploadInfo.filePath = srcFilePath;
		final HTTPStreamUpload streamUploadTask =  new HTTPStreamUpload();
		mStreamUploadTaskMap.put(uploadKey, streamUploadTask);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// While the file is still being written the upload starts without a listener;
				// setStreamUploadFileComplete attaches one later if the task is still in the map.
				if (isFileComplete) {
					streamUploadTask.nosStreamUploadFileByPost(uploadInfo, new UploadRequestListener(attachment));
				} else {
					streamUploadTask.nosStreamUploadFileByPost(uploadInfo, null);
				}
				// Removing after the call returns keeps the map limited to running tasks.
				mStreamUploadTaskMap.remove(uploadKey);
			}
		}).start();
	}

	public void cancelStreamUploadTask(String uploadKey) {
		// Removing before canceling means a second cancel for the same key finds nothing and does
		// nothing.
		HTTPStreamUpload streamUploadTask = mStreamUploadTaskMap.remove(uploadKey);
		if (streamUploadTask != null) {
			streamUploadTask.cancelUpload();
		}
	}


	/**
	 * Looks up the task by the attachment's file id, so it finds one only when that id was the
	 * upload key given to addStreamUploadTask.
	 */
	public void setStreamUploadFileComplete(Attachment attachment) {
		String uploadKey = attachment.getFileid();
		HTTPStreamUpload streamUploadTask = mStreamUploadTaskMap.get(uploadKey);
		if (streamUploadTask != null) {
			streamUploadTask.setRequestListener(new UploadRequestListener(attachment));
		}
	}


	/**
	 * 根据消息历史对象，将对应附件进行上传，并回调相关数据使用者
	 * 
	 * @param attachment
	 * @param consumer
	 */
	public void addUploadTask(final Attachment attachment,
			final String consumer) {
		Runnable listenerFeedback = new Runnable() {

			@Override
			public void run() {

				asyncUploadFileByAttachment(attachment, consumer);

			}
		};

		// Recorded before queuing, so the entry exists by the time the pooled task runs.
		mUploadStatusMessageItemsMap.put(consumer, attachment.getPath());

		HTTPThreadPool.getUploadInstance().addTask(listenerFeedback);
	}

	protected void asyncUploadFileByAttachment(
			Attachment attachment, final String consumer) {
		String filePath = attachment.getPath();
		HTTPUpload.UploadInfo uploadInfo = new HTTPUpload.UploadInfo();
		uploadInfo.filePath = filePath;
		// Runs on a pool thread with only the file path set on the upload info; results come back
		// through an UploadRequestListener for the attachment.
		HTTPUpload.nosUploadFileByPost(null, uploadInfo, new UploadRequestListener(attachment));

	}

}
