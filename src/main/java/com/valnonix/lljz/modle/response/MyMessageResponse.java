/*
 * Response wrapper holding one MyMessageResult with its two lists.
 */
package com.valnonix.lljz.modle.response;

public class MyMessageResponse extends BaseResponse {
	private MyMessageResult result;

	public MyMessageResult getResult() {
		return result;
	}

	public void setResult(MyMessageResult result) {
		this.result = result;
	}
}
