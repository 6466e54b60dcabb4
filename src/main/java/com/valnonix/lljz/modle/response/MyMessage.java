/*
 * Bean for one message entry: four String fields with plain accessors, filled from the JSON keys
 * of the same names and null where a key is missing.
 */
package com.valnonix.lljz.modle.response;

/**
 * One message; ctime is in unix seconds.
 */
public class MyMessage {

	private String msg_id;
	private String tid;
	private String content;
	/**
	 * Parse this to a number before turning it into a date.
	 */
	private String ctime;

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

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
}
