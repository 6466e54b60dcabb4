/*
 * Two String fields with plain accessors, filled from the JSON keys of the same names. Absent keys
 * stay null.
 */
package com.valnonix.lljz.modle.response;

/**
 * One merchant type.
 */
public class BusinessResult {

	private String tid;
	private String name;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
