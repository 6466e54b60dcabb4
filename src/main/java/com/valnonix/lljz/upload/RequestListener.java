/*
 * Callbacks through which upload methods report start, progress, failure, errors and result.
 */
package com.valnonix.lljz.upload;

public interface RequestListener<T> {

	void onStart();
	
	//上传的状态，offset用于表示当前上传的状态
	void onStatus(long offset);
	
	void onFail(String errorMessage);

	void onFault(Throwable throwable);

	void onGetContentLength(long contentLength);

	void onOK(T t);
}
