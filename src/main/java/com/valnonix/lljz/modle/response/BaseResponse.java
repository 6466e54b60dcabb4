package com.valnonix.lljz.modle.response;

/**
 * Common reply head: status 0 means success, otherwise error_msg says why.
 */
public class BaseResponse {

	private int status;
	private String error_msg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}
}
