/*
 * Uploads a local file to one fixed endpoint by HTTP POST and reports start, progress and outcome
 * through a RequestListener. There are four ways to send it: a hand-built multipart/form-data
 * request over HttpURLConnection that can go through a proxy, a chunked upload that posts the file
 * in 8 KB or 192 KB pieces and reads a JSON offset back, a whole-file byte upload with per-byte
 * progress and up to three attempts, and a raw JPEG post for profile images. The Apache-client
 * paths share one static DefaultHttpClient, which is used whenever a caller passes null.
 */
package com.valnonix.lljz.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.valnonix.lljz.application.Myapplication;
import com.valnonix.lljz.util.AttachmentStore;
import com.valnonix.lljz.util.NetworkUtil;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.TimeUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * HTTP上传附件
 */

public class HTTPUpload {
	/**
	 * Resource kind codes, numbered 0 to 5, that can be stored in UploadInfo.resourceType.
	 */
	public static int RESOURCE_TYPE_FILE = 0;
	public static int RESOURCE_TYPE_PIC = 1;
	public static int RESOURCE_TYPE_AUDIO = 2;
	public static int RESOURCE_TYPE_VIDEO = 3;
	public static int RESOURCE_TYPE_ICON = 4;
	public static int RESOURCE_TYPE_TEAM_ICON = 5;
	
	/**
	 * Plain holder for one upload's parameters; of its fields, the methods here read only filePath
	 * and md5.
	 */
	public static final class UploadInfo {
		public String mask;
		public String filePath; // 上传文件的路径
		public boolean isResend; // 是否是重发附件
		public String contentType;
		public String filename; // 发送文件名称（mark）
		public String upmarked;
		public String md5;
		public int resourceType;
	}
	
	/**
	 * Calls onStart, writes a "date" form field and then the whole file as field "file1" under the
	 * given filename, and reads the reply. A reply longer than 3 characters gives onOK and true; a
	 * shorter one gives onFail and false. Any exception, including a non-200 status, ends in
	 * onFault and false.
	 */
	public static boolean ctUploadFileByPost(String filename, String filePath, String md5, boolean isResend, RequestListener<String> requestListener) {
		try {
			if (requestListener != null) {
				requestListener.onStart();
			}
			String url = String.format(getNosAddress());
			url = StringUtil.checkUrlPrefix(url);
			try {
				String BOUNDARY = "---------7d4a6d158c9"; // 定义数据分隔线
				String MULTIPART_FORM_DATA = "multipart/form-data";
				String CHARSET = "UTF-8";
				URL mURL = new URL(url);
				
				HttpURLConnection conn = null;
				String proxyHostString = NetworkUtil.getNetworkProxyUrl();
				// The proxy is used only when a proxy host is configured and NetworkUtil reports
				// that requests need it; otherwise the connection is direct.
				if (proxyHostString != null && proxyHostString.length() > 0) {
					if (NetworkUtil.isNeedSetProxyForNetRequest()) {
						conn = (HttpURLConnection) mURL.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
								 proxyHostString,
								 NetworkUtil.getNetworkProxyPort())));
					} else {
						conn = (HttpURLConnection) mURL.openConnection();
					}
				} else {
					conn = (HttpURLConnection) mURL.openConnection();
				}
				
				// Waits 40 s to connect and 60 s for each read.
				conn.setConnectTimeout(40000);
				conn.setReadTimeout(60000); // 读取超时
				conn.setDoInput(true);// 允许输入
				conn.setDoOutput(true);// 允许输出
				conn.setUseCaches(false); // 不允许使用缓存
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Charset", CHARSET);
				// The boundary in this header must match the delimiters written below: each part
				// starts with "--" plus BOUNDARY, and the body ends with the same text followed by
				// "--".
				conn.setRequestProperty("Content-Type",
						MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY);

				StringBuilder sb = new StringBuilder();

	    		Map<String, String> parmPairs = new HashMap<String, String>();
	    		parmPairs.put("date", TimeUtil.getNowDateTime("yyyyMMddhhmmssSSS"));
	    			
	    		for (Map.Entry<String, String> entry : parmPairs.entrySet()) {
					sb.append("--");
					sb.append(BOUNDARY);
					sb.append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
					sb.append(entry.getValue());
					sb.append("\r\n");
	    		}
			    		
				// Headers must all be set before this call, because getOutputStream starts the
				// request and they cannot be changed afterwards.
				DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
				outStream.write(sb.toString().getBytes());
					
				// The whole file is held in memory before it is written.
				byte[] dataByteArray = AttachmentStore.load(filePath) ;
						
				StringBuilder split = new StringBuilder();
				
				split.append("--");
				split.append(BOUNDARY);
				split.append("\r\n");
				split.append("Content-Disposition: form-data;" + "name=\"" + "file1" + "\";filename=\""
							+ filename + "\"\r\n");
				split.append("Content-Type: application/octet-stream" + "\r\n\r\n");
				outStream.write(split.toString().getBytes());
				outStream.write(dataByteArray, 0, dataByteArray.length);
				outStream.write("\r\n".getBytes());

				// The trailing "--" after the boundary marks the end of the multipart body.
				byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
				TimeUtil.getNow_millisecond();
				outStream.write(end_data);

				outStream.flush();

				// Reading the status completes the request. A code other than 200 throws, and the
				// catch below turns that into onFault.
				int responseCode = conn.getResponseCode();
				if (responseCode != HttpURLConnection.HTTP_OK) {
					throw new RuntimeException("请求url失败");
				}
				String response = HttpHelper.convertStreamToString(conn
						.getInputStream());

				outStream.close();
				conn.disconnect();
				TimeUtil.getNow_millisecond();
						
				// Success is judged only by length: for example, a 2-character body such as "ok"
				// goes to onFail.
				if (response.length() > 3 ) {
					if (requestListener != null) {
						requestListener.onOK(response);
					}
					return true;
				}
				else {						
					if (requestListener != null) {
						requestListener.onFail(response);
					}
					return false;
				}				
			} 
			catch (Exception e) {
				// Wrapped and rethrown so that the outer catch reports every failure the same way,
				// through onFault, and returns false.
				throw new RuntimeException(e);
			}
			
		} 
		catch (Throwable e) {
			if (requestListener != null) {
					requestListener.onFault(e);
			}
		}
				
		return false;
	}
	
	
	/***** 上传数据至Nos服务器*******/
	static final String offsetKey = "offset";
	static final String objectKey = "object";
	static final String bucketKey = "bucket";
	static final String errorKey = "error";
	/**
	 * Chunk sizes for the chunked upload: 8192 bytes on a 2G network and 196608 bytes otherwise.
	 */
	static final int EACH_BUFFER_SIZE_2G = 8 * 1024; // 8k
	static final int EACH_BUFFER_SIZE_3G_WIFI = 192 * 1024; // 192k
	
	/**
	 * Shared client built once in the static block. It uses HTTP/1.1, 30-second socket and connect
	 * timeouts, an 8 KB socket buffer and no Nagle delay, serves http on port 80 and https on port
	 * 443, and lets RetryHandler decide retries. The thread-safe connection manager lets
	 * concurrent uploads share it.
	 */
	static final DefaultHttpClient client;

	static {
		HttpParams httpParams = new BasicHttpParams();
		httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		httpParams.setParameter(HttpConnectionParams.SO_TIMEOUT, 1000 * 30);
		httpParams.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 1000 * 30);
		httpParams.setParameter(HttpConnectionParams.SOCKET_BUFFER_SIZE, (8 * 1024));
		httpParams.setParameter(HttpConnectionParams.TCP_NODELAY, true);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
					
		ClientConnectionManager conman = new ThreadSafeClientConnManager(
					httpParams, schReg);
		client = new DefaultHttpClient(conman, httpParams);

		client.setHttpRequestRetryHandler(new RetryHandler());
	}
	
	/**
	 * Reads the file in sequence and sends each chunk as its own raw POST. It stops with false on
	 * a non-200 status, a JSON error or any exception. bucket and object are taken from the first
	 * reply, and offset is then updated from each reply. For example, a 400000-byte file on Wi-Fi
	 * goes out as 196608, 196608 and 6784 bytes, and onStatus reports 196608, 393216 and 400000.
	 */
	public static boolean nosCacheUploadFileByPost(HttpClient client, int bufferSize, UploadInfo uploadInfo, RequestListener<String> requestListener) {
		if (client == null) {
			client = HTTPUpload.client;
		}
		HttpPost httpPost = null;
		FileInputStream stream = null;
		try {
			File _file = new File(uploadInfo.filePath);
			String _md5 = uploadInfo.md5;	
			String offset = "0";
			long lengthToInt = _file.length();
			long needUploadLength = lengthToInt;
			String bucket = null;
			String object = null;
			stream = new FileInputStream(_file);
			Context context = Myapplication.Instance().getApplicationContext();
			int uploadBufferSize = EACH_BUFFER_SIZE_3G_WIFI;			
			if (NetworkUtil.is2G(context)) {
				uploadBufferSize = EACH_BUFFER_SIZE_2G;
			} else {
				uploadBufferSize = EACH_BUFFER_SIZE_3G_WIFI;
			}
			
			byte[] buffers = new byte[uploadBufferSize];
			int eachPostSize = -1;
			// read may fill less than the buffer, usually only on the last chunk; it returns -1 at
			// end of file, which ends the loop.
			while ((eachPostSize = stream.read(buffers)) != -1) {
				byte[] trueBuffers = null;
				final ByteArrayEntity byteArrayEntity;
				// A short read is copied into an array of exactly that size, so that stale bytes
				// from the previous chunk are not sent.
				if (uploadBufferSize != eachPostSize) {
					trueBuffers = new byte[eachPostSize];
					System.arraycopy(buffers, 0, trueBuffers, 0, eachPostSize);
					byteArrayEntity = new ByteArrayEntity(trueBuffers);
				} else {
					byteArrayEntity = new ByteArrayEntity(buffers);
				}
				
				// needUploadLength counts the bytes not yet sent.
				needUploadLength = needUploadLength - eachPostSize;
				
				String uploadURLString = String.format(getNosAddress());
				uploadURLString = StringUtil.checkUrlPrefix(uploadURLString);
				httpPost = new HttpPost(uploadURLString);
				httpPost.setEntity(byteArrayEntity);
				HttpResponse resp = client.execute(httpPost);
				int statusCode = resp.getStatusLine().getStatusCode();
				
				if (statusCode != HttpStatus.SC_OK) {
					Log.e("HTTPUpload", "nosCacheUploadFileByPost failed HttpResponse statusCode:" + statusCode);
					return false;
				}
				
				HttpEntity entity = resp.getEntity();
				String jsonString = EntityUtils.toString(entity);
				JSONObject jsonObject = new JSONObject(jsonString);
				Log.e("HTTPUpload", "end nosCacheUploadFileByPost " + _file.getName() + " offset:" + offset + " length: " + eachPostSize + " time:" + System.currentTimeMillis());
				Log.e("HTTPUpload", "end nosCacheUploadFileByPost jsonString:" + jsonString);
				
				// An error key whose value is anything but the text "null" counts as failure. The
				// stream is reopened and skipped to the server's offset before the method returns
				// false.
				if (jsonObject.has(errorKey) &&  !jsonObject.getString(errorKey).equals("null")) {
					stream.close();
					stream = new FileInputStream(_file);
					if (jsonObject.has(offsetKey)) {
						offset = jsonObject.getString(offsetKey);
					}
					stream.skip(Integer.parseInt(offset));
					lengthToInt = lengthToInt - Integer.parseInt(offset);
					Log.e("HTTPUpload", "jsonObject error " + jsonString);
					return false;
				}

				// offset is still "0" only while the first reply is handled, so bucket and object
				// are read from that reply alone.
				if (offset.equals("0")) {
					bucket = jsonObject.getString(bucketKey);
					object = jsonObject.getString(objectKey);
				}
				offset = jsonObject.getString(offsetKey);
				if (requestListener != null) {
					// Total length minus remaining bytes gives the bytes sent so far.
					requestListener.onStatus(lengthToInt - needUploadLength);
				}
				
				// Aborting releases the connection back to the manager before the next chunk
				// reuses the client.
				if (httpPost != null) {
					httpPost.abort();
					httpPost = null;
				}
			}
			
			Log.e("HTTPUpload", "nosCacheUploadFileByPost success: time:" + System.currentTimeMillis());
			if (requestListener != null) {
				requestListener.onOK(null);
			}
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("HTTPUpload", "nosCacheUploadFileByPost Exception:" + e.getLocalizedMessage() + " time:" + System.currentTimeMillis());
			
			return false;
			
		} finally {
			// Runs on every exit path: it aborts any request still open and closes the file
			// stream.
			if (httpPost != null) {
				httpPost.abort();
			}
			
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@SuppressLint("DefaultLocale")
	public static boolean nosNormalUploadFileByPost(HttpClient client, UploadInfo info, RequestListener<String> requestListener) {
		if (client == null) {
			client = HTTPUpload.client;
		}		
		HttpPost httpPost = null;
		try {
			byte[] fileByteArray = AttachmentStore.load(info.filePath);
			int length = fileByteArray.length;
			
			String uploadURLString = String.format(getNosAddress());
			uploadURLString = StringUtil.checkUrlPrefix(uploadURLString);
			
			httpPost = new HttpPost(uploadURLString);
			CustomByteArrayEntity byteArrayEntity = new CustomByteArrayEntity(fileByteArray, requestListener);
			
			httpPost.setEntity(byteArrayEntity);
			HttpResponse resp = client.execute(httpPost);
			HttpEntity entity = resp.getEntity();
			String jsonString = EntityUtils.toString(entity);

			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (requestListener != null) {
					requestListener.onOK(jsonString);
				}
				return true;
			}
		}
		 catch (Exception e) {
			 e.printStackTrace();
		 } finally {
			if (httpPost != null) {
				httpPost.abort();
			}
		}
		return false;
	}
	
	/**
	 * Progress is gained by wrapping the target stream, so every byte the entity writes passes
	 * through CountingOutputStream.
	 */
	private static class CustomByteArrayEntity extends ByteArrayEntity {
		RequestListener<String> requestListener;

		public CustomByteArrayEntity(byte[] b, RequestListener<String> requestListener) {
			super(b);
			this.requestListener = requestListener;
		}
		
		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			super.writeTo(new CountingOutputStream(outstream, requestListener));
		}

	}
	
	/**
	 * transferred grows by one for each byte and is passed to onStatus.
	 */
	private static class CountingOutputStream extends FilterOutputStream {
		private RequestListener<String> requestListener;
		private long transferred;
		
		public CountingOutputStream(final OutputStream out, RequestListener<String> requestListener) {
			super(out);
			transferred = 0;
			this.requestListener = requestListener;
		}
		
		/**
		 * FilterOutputStream routes array writes through this method one byte at a time, so a
		 * 1000-byte body gives 1000 onStatus calls with values from 1 to 1000.
		 */
		@Override
		public void write(int oneByte) throws IOException {
			super.write(oneByte);
			transferred++;
			if (requestListener != null) {
				requestListener.onStatus(transferred);
			}
		}
	}
	
	/**
	 * Number of attempts made by nosUploadFileByPost.
	 */
	private static final int MAX_UPLOAD_RETRY_COUNT = 3;
	
	/**
	 * 一次性上传，失败后间隔5秒重试，最多MAX_UPLOAD_RETRY_COUNT次
	 * @param info 包含了文件的路径和md5，通过这个来上传
	 */
	public static boolean nosUploadFileByPost(HttpClient client, UploadInfo info, RequestListener<String> requestListener) {
		if (requestListener != null) {
			requestListener.onStart();
		}
		// A missing file skips every attempt and goes straight to onFail with an empty message.
		if (AttachmentStore.isFileExist(info.filePath)) {
			// Each failed attempt, the last one included, is followed by a 5-second pause, so
			// three failures block for about 15 s.
			for (int i = 0; i < MAX_UPLOAD_RETRY_COUNT; i++) {
				long now_millisecond = TimeUtil.getNow_millisecond();
				long fileLength = AttachmentStore.getFileLength(info.filePath);
				boolean result = nosNormalUploadFileByPost(client, info,
						requestListener);
				now_millisecond = TimeUtil.getNow_millisecond();				
				if (result) {
					return true;
				}
				// SystemClock.sleep blocks the calling thread and does not return early on
				// interrupt.
				SystemClock.sleep(5000);	
			}				
		}
		if (requestListener != null) {
			requestListener.onFail("");
		}
		return false;
	}
	
	
	/***** 上传数据至nos服务器结束*******/

	public static void uploadHeadByPost(String filePath, String md5,RequestListener<String> requestListener) {
		// Posts the image through uploadUinfoImage and discards its boolean result.
		uploadUinfoImage("iconUpload", filePath, md5, requestListener);
	}

	public static void uploadBkimageByPost(String filePath, String md5,RequestListener<String> requestListener) {
		uploadUinfoImage("bkimageUpload", filePath, md5, requestListener);
	}
	
	/**
	 * Sends the file as a raw image/jpeg body, always through the static client. A 200 reply calls
	 * onOK with the body; any other status calls onFail with the reason phrase. Only IOException
	 * is caught and reported through onFault.
	 */
	private static boolean uploadUinfoImage(String uploadAttachment, String filePath, String md5, RequestListener<String> requestListener) {
		if (requestListener != null) {
			requestListener.onStart();
		}
		HttpPost httpPost = null;
		try {
			File imageFile = new File(filePath);
			
			String uploadURLString = String.format(getNosAddress());
			uploadURLString = StringUtil.checkUrlPrefix(uploadURLString);
			
			httpPost = new HttpPost(uploadURLString);
			     
			FileEntity fileEntity = new FileEntity(imageFile,"image/jpeg");
			httpPost.setEntity(fileEntity);
			HttpResponse resp = client.execute(httpPost);
			HttpEntity entity = resp.getEntity();
			String jsonString = EntityUtils.toString(entity);
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (requestListener != null) {
					requestListener.onOK(jsonString);
				}
				return true;
			} else {
				if (requestListener != null) {
					requestListener.onFail(resp.getStatusLine().getReasonPhrase());
				}
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (requestListener != null) {
				requestListener.onFault(e);
			}
		} finally {
			if (httpPost != null) {
				httpPost.abort();
			}
			
		}
		return false;	
	}
	
	private static final String getCtAddress() {
		return "https://upload.example/api/v1/upload";
	}
	
	/**
	 * The single address used by every upload path in this class.
	 */
	private static final String getNosAddress() {
		return "https://upload.example/api/v1/upload";
	}
}
