/*
 * Holds one page of activity entries together with a recommended entry that is kept outside the
 * list.
 */
package com.valnonix.lljz.modle.response;

import java.util.List;

public class ActivityResult {

	/**
	 * The next-page flag is an int, and no range is enforced here, so callers decide how to read
	 * its values.
	 */
	private int hasNextPage;
	private List<ActivityList> list;
	/**
	 * A single recommended item, separate from list.
	 */
	private ActivityList recomm;
	public int getHasNextPage() {
		return hasNextPage;
	}
	public void setHasNextPage(int hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	public List<ActivityList> getList() {
		return list;
	}
	public void setList(List<ActivityList> list) {
		this.list = list;
	}
	public ActivityList getRecomm() {
		return recomm;
	}
	public void setRecomm(ActivityList recomm) {
		this.recomm = recomm;
	}
	
	
}
