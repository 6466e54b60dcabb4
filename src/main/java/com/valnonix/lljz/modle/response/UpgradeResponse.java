/*
 * Response wrapper holding one UpgradeResult payload beside the BaseResponse fields.
 */
package com.valnonix.lljz.modle.response;

public class UpgradeResponse extends BaseResponse {

	private UpgradeResult result;

	public UpgradeResult getResult() {
		return result;
	}

	public void setResult(UpgradeResult result) {
		this.result = result;
	}
	
}
