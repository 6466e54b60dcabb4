/*
 * One page of company entries plus an int flag telling whether another page follows; no value is
 * validated here.
 */
package com.valnonix.lljz.modle.response;

import java.util.List;

public class CompanyResult {

		
	private int hasNextPage;
	private List<CompanyList> list;
	
	public int getHasNextPage() {
		return hasNextPage;
	}
	public void setHasNextPage(int hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	public List<CompanyList> getList() {
		return list;
	}
	public void setList(List<CompanyList> list) {
		this.list = list;
	}
	
}
