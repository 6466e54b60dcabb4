package com.valnonix.lljz.modle.response;

import java.util.List;

/**
 * One page of comments. hasNextPage is an int and defaults to 0.
 */
public class CommentResult {

	private int hasNextPage;
	private List<CommentList> list;

	public int getHasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(int hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public List<CommentList> getList() {
		return list;
	}

	public void setList(List<CommentList> list) {
		this.list = list;
	}
}
