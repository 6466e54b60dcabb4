/*
 * Bean for one row of an activity list: four String fields with plain accessors, filled from the
 * JSON keys of the same names. A missing key leaves its field null.
 */
package com.valnonix.lljz.modle.response;

/**
 * One activity of the list; start_time is in unix seconds.
 */
public class ActivityList {

	private String aid;
	private String title;
	private String logo;
	/**
	 * Kept as a string; parse it before formatting it as a date.
	 */
	private String start_time;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
}
