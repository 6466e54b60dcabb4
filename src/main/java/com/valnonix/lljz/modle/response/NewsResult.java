package com.valnonix.lljz.modle.response;

import java.util.List;

/**
 * One page of notices. hasNextPage is an int and defaults to 0.
 */
public class NewsResult {

	private int hasNextPage;
	private List<NewsList> list;

	public int getHasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(int hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public List<NewsList> getList() {
		return list;
	}

	public void setList(List<NewsList> list) {
		this.list = list;
	}
}
