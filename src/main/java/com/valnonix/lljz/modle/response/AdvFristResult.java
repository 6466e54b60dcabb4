/*
 * Bean for one advertisement entry, with three String fields and plain accessors. The field names
 * must match the reply's JSON keys, and absent keys stay null.
 */
package com.valnonix.lljz.modle.response;

/**
 * One ad page: image URL, target URL and name.
 */
public class AdvFristResult {

	private String image;
	private String url;
	private String name;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
