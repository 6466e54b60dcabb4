/*
 * Bean for one reservation entry: three String fields with plain accessors, mapped from the JSON
 * keys of the same names.
 */
package com.valnonix.lljz.modle.response;

/**
 * One of my reservations; ctime is in unix seconds.
 */
public class MyReservation {

	/**
	 * The underscored names match the JSON keys and must keep that spelling for the mapping to
	 * work.
	 */
	private String merchant_url;
	private String merchant_name;
	private String ctime;

	public String getMerchant_url() {
		return merchant_url;
	}

	public void setMerchant_url(String merchant_url) {
		this.merchant_url = merchant_url;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
