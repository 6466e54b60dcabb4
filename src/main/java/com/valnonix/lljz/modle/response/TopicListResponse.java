/*
 * Response wrapper holding one TopicListResult page beside the BaseResponse fields.
 */
package com.valnonix.lljz.modle.response;

public class TopicListResponse extends BaseResponse {

	private TopicListResult result;

	public TopicListResult getResult() {
		return result;
	}

	public void setResult(TopicListResult result) {
		this.result = result;
	}

}
