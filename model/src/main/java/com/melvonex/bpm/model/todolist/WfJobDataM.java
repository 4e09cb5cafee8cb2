/*
 * One job row, as WfToDoListM collects it through add and as WorkflowResponse carries it in
 * wfJobM. All twenty-six fields are Strings, so numbers, dates and states arrive already turned
 * into text. Nothing here parses or checks them, and comparing or sorting on any field goes
 * character by character.
 */
package com.melvonex.bpm.model.todolist;

import java.io.Serializable;

/**
 * One job row of a to-do list or work queue; every value is kept as text, dates already formatted.
 */
public class WfJobDataM implements Serializable {
	/**
	 * Both tdID and atID are kept. UserWorkQueueDataM stores its to-do list id in a field named
	 * atID, so the same name does not mean the same thing across these classes.
	 */
	private String tdID;
	/**
	 * The bean property is jobID, while WorkflowRequest has jobId and WorkflowDataM has jobID. A
	 * copy that matches property names links only this class with WorkflowDataM.
	 */
	private String jobID;
	private String appRecordID;
	private String atID;
	private String owner;
	private String roleID;
	private String processState;
	private String ptID;
	private String busClass;
	private String applicationStatus;
	/**
	 * These dates are already-formatted text. They order correctly as strings only if the format
	 * puts year before month before day.
	 */
	private String applicationDate;
	private String startQueueDate;
	private String currentStateDate;
	private String newStateBy;
	/**
	 * The remaining times are text, so they have to be parsed before any arithmetic, and "-5" or
	 * "" passes through unchecked.
	 */
	private String remainUserTime;
	private String remainApplicationTime;
	/**
	 * As text, "10" sorts before "9", so a numeric priority order needs parsing or zero-padded
	 * values.
	 */
	private String priority;
	private String activityState;
	/**
	 * claimedBy and claimedDate are text here, while WorkflowResponse keeps claimBy and a
	 * java.sql.Date claimDate.
	 */
	private String claimedBy;
	private String claimedDate;
	/**
	 * Text, like the rest: comparing versions "10" and "2" as strings puts "10" first.
	 */
	private String jobVersion;
	private String jobStatus;
	private String appInfo;
	private String applicationTime;
	private String userTime;
	private String activityType;

	public String getTdID() {
		return tdID;
	}

	public void setTdID(String tdID) {
		this.tdID = tdID;
	}

	public String getJobID() {
		return jobID;
	}

	public void setJobID(String jobID) {
		this.jobID = jobID;
	}

	public String getAppRecordID() {
		return appRecordID;
	}

	public void setAppRecordID(String appRecordID) {
		this.appRecordID = appRecordID;
	}

	public String getAtID() {
		return atID;
	}

	public void setAtID(String atID) {
		this.atID = atID;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getProcessState() {
		return processState;
	}

	public void setProcessState(String processState) {
		this.processState = processState;
	}

	public String getPtID() {
		return ptID;
	}

	public void setPtID(String ptID) {
		this.ptID = ptID;
	}

	public String getBusClass() {
		return busClass;
	}

	public void setBusClass(String busClass) {
		this.busClass = busClass;
	}

	public String getApplicationStatus() {
		return applicationStatus;
	}

	public void setApplicationStatus(String applicationStatus) {
		this.applicationStatus = applicationStatus;
	}

	public String getApplicationDate() {
		return applicationDate;
	}

	public void setApplicationDate(String applicationDate) {
		this.applicationDate = applicationDate;
	}

	public String getStartQueueDate() {
		return startQueueDate;
	}

	public void setStartQueueDate(String startQueueDate) {
		this.startQueueDate = startQueueDate;
	}

	public String getCurrentStateDate() {
		return currentStateDate;
	}

	public void setCurrentStateDate(String currentStateDate) {
		this.currentStateDate = currentStateDate;
	}

	public String getNewStateBy() {
		return newStateBy;
	}

	public void setNewStateBy(String newStateBy) {
		this.newStateBy = newStateBy;
	}

	public String getRemainUserTime() {
		return remainUserTime;
	}

	public void setRemainUserTime(String remainUserTime) {
		this.remainUserTime = remainUserTime;
	}

	public String getRemainApplicationTime() {
		return remainApplicationTime;
	}

	public void setRemainApplicationTime(String remainApplicationTime) {
		this.remainApplicationTime = remainApplicationTime;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getActivityState() {
		return activityState;
	}

	public void setActivityState(String activityState) {
		this.activityState = activityState;
	}

	public String getClaimedBy() {
		return claimedBy;
	}

	public void setClaimedBy(String claimedBy) {
		this.claimedBy = claimedBy;
	}

	public String getClaimedDate() {
		return claimedDate;
	}

	public void setClaimedDate(String claimedDate) {
		this.claimedDate = claimedDate;
	}

	public String getJobVersion() {
		return jobVersion;
	}

	public void setJobVersion(String jobVersion) {
		this.jobVersion = jobVersion;
	}

	public String getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}

	public String getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(String appInfo) {
		this.appInfo = appInfo;
	}

	public String getApplicationTime() {
		return applicationTime;
	}

	public void setApplicationTime(String applicationTime) {
		this.applicationTime = applicationTime;
	}

	public String getUserTime() {
		return userTime;
	}

	public void setUserTime(String userTime) {
		this.userTime = userTime;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}
}
