/*
 * Response wrapper whose payload is a list of FacilitationResult entries rather than one object.
 */
package com.valnonix.lljz.modle.response;

import java.util.List;

public class FacilitationResponse extends BaseResponse {

	private List<FacilitationResult> result;

	public List<FacilitationResult> getResult() {
		return result;
	}

	public void setResult(List<FacilitationResult> result) {
		this.result = result;
	}
	
}
