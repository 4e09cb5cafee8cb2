/*
 * Carries the ids of a job, its activity and its user for a status change, to-do list or work
 * queue call; every value is a String stored as given, null until set.
 */
package com.syvobex.bpm.ulo.model;

import java.io.Serializable;

/**
 * Job, activity and user of a status change, to-do list or work queue call.
 */
public class WorkflowDataM implements Serializable {
	/**
	 * Property names differ from WorkflowRequest in case: jobID and userID here against jobId and
	 * userId there. Name-based copying between them misses these, and ptID here matches neither
	 * WorkflowRequest's ptid nor WfJobDataM's ptID beyond case.
	 */
	private String jobID;
	private String ptID;
	/**
	 * Spelled atid, while WfJobDataM uses atID.
	 */
	private String atid;
	private String action;
	private String appStatus;
	private String appInfo;
	private String userID;
	/**
	 * A single role string, not a list.
	 */
	private String userRole;
	private String tdID;
	/**
	 * A String, so any flag value has to be compared as text.
	 */
	private String blockFlag;

	public String getJobID() {
		return jobID;
	}

	public void setJobID(String jobID) {
		this.jobID = jobID;
	}

	public String getPtID() {
		return ptID;
	}

	public void setPtID(String ptID) {
		this.ptID = ptID;
	}

	public String getAtid() {
		return atid;
	}

	public void setAtid(String atid) {
		this.atid = atid;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}

	public String getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(String appInfo) {
		this.appInfo = appInfo;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public String getTdID() {
		return tdID;
	}

	public void setTdID(String tdID) {
		this.tdID = tdID;
	}

	public String getBlockFlag() {
		return blockFlag;
	}

	public void setBlockFlag(String blockFlag) {
		this.blockFlag = blockFlag;
	}
}
