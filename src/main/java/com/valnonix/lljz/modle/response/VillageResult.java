/*
 * Serializable bean with a single name field, filled from the JSON key of the same name, so it can
 * be placed in Intent extras.
 */
package com.valnonix.lljz.modle.response;

import java.io.Serializable;

/**
 * One community of a district.
 */
public class VillageResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
