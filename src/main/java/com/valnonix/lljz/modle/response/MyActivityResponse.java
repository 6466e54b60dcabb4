/*
 * Response wrapper holding one MyActivityResult with its two lists.
 */
package com.valnonix.lljz.modle.response;

public class MyActivityResponse extends BaseResponse {
	private MyActivityResult result;

	public MyActivityResult getResult() {
		return result;
	}

	public void setResult(MyActivityResult result) {
		this.result = result;
	}
}
