package com.valnonix.lljz.modle.response;

import java.util.List;

/**
 * Wrapper whose result is a list of AreaResult, null unless set.
 */
public class AreaResponse extends BaseResponse {

	private List<AreaResult> result;

	public List<AreaResult> getResult() {
		return result;
	}

	public void setResult(List<AreaResult> result) {
		this.result = result;
	}
}
