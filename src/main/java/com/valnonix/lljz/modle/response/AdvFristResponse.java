/*
 * Response wrapper whose payload is a list of AdvFristResult items rather than one result object.
 */
package com.valnonix.lljz.modle.response;

import java.util.List;

public class AdvFristResponse extends BaseResponse {
	private List<AdvFristResult> result;

	public List<AdvFristResult> getResult() {
		return result;
	}

	public void setResult(List<AdvFristResult> result) {
		this.result = result;
	}
}
