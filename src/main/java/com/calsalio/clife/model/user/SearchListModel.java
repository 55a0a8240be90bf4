/*
 * Bundles one search result with its paging data; the list field holds a single UserModel, not a
 * collection, next to a PagerModel.
 */
package com.calsalio.clife.model.user;

import java.io.Serializable;

public class SearchListModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private UserModel list;
	private PagerModel pager;
	
	public UserModel getList() {
		return list;
	}
	public void setList(UserModel list) {
		this.list = list;
	}
	public PagerModel getPager() {
		return pager;
	}
	public void setPager(PagerModel pager) {
		this.pager = pager;
	}
	
	

}
