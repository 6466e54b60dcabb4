/*
 * One page of TopicList entries, an int flag telling whether another page follows, and one
 * recommended topic.
 */
package com.valnonix.lljz.modle.response;

import java.util.List;

public class TopicListResult {

	/**
	 * No value is checked here; callers interpret the flag.
	 */
	private int hasNextPage;
	private List<TopicList> list;
	/**
	 * A single recommended item, held apart from list.
	 */
	private TopicList recomm;
	
	public int getHasNextPage() {
		return hasNextPage;
	}
	public void setHasNextPage(int hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	public List<TopicList> getList() {
		return list;
	}
	public void setList(List<TopicList> list) {
		this.list = list;
	}
	public TopicList getRecomm() {
		return recomm;
	}
	public void setRecomm(TopicList recomm) {
		this.recomm = recomm;
	}
	
}
