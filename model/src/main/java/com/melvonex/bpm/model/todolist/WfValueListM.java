/*
 * Carries the paging position of a to-do list search between calls; its values are read and
 * changed by the caller and the search, not by this class.
 */
package com.melvonex.bpm.model.todolist;

import java.io.Serializable;

/**
 * Paging state of a to-do list search. With nextpage false the list is counted again and starts at
 * page 1; afterwards the caller moves atPage.
 */
public class WfValueListM implements Serializable {
	/**
	 * Spelled tdId, while WfJobDataM and WorkflowDataM use tdID, so the bean property names
	 * differ.
	 */
	private String tdId;
	private String username;
	private String role;
	private String queueType;
	/**
	 * The first page is 1, while an int never set reads 0.
	 */
	private int atPage;
	private int itemPerPage;
	/**
	 * Holds the count the search stored. Nothing here updates it when atPage or itemPerPage
	 * change.
	 */
	private int totalItem;
	/**
	 * False when unset, which per the class rule makes a new object ask for a fresh count from
	 * page 1.
	 */
	private boolean nextpage;

	public String getTdId() {
		return tdId;
	}

	public void setTdId(String tdId) {
		this.tdId = tdId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getQueueType() {
		return queueType;
	}

	public void setQueueType(String queueType) {
		this.queueType = queueType;
	}

	public int getAtPage() {
		return atPage;
	}

	public void setAtPage(int atPage) {
		this.atPage = atPage;
	}

	public int getItemPerPage() {
		return itemPerPage;
	}

	public void setItemPerPage(int itemPerPage) {
		this.itemPerPage = itemPerPage;
	}

	public int getTotalItem() {
		return totalItem;
	}

	public void setTotalItem(int totalItem) {
		this.totalItem = totalItem;
	}

	public boolean isNextpage() {
		return nextpage;
	}

	public void setNextpage(boolean nextpage) {
		this.nextpage = nextpage;
	}
}
