/*
 * Serializable bean for one search hit, so a chosen result can be passed to another screen in an
 * Intent extra. It has four String fields with plain accessors, filled from the JSON keys of the
 * same names.
 */
package com.valnonix.lljz.modle.response;

import java.io.Serializable;

/**
 * One community found by name.
 */
public class CommunitySearchResutl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String com_id;
	private String name;
	private String area_id;
	private String area_name;

	public String getCom_id() {
		return com_id;
	}

	public void setCom_id(String com_id) {
		this.com_id = com_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
}
