/*
 * Response wrapper that adds a single ActivityDetailResult payload to the BaseResponse fields.
 */
package com.valnonix.lljz.modle.response;

public class ActivityDetailResponse extends BaseResponse {
	private ActivityDetailResult result;

	public ActivityDetailResult getResult() {
		return result;
	}

	public void setResult(ActivityDetailResult result) {
		this.result = result;
	}
	
}
