/*
 * Three String fields with plain accessors, an id, a title and a time held as text, filled from
 * the JSON keys of the same names. Absent keys stay null.
 */
package com.valnonix.lljz.modle.response;

/**
 * One community notice; ctime is in unix seconds.
 */
public class NewsList {

	private String id;
	private String title;
	private String ctime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
