/*
 * Response wrapper holding one CompanyResult page beside the BaseResponse fields.
 */
package com.valnonix.lljz.modle.response;

public class CompanyResponse extends BaseResponse{

	private CompanyResult result;

	public CompanyResult getResult() {
		return result;
	}

	public void setResult(CompanyResult result) {
		this.result = result;
	}
	
}
