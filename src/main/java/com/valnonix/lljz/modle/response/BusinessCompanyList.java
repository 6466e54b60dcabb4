/*
 * Bean for one merchant entry: six String fields with plain accessors, filled from the JSON keys
 * of the same names and null wherever the reply leaves a key out.
 */
package com.valnonix.lljz.modle.response;

/**
 * One merchant of a type.
 */
public class BusinessCompanyList {

	private String mid;
	private String name;
	private String description;
	private String url;
	private String logo;
	/**
	 * The underscore is part of the JSON key, so the Java name keeps it and must not be renamed to
	 * camel case.
	 */
	private String ad_img;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getAd_img() {
		return ad_img;
	}

	public void setAd_img(String ad_img) {
		this.ad_img = ad_img;
	}
}
