/*
 * Bean for one comment: three String fields plus two nested UserInfo objects, which Gson builds
 * from nested JSON objects under the same key names.
 */
package com.valnonix.lljz.modle.response;

/**
 * One comment; ctime is in unix seconds, reply_user_info is null unless it answers someone.
 */
public class CommentList {

	private String rid;
	private String content;
	private String ctime;
	/**
	 * user_info and reply_user_info share the UserInfo type, so any change to UserInfo affects how
	 * both fields are parsed.
	 */
	private UserInfo user_info;
	private UserInfo reply_user_info;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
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

	public UserInfo getUser_info() {
		return user_info;
	}

	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}

	public UserInfo getReply_user_info() {
		return reply_user_info;
	}

	public void setReply_user_info(UserInfo reply_user_info) {
		this.reply_user_info = reply_user_info;
	}
}
