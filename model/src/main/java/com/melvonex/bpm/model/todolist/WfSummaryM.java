/*
 * Paging figures of one to-do list page, as WfToDoListM carries them; each value is stored as
 * given.
 */
package com.melvonex.bpm.model.todolist;

import java.io.Serializable;

/**
 * Paging summary of a to-do list.
 */
public class WfSummaryM implements Serializable {
	private int pageNo;
	/**
	 * totalPage is not worked out from totalJob and itemPerPage. 45 jobs at 20 per page only reads
	 * as 3 pages if the filler sets 3.
	 */
	private int totalJob;
	private int totalPage;
	private int itemPerPage;
	/**
	 * False when unset.
	 */
	private boolean nextpage;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getTotalJob() {
		return totalJob;
	}

	public void setTotalJob(int totalJob) {
		this.totalJob = totalJob;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getItemPerPage() {
		return itemPerPage;
	}

	public void setItemPerPage(int itemPerPage) {
		this.itemPerPage = itemPerPage;
	}

	public boolean isNextpage() {
		return nextpage;
	}

	public void setNextpage(boolean nextpage) {
		this.nextpage = nextpage;
	}
}
