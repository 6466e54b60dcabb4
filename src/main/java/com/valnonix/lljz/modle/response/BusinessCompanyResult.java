/*
 * One page of business company entries plus a flag telling whether another page follows.
 */
package com.valnonix.lljz.modle.response;

import java.util.List;

public class BusinessCompanyResult {

	/**
	 * Stored as an int; nothing here checks its value.
	 */
	private int hasNextPage;
	private List<BusinessCompanyList> list;

	
	public int getHasNextPage() {
		return hasNextPage;
	}
	public void setHasNextPage(int hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	public List<BusinessCompanyList> getList() {
		return list;
	}
	public void setList(List<BusinessCompanyList> list) {
		this.list = list;
	}
}
