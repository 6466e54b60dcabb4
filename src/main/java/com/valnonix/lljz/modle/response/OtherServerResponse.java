/*
 * Response wrapper whose result is a list of OtherServerResutl items rather than one object.
 */
package com.valnonix.lljz.modle.response;

import java.util.List;

public class OtherServerResponse extends BaseResponse {

	private List<OtherServerResutl> result;

	public List<OtherServerResutl> getResult() {
		return result;
	}
	public void setResult(List<OtherServerResutl> result) {
		this.result = result;
	}
	
}
