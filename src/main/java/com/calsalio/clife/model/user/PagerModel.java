/*
 * Carries paging state as ten strings, from the page index and row counts to the start and end
 * rows and the previous and next flags, with plain accessors only. No value is computed or checked
 * here, so totalPages, pageStartRow or hasNextPage can disagree with pageIndex and totalRows
 * unless the code that fills them keeps them consistent.
 */
package com.calsalio.clife.model.user;

import java.io.Serializable;

public class PagerModel implements Serializable{

	private static final long serialVersionUID = 1L;
	private String pageIndex;   //第几页
	private String pageRows;    //行数量
	/**
	 * Counts stay text; reading them as numbers needs parsing, which fails on null or non-numeric
	 * values.
	 */
	private String totalRows;   //总记录数
	private String totalPages;  //总页数
	private String defaultPageRows;   //默认页行数
	private String currPageRows;      //当前页行数
	private String pageStartRow;      //当前页起始行
	private String pageEndRow;        //当前页终止行
	/**
	 * The has-page flags are strings, not booleans, so callers compare text and must agree on the
	 * spelling used for true.
	 */
	private String hasPrevPage;       //是否有上一页
	private String hasNextPage;       //是否有下一页
	
	public String getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}
	public String getPageRows() {
		return pageRows;
	}
	public void setPageRows(String pageRows) {
		this.pageRows = pageRows;
	}
	public String getTotalRows() {
		return totalRows;
	}
	public void setTotalRows(String totalRows) {
		this.totalRows = totalRows;
	}
	public String getTotalPages() {
		return totalPages;
	}
	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}
	public String getDefaultPageRows() {
		return defaultPageRows;
	}
	public void setDefaultPageRows(String defaultPageRows) {
		this.defaultPageRows = defaultPageRows;
	}
	public String getCurrPageRows() {
		return currPageRows;
	}
	public void setCurrPageRows(String currPageRows) {
		this.currPageRows = currPageRows;
	}
	public String getPageStartRow() {
		return pageStartRow;
	}
	public void setPageStartRow(String pageStartRow) {
		this.pageStartRow = pageStartRow;
	}
	public String getPageEndRow() {
		return pageEndRow;
	}
	public void setPageEndRow(String pageEndRow) {
		this.pageEndRow = pageEndRow;
	}
	public String getHasPrevPage() {
		return hasPrevPage;
	}
	public void setHasPrevPage(String hasPrevPage) {
		this.hasPrevPage = hasPrevPage;
	}
	public String getHasNextPage() {
		return hasNextPage;
	}
	public void setHasNextPage(String hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	
	
}
