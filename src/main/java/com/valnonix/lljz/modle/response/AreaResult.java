/*
 * Serializable bean with a single name field, so it can be carried in Intent extras or Bundles.
 */
package com.valnonix.lljz.modle.response;

import java.io.Serializable;

/**
 * One district.
 */
public class AreaResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
