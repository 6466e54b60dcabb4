/*
 * Response wrapper whose payload is a list of BusinessResult items, not a single object.
 */
package com.valnonix.lljz.modle.response;

import java.util.List;

public class BusinessResponse extends BaseResponse {
	private List<BusinessResult> result;

	public List<BusinessResult> getResult() {
		return result;
	}

	public void setResult(List<BusinessResult> result) {
		this.result = result;
	}
}
