/*
 * Response wrapper whose result is a list of TopicResult items rather than one object.
 */
package com.valnonix.lljz.modle.response;

import java.util.List;

public class TopicResponse extends BaseResponse{
	
	private List<TopicResult> result;

	public List<TopicResult> getResult() {
		return result;
	}

	public void setResult(List<TopicResult> result) {
		this.result = result;
	}
	
}
