/*
 * Two String fields, a name and a URL, with plain accessors, filled from the JSON keys of the same
 * names.
 */
package com.valnonix.lljz.modle.response;

/**
 * One entry of the other-services strip.
 */
public class OtherServerResutl {

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
