/*
 * Downloads a URL to a file over a shared static Apache HTTP client. When the temporary file
 * already exists, it resumes with a Range request, and it moves that file to the target path once
 * the body has been read. The downloadFileByGet overloads fill in the temp path (the target plus
 * "_download_temp", or the target itself) and a size of -1. The full overload then calls get up to
 * three times, with a five-second pause after each failed try. Progress goes to an optional
 * RequestListener as onStart, onStatus with the byte offset, onGetContentLength and onOK, while
 * onFail comes only from downloadFileByGet.
 */
package com.valnonix.lljz.upload;

import android.os.SystemClock;
import android.text.TextUtils;

import com.valnonix.lljz.util.AttachmentStore;
import com.valnonix.lljz.util.ByteBufferPool;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class HTTPDownload {
	public static final String TAG="HTTPDownload";
	/**
	 * Shared by every instance and built once in the static block with a thread-safe connection
	 * manager, so concurrent downloads can use it.
	 */
	static final DefaultHttpClient client;
	private static final int MAX_DOWNLOAD_RETRY_COUNT = 3;
	/**
	 * Volatile so a cancelDownload call from another thread is seen by the read loop in get;
	 * nothing resets it, so a canceled instance stays canceled.
	 */
	private volatile boolean isDownloadCanceled = false;

	static {
		HttpParams params = new BasicHttpParams();
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		// Both the read timeout and the connect timeout are 30 seconds.
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		// socket缓存
		params.setParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8192);
		params.setParameter(CoreConnectionPNames.TCP_NODELAY, true);

		// Maps http to port 80 with plain sockets and https to port 443 with the SSL factory's
		// default sockets.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		client = new DefaultHttpClient(cm, params);
		client.setHttpRequestRetryHandler(new RetryHandler());
	}

	public static HTTPDownload newInstance(){
		return new HTTPDownload();
	}
	private HTTPDownload(){}
	
	public <T> boolean downloadFileByGet(final String url, String downloadTargetPath) {
		// With no listener the temp path equals the target path, so data is written straight into
		// the target and the final move is called with identical source and destination.
		return downloadFileByGet(url, downloadTargetPath, downloadTargetPath,null, -1);
	}
	
	public <T> boolean downloadFileByGet(final String url,
			String downloadTargetPath, final RequestListener<T> listener) {
		// The temp file sits next to the target, e.g. "a.jpg" downloads into
		// "a.jpg_download_temp"; a size of -1 turns off the already-complete shortcut in get.
		return downloadFileByGet(url, downloadTargetPath + "_download_temp",
				downloadTargetPath, listener, -1);
	}

	public <T> boolean downloadFileByGet(final String url,
			String downloadTargetPath, final RequestListener<T> listener,
			final long fileSize) {
		return downloadFileByGet(url, downloadTargetPath + "_download_temp",
				downloadTargetPath, listener, fileSize);
	}

	public <T> boolean downloadFileByGet(final String url,
			String downloadTempPath, String downloadTargetPath,
			final RequestListener<T> listener) {
		return downloadFileByGet(url, downloadTempPath, downloadTargetPath,
				listener, -1);
	}

	public <T> boolean downloadFileByGet(final String url,
			String downloadTempPath, String downloadTargetPath,
			final RequestListener<T> listener, final long fileSize) {
		// An empty or null URL fails at once, with no request and no retry.
		if (TextUtils.isEmpty(url)) {
			if (listener != null) {
				listener.onFail("url is empty or null");
			}

			return false;
		}

		int retryCount = 0;
		// Up to three attempts, each failed one followed by a blocking five-second sleep, so three
		// failures take at least 15 seconds before onFail is called.
		while (retryCount < MAX_DOWNLOAD_RETRY_COUNT) {
			if (get(url, downloadTempPath, downloadTargetPath, listener,
					fileSize)) {
				return true;
			}
			retryCount++;
			SystemClock.sleep(5000);
		}

		if (listener != null) {
			// onFail gets an empty message here; the upload listener in HTTPManager substitutes
			// its own text for empty messages.
			listener.onFail("");
		}

		return false;
	}

	/**
	 * Makes one attempt. Returns true when the body was written and moved, when a complete temp
	 * file was moved, or on cancel. Returns false for a status other than 200 or 206, a temp file
	 * that cannot be created, or any exception, and the retry loop turns a false into another try.
	 */
	public <T> boolean get(final String url, String downloadTempPath,
			String downloadTargetPath, final RequestListener<T> listener,
			long fileSize) {
		// 开始时间
		@SuppressWarnings("unused")
		long startTime = TimeUtil.getNow_millisecond();
		if (listener != null) {
			listener.onStart();
		}

		HttpResponse response = null;
		InputStream in = null;
		RandomAccessFile randomAccessFile = null;
		boolean isRandomAccessFileCreated = false;
		try {
			String urlWithPrefix = StringUtil.checkUrlPrefix(url);
			HttpGet get = new HttpGet(urlWithPrefix);

			long totalRead = 0;
			File target = new File(downloadTempPath);
			if (target.exists()) {
				totalRead = target.length();
				// Asks for the rest from the existing length, e.g. a 1000-byte temp file sends
				// "bytes=1000-".
				get.addHeader("Range", String.format("bytes=%d-", totalRead));

				// A temp file already at or past the expected size is complete from an earlier run
				// that stopped before the move: it is moved now, without a request.
				if (fileSize > 0 && totalRead >= fileSize){
					AttachmentStore.move(downloadTempPath, downloadTargetPath);
					if (listener != null) {
						listener.onOK(null);
					}
					return true;
				}
			}

			response = client.execute(get);
			HttpEntity entity = response.getEntity();
			in = entity.getContent();

			int status = response.getStatusLine().getStatusCode();
			// 206 means the range was honored, so writing continues at the existing length; 200
			// means the whole body was sent, so totalRead resets to 0 and the file is overwritten
			// from its start.
			if (status == HttpStatus.SC_OK || status == HttpStatus.SC_PARTIAL_CONTENT) {
				if (status == HttpStatus.SC_OK){
					totalRead = 0;
				}

				if (listener != null) {
					listener.onStatus(totalRead);
				}

				Header contentLengthHeader = response
						.getLastHeader("Content-Length");

				String contentLength = contentLengthHeader.getValue();
				if (listener != null) {
					try {
						// The reported total adds bytes already on disk to the remaining length,
						// e.g. 1000 on disk plus a Content-Length of 4000 gives 5000; an
						// unparsable header reports 0.
						listener.onGetContentLength(totalRead
								+ Long.decode(contentLength));
					} catch (NumberFormatException e) {
						if (listener != null) {
							listener.onGetContentLength(0);
						}
					}
				}

				if (!(new File(downloadTempPath)).exists()) {
					if (AttachmentStore.create(downloadTempPath) == null) {
						if (isRandomAccessFileCreated) {
							try {
								randomAccessFile.close();
							} catch (IOException e) {
								e.printStackTrace();
								return false;
							}
						}

						// 结束时间
						@SuppressWarnings("unused")
						long endTime = TimeUtil.getNow_millisecond();

						return false;
					}
				}

				byte[] b = ByteBufferPool.obtain(4096);
				int length = 0;
				// "rws" mode makes each write also sync content and metadata to storage before
				// returning.
				randomAccessFile = new RandomAccessFile(downloadTempPath, "rws");
				isRandomAccessFileCreated = true;

				while (true) {
					length = in.read(b, 0, b.length);
					if (length <= 0) {
						break;
					}

					// Seeking to totalRead before every write places each chunk right after the
					// bytes already written or resumed.
					randomAccessFile.seek(totalRead);
					randomAccessFile.write(b, 0, length);

					// Checked after a chunk is written but before totalRead advances; the temp
					// file is closed and left unmoved, and true is returned so the retry loop
					// stops.
					if (isDownloadCanceled) {
						randomAccessFile.close();
						isRandomAccessFileCreated = false;
						randomAccessFile = null;
						return true;
					}

					totalRead += length;

					if (listener != null) {
						listener.onStatus(totalRead);
					}
				}

				randomAccessFile.close();
				isRandomAccessFileCreated = false;
				randomAccessFile = null;

				ByteBufferPool.recycle(b);

				AttachmentStore.move(downloadTempPath, downloadTargetPath);

				if (listener != null) {
					listener.onOK(null);
				}
			} else {
				// 结束时间
				@SuppressWarnings("unused")
				long endTime = TimeUtil.getNow_millisecond();

				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// 结束时间
			@SuppressWarnings("unused")
			long endTime = TimeUtil.getNow_millisecond();

			// Closes the stream and, if still open, the file on every exit path; a close failure
			// in this block returns false, overriding any earlier return value.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (isRandomAccessFileCreated) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Only sets the flag, so a running download stops after its next chunk.
	 */
	public void cancelDownload() {
		isDownloadCanceled = true;
	}
}
