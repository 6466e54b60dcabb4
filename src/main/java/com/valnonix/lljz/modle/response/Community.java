/*
 * Bean for one address entry of the user: fourteen String fields, each with a plain getter and
 * setter. Every field is filled from the JSON key of the same name, so the underscores in
 * link_name, build_num, room_num, city_id, district_id and com_id must stay. Any key missing from
 * the reply leaves its field null.
 */
package com.valnonix.lljz.modle.response;

/**
 * One bound community address; status "1" verifying, "2" verified.
 */
public class Community {

	/**
	 * id and com_id are separate fields. Both are plain strings, and this class checks no format
	 * on either.
	 */
	private String id;
	private String name;
	private String link_name;
	private String tel;
	private String img;
	private String build_num;
	private String room_num;
	/**
	 * Held as text, so callers compare it with the strings "1" and "2", not with integers. It is
	 * null when the key is absent.
	 */
	private String status;
	private String city_id;
	private String district_id;
	/**
	 * Uses the same key name as com_id in CommunitySearchResutl.
	 */
	private String com_id;
	private String address;
	private String city;
	private String area;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink_name() {
		return link_name;
	}

	public void setLink_name(String link_name) {
		this.link_name = link_name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBuild_num() {
		return build_num;
	}

	public void setBuild_num(String build_num) {
		this.build_num = build_num;
	}

	public String getRoom_num() {
		return room_num;
	}

	public void setRoom_num(String room_num) {
		this.room_num = room_num;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	public String getCom_id() {
		return com_id;
	}

	public void setCom_id(String com_id) {
		this.com_id = com_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
