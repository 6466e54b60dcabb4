/*
 * Two String fields with plain accessors, content and a status held as text, filled from the JSON
 * keys of the same names.
 */
package com.valnonix.lljz.modle.response;

/**
 * One of my help requests.
 */
public class MyHousekeeper {

	private String content;
	private String status;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
