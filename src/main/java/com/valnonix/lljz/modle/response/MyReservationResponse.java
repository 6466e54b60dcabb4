/*
 * Response wrapper holding one MyReservationResult with its two lists.
 */
package com.valnonix.lljz.modle.response;

public class MyReservationResponse extends BaseResponse {
	private MyReservationResult result;

	public MyReservationResult getResult() {
		return result;
	}

	public void setResult(MyReservationResult result) {
		this.result = result;
	}
	
	
}
