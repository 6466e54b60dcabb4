/*
 * Bean holding a user profile as nine String fields with plain accessors, each filled from the
 * JSON key of the same name. Absent keys leave their fields null, so readers must check before
 * use.
 */
package com.valnonix.lljz.modle.response;

/**
 * The logged-in user; gender is "1" male or "2" female, header is an image URL.
 */
public class LoginResult {

	private String uid;
	private String nickname;
	private String realname;
	/**
	 * Held as text, so compare it with string literals rather than integers.
	 */
	private String gender;
	private String header;
	private String phone;
	/**
	 * Free text as far as this class goes; no date format is checked or enforced here.
	 */
	private String birth;
	private String hobby;
	private String signature;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
