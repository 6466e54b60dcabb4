/*
 * Bean for one entry of the user's activities: three String fields with plain accessors, mapped
 * from the JSON keys of the same names.
 */
package com.valnonix.lljz.modle.response;

/**
 * One of my activities; start_time is in unix seconds.
 */
public class MyActivity {

	private String con_id;
	private String title;
	/**
	 * Held as text; parse it before formatting it as a date.
	 */
	private String start_time;

	public String getCon_id() {
		return con_id;
	}

	public void setCon_id(String con_id) {
		this.con_id = con_id;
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
}
