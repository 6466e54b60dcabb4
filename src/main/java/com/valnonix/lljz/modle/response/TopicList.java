/*
 * Serializable bean for one topic, so it can be passed in an Intent extra. It holds five String
 * fields and a nested UserInfo, which is itself Serializable. All fields are filled from the JSON
 * keys of the same names.
 */
package com.valnonix.lljz.modle.response;

import java.io.Serializable;

/**
 * One topic; ctime is in unix seconds, praise_num is numeric, rec_image is optional.
 */
public class TopicList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tid;
	private String content;
	private String ctime;
	/**
	 * Held as text, so counting or incrementing needs Integer.parseInt and a guard against null.
	 */
	private String praise_num;
	private String rec_image;
	private UserInfo user_info;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}

	public String getRec_image() {
		return rec_image;
	}

	public void setRec_image(String rec_image) {
		this.rec_image = rec_image;
	}

	public UserInfo getUser_info() {
		return user_info;
	}

	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}
}
