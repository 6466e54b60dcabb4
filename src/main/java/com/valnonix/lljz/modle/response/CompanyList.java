/*
 * Three String fields with plain accessors, a name, a phone number as text and an address, filled
 * from the JSON keys of the same names and null where a key is missing.
 */
package com.valnonix.lljz.modle.response;

/**
 * One service provider of a category.
 */
public class CompanyList {

	private String name;
	private String tel;
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
