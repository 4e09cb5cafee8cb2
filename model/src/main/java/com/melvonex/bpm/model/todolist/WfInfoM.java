/*
 * Records the request that produced a to-do list page, as WfToDoListM carries it.
 */
package com.melvonex.bpm.model.todolist;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Which to-do list was asked for, by whom and when.
 */
public class WfInfoM implements Serializable {
	private String id;
	/**
	 * username, role and queueType have the same names as in WfValueListM, the paging state of the
	 * search.
	 */
	private String username;
	private String role;
	/**
	 * A Timestamp, so unlike the java.sql.Date fields elsewhere it keeps the time of day.
	 */
	private Timestamp queryDate;
	private String queueType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public Timestamp getQueryDate() {
		return queryDate;
	}

	public void setQueryDate(Timestamp queryDate) {
		this.queryDate = queryDate;
	}

	public String getQueueType() {
		return queueType;
	}

	public void setQueueType(String queueType) {
		this.queueType = queueType;
	}
}
