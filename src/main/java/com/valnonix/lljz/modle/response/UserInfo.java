/*
 * Serializable holder of two String fields, shared by TopicList and CommentList. It has to stay
 * Serializable because TopicList, which is Serializable, holds one.
 */
package com.valnonix.lljz.modle.response;

import java.io.Serializable;

/**
 * Author of a topic or comment.
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String header;
	private String nickname;

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
