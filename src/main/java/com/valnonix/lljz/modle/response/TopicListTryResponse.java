/*
 * Response wrapper with the same TopicListResult payload shape as TopicListResponse.
 */
package com.valnonix.lljz.modle.response;

public class TopicListTryResponse extends BaseResponse {

	private TopicListResult result;

	public TopicListResult getResult() {
		return result;
	}

	public void setResult(TopicListResult result) {
		this.result = result;
	}

}
