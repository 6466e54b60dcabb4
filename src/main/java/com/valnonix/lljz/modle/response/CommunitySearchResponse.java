/*
 * Response wrapper for search results, holding a list of CommunitySearchResutl items on top of
 * BaseResponse.
 */
package com.valnonix.lljz.modle.response;

import java.util.List;

public class CommunitySearchResponse extends BaseResponse {

	private List<CommunitySearchResutl> result;
	
	

	public List<CommunitySearchResutl> getResult() {
		return result;
	}

	public void setResult(List<CommunitySearchResutl> result) {
		this.result = result;
	}
	

}
