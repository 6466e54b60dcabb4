/*
 * Response wrapper whose result is a list of Community entries rather than one object.
 */
package com.valnonix.lljz.modle.response;

import java.util.List;

public class CommunityResponse extends BaseResponse {

	private List<Community> result;

	public List<Community> getResult() {
		return result;
	}

	public void setResult(List<Community> result) {
		this.result = result;
	}
	
}
