/*
 * Splits housekeeper entries into confirmed and unconfirmed lists, each set independently.
 */
package com.valnonix.lljz.modle.response;

import java.util.List;

public class MyHousekeeperResult {

	/**
	 * Neither list is initialised here, so an unset list reads back as null rather than empty.
	 */
	private List<MyHousekeeper> list_confirm;
	private List<MyHousekeeper> list_not_confirm;
	public List<MyHousekeeper> getList_confirm() {
		return list_confirm;
	}
	public void setList_confirm(List<MyHousekeeper> list_confirm) {
		this.list_confirm = list_confirm;
	}
	public List<MyHousekeeper> getList_not_confirm() {
		return list_not_confirm;
	}
	public void setList_not_confirm(List<MyHousekeeper> list_not_confirm) {
		this.list_not_confirm = list_not_confirm;
	}
	
	
}
