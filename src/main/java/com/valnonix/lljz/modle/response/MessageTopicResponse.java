/*
 * Response wrapper whose result is a single TopicList item, not a list.
 */
package com.valnonix.lljz.modle.response;

public class MessageTopicResponse extends BaseResponse {

	private TopicList result;

	public TopicList getResult() {
		return result;
	}

	public void setResult(TopicList result) {
		this.result = result;
	}

}
