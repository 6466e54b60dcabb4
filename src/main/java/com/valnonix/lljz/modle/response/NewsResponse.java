package com.valnonix.lljz.modle.response;

/**
 * Wrapper for a page of notices; result is null until set.
 */
public class NewsResponse extends BaseResponse {

	private NewsResult result;

	public NewsResult getResult() {
		return result;
	}

	public void setResult(NewsResult result) {
		this.result = result;
	}
}
