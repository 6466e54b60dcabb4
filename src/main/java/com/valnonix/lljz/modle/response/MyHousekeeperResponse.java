/*
 * Response wrapper holding one MyHousekeeperResult with its two lists.
 */
package com.valnonix.lljz.modle.response;

public class MyHousekeeperResponse extends BaseResponse {

	private MyHousekeeperResult result;

	public MyHousekeeperResult getResult() {
		return result;
	}

	public void setResult(MyHousekeeperResult result) {
		this.result = result;
	}
	
	
}
