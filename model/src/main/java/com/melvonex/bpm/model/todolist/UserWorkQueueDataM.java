/*
 * Holds one user's counters for one to-do list exactly as the caller sets them: nothing here
 * checks or updates them, and nothing keeps queueUsed at or below maxQueue.
 */
package com.melvonex.bpm.model.todolist;

import java.io.Serializable;
import java.sql.Date;

/**
 * A user's place in one to-do list: capacity, jobs in use and whether the user is on job. atID
 * holds the to-do list id.
 */
public class UserWorkQueueDataM implements Serializable {
	private String userName;
	private String atID;
	/**
	 * maxQueue and queueUsed are ints, so an object never filled reads as capacity 0 with 0 jobs
	 * in use, not as unknown.
	 */
	private int maxQueue;
	/**
	 * Null until set.
	 */
	private Date lastAssignDate;
	private int queueUsed;
	/**
	 * groupID and levelID use the same names as the fields of WorkflowResponse.
	 */
	private String groupID;
	private String levelID;
	/**
	 * A String, not a boolean. It is null when unset.
	 */
	private String jobOnFlag;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAtID() {
		return atID;
	}

	public void setAtID(String atID) {
		this.atID = atID;
	}

	public int getMaxQueue() {
		return maxQueue;
	}

	public void setMaxQueue(int maxQueue) {
		this.maxQueue = maxQueue;
	}

	public Date getLastAssignDate() {
		return lastAssignDate;
	}

	public void setLastAssignDate(Date lastAssignDate) {
		this.lastAssignDate = lastAssignDate;
	}

	public int getQueueUsed() {
		return queueUsed;
	}

	public void setQueueUsed(int queueUsed) {
		this.queueUsed = queueUsed;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getLevelID() {
		return levelID;
	}

	public void setLevelID(String levelID) {
		this.levelID = levelID;
	}

	public String getJobOnFlag() {
		return jobOnFlag;
	}

	public void setJobOnFlag(String jobOnFlag) {
		this.jobOnFlag = jobOnFlag;
	}
}
