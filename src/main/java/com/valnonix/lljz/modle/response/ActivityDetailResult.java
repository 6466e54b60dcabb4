/*
 * Mutable bean for the full detail of one activity, with seven String fields and a plain getter
 * and setter for each. When it is parsed with Gson, as the TypeToken calls in this app do, each
 * field is filled from the JSON key with the same name. Renaming a field therefore breaks the
 * mapping, and a missing key leaves the field null.
 */
package com.valnonix.lljz.modle.response;

/**
 * One activity in full; start_time is in unix seconds, sign_num is numeric.
 */
public class ActivityDetailResult {

	private String logo;
	private String title;
	private String start_time;
	private String address;
	private String content;
	private String nickname;
	/**
	 * Held as text. A caller that turns it into a number must handle null and non-numeric values.
	 */
	private String sign_num;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSign_num() {
		return sign_num;
	}

	public void setSign_num(String sign_num) {
		this.sign_num = sign_num;
	}
}
