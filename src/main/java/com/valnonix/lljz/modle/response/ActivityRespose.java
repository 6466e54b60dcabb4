/*
 * Response wrapper carrying one ActivityResult page on top of the BaseResponse fields.
 */
package com.valnonix.lljz.modle.response;

public class ActivityRespose extends BaseResponse{

	private ActivityResult result;

	public ActivityResult getResult() {
		return result;
	}

	public void setResult(ActivityResult result) {
		this.result = result;
	}
	
	
}
