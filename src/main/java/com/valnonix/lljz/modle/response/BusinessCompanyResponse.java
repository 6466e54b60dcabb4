/*
 * Response wrapper holding one BusinessCompanyResult page alongside the BaseResponse fields.
 */
package com.valnonix.lljz.modle.response;

public class BusinessCompanyResponse extends BaseResponse {

	private BusinessCompanyResult result;

	public BusinessCompanyResult getResult() {
		return result;
	}

	public void setResult(BusinessCompanyResult result) {
		this.result = result;
	}
	
}
