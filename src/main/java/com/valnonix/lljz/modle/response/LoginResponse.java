package com.valnonix.lljz.modle.response;

/**
 * Reply of user/login; result is null until set.
 */
public class LoginResponse extends BaseResponse {

	private LoginResult result;

	public LoginResult getResult() {
		return result;
	}

	public void setResult(LoginResult result) {
		this.result = result;
	}
}
