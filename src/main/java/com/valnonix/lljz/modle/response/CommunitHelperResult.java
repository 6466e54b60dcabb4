/*
 * Two String fields with plain accessors, an image reference and a phone number held as text,
 * mapped from JSON keys of the same names.
 */
package com.valnonix.lljz.modle.response;

/**
 * Community help picture and hotline.
 */
public class CommunitHelperResult {

	private String img;
	private String tel;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
