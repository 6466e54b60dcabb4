/*
 * Response wrapper whose payload is a list of VillageResult items rather than one object.
 */
package com.valnonix.lljz.modle.response;

import java.util.List;

public class VillageResponse extends BaseResponse {
	private List<VillageResult> result;

	public List<VillageResult> getResult() {
		return result;
	}

	public void setResult(List<VillageResult> result) {
		this.result = result;
	}
}
