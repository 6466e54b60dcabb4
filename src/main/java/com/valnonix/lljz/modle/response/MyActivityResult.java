/*
 * Splits the user's activity entries into confirmed and unconfirmed lists.
 */
package com.valnonix.lljz.modle.response;

import java.util.List;

public class MyActivityResult {

	/**
	 * Either list may be null if it was never set, so callers must check both.
	 */
	private List<MyActivity> list_confirm;
	private List<MyActivity> list_not_confirm;
	public List<MyActivity> getList_confirm() {
		return list_confirm;
	}
	public void setList_confirm(List<MyActivity> list_confirm) {
		this.list_confirm = list_confirm;
	}
	public List<MyActivity> getList_not_confirm() {
		return list_not_confirm;
	}
	public void setList_not_confirm(List<MyActivity> list_not_confirm) {
		this.list_not_confirm = list_not_confirm;
	}
	
	
}
