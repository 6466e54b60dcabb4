/*
 * Splits reservation entries into confirmed and unconfirmed lists, each set on its own.
 */
package com.valnonix.lljz.modle.response;

import java.util.List;

public class MyReservationResult {
	
	/**
	 * Neither list has a default, so an unset list reads back as null rather than empty.
	 */
	private List<MyReservation> list_confirm;
	private List<MyReservation> list_not_confirm;
	
	public List<MyReservation> getList_confirm() {
		return list_confirm;
	}
	public void setList_confirm(List<MyReservation> list_confirm) {
		this.list_confirm = list_confirm;
	}
	public List<MyReservation> getList_not_confirm() {
		return list_not_confirm;
	}
	public void setList_not_confirm(List<MyReservation> list_not_confirm) {
		this.list_not_confirm = list_not_confirm;
	}
	
	
	
}
