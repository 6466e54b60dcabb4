package com.valnonix.lljz.modle.response;

/**
 * Wrapper for a page of comments; result is null until set.
 */
public class CommentResponse extends BaseResponse {

	private CommentResult result;

	public CommentResult getResult() {
		return result;
	}

	public void setResult(CommentResult result) {
		this.result = result;
	}
}
