/*
 * Two String fields with plain accessors, filled from the JSON keys of the same names. Absent keys
 * stay null.
 */
package com.valnonix.lljz.modle.response;

/**
 * One topic category.
 */
public class TopicResult {

	private String cid;
	private String name;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
