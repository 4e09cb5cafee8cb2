/*
 * Returned by the workflow calls with the result code and description inherited from
 * StandardResponse, plus the job details of that call. In the example a start or complete is read
 * through fromAtid and toAtid, and a claim through atid, so each kind of call is read through its
 * own subset of fields. Anything a call leaves unset reads as null, or 0 for the int totolJobDone.
 */
package com.melvonex.bpm.model.response;

import com.melvonex.bpm.model.todolist.UserWorkQueueDataM;
import com.melvonex.bpm.model.todolist.WfJobDataM;

import java.io.Serializable;
import java.sql.Date;

/**
 * Answer of a workflow call: the job it touched, the activities it moved between and, for claims,
 * who holds the job; only the fields the call fills are set.
 */
public class WorkflowResponse extends StandardResponse implements Serializable {
	private String appRecordID;
	private String jobId;
	private String ptid;
	private String ptType;
	private String action;
	/**
	 * After the last step of the example, APPROVE, toAtid holds the activity the job ends at, and
	 * the printout marks it as the end.
	 */
	private String fromAtid;
	private String toAtid;
	private String appStatus;
	private String userName;
	/**
	 * In the example each claim is read from this field to show the activity the job waits at when
	 * it is claimed.
	 */
	private String atid;
	private String owner;
	private String claimBy;
	/**
	 * A java.sql.Date, unlike the Timestamp that WorkflowRequest uses for appDate.
	 */
	private Date claimDate;
	private String busClassID;
	private String groupID;
	private String levelID;
	/**
	 * As an int this field cannot be null, so a call that never sets it cannot be told apart from
	 * one that sets 0.
	 */
	private int totolJobDone;
	/**
	 * Both nested objects stay null unless the call sets them. A WfJobDataM holds all of its
	 * values as text.
	 */
	private UserWorkQueueDataM userWorkQueueM;
	private WfJobDataM wfJobM;

	public String getAppRecordID() {
		return appRecordID;
	}

	public void setAppRecordID(String appRecordID) {
		this.appRecordID = appRecordID;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getPtid() {
		return ptid;
	}

	public void setPtid(String ptid) {
		this.ptid = ptid;
	}

	public String getPtType() {
		return ptType;
	}

	public void setPtType(String ptType) {
		this.ptType = ptType;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getFromAtid() {
		return fromAtid;
	}

	public void setFromAtid(String fromAtid) {
		this.fromAtid = fromAtid;
	}

	public String getToAtid() {
		return toAtid;
	}

	public void setToAtid(String toAtid) {
		this.toAtid = toAtid;
	}

	public String getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAtid() {
		return atid;
	}

	public void setAtid(String atid) {
		this.atid = atid;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getClaimBy() {
		return claimBy;
	}

	public void setClaimBy(String claimBy) {
		this.claimBy = claimBy;
	}

	public Date getClaimDate() {
		return claimDate;
	}

	public void setClaimDate(Date claimDate) {
		this.claimDate = claimDate;
	}

	public String getBusClassID() {
		return busClassID;
	}

	public void setBusClassID(String busClassID) {
		this.busClassID = busClassID;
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

	public int getTotolJobDone() {
		return totolJobDone;
	}

	public void setTotolJobDone(int totolJobDone) {
		this.totolJobDone = totolJobDone;
	}

	public UserWorkQueueDataM getUserWorkQueueM() {
		return userWorkQueueM;
	}

	public void setUserWorkQueueM(UserWorkQueueDataM userWorkQueueM) {
		this.userWorkQueueM = userWorkQueueM;
	}

	public WfJobDataM getWfJobM() {
		return wfJobM;
	}

	public void setWfJobM(WfJobDataM wfJobM) {
		this.wfJobM = wfJobM;
	}
}
