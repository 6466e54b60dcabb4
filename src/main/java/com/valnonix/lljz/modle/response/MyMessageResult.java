/*
 * Keeps user messages and system messages in two separate lists of the same MyMessage type.
 */
package com.valnonix.lljz.modle.response;

import java.util.List;

public class MyMessageResult {

	/**
	 * Both lists start null until set, so callers should check each one before iterating.
	 */
	private List<MyMessage> list_user_msg;
	private List<MyMessage> list_system_msg;
	public List<MyMessage> getList_user_msg() {
		return list_user_msg;
	}
	public void setList_user_msg(List<MyMessage> list_user_msg) {
		this.list_user_msg = list_user_msg;
	}
	public List<MyMessage> getList_system_msg() {
		return list_system_msg;
	}
	public void setList_system_msg(List<MyMessage> list_system_msg) {
		this.list_system_msg = list_system_msg;
	}

	
}
