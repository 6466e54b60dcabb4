/*
 * Response wrapper holding one CommunitHelperResult payload beside the BaseResponse fields.
 */
package com.valnonix.lljz.modle.response;

public class CommunitHelperResponse extends BaseResponse {

	private CommunitHelperResult result;

	public CommunitHelperResult getResult() {
		return result;
	}

	public void setResult(CommunitHelperResult result) {
		this.result = result;
	}
	
}
