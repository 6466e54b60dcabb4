package com.valnonix.lljz.modle.response;

/**
 * Reply of an upload; result is the URL of the stored image.
 */
public class UploadRespone extends BaseResponse {

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
