package com.melvonex.bpm.model.base;

import java.io.Serializable;
import java.sql.Date;

/**
 * Holds one history row for a job, keyed by jobId and seq, with who created, last opened and
 * completed it and when. The dates are java.sql.Date, which carries only the day when taken from a
 * SQL DATE column.
 */
public class WfHistoryM implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String jobId;
	/**
	 * As a primitive int, seq is 0 until it is set, so an unset sequence cannot be told apart from
	 * a real zero.
	 */
	private int seq;
	private String atid;
	private String action;
	private String owner;
	private String activityState;
	private String processState;
	private String appStatus;
	private String createBy;
	private Date createDate;
	private String lastOpenBy;
	private Date lastOpenDate;
	private String completeBy;
	private Date completeDate;
	/**
	 * As a primitive long, priority defaults to 0 and can never be null, unlike the String and
	 * Date fields.
	 */
	private long priority;
	private String activityName;
	
	public String getJobId() {
		return jobId;
	}
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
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
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getActivityState() {
		return activityState;
	}
	public void setActivityState(String activityState) {
		this.activityState = activityState;
	}
	public String getProcessState() {
		return processState;
	}
	public void setProcessState(String processState) {
		this.processState = processState;
	}
	public String getAppStatus() {
		return appStatus;
	}
	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}
	public String getCreateBy() {
		return createBy;
	}
	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
	/**
	 * The getters and setters for the dates hand over the same mutable Date object. A caller who
	 * changes it afterwards also changes this record.
	 */
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public String getLastOpenBy() {
		return lastOpenBy;
	}
	public void setLastOpenBy(String lastOpenBy) {
		this.lastOpenBy = lastOpenBy;
	}
	public Date getLastOpenDate() {
		return lastOpenDate;
	}
	public void setLastOpenDate(Date lastOpenDate) {
		this.lastOpenDate = lastOpenDate;
	}
	public String getCompleteBy() {
		return completeBy;
	}
	public void setCompleteBy(String completeBy) {
		this.completeBy = completeBy;
	}
	public Date getCompleteDate() {
		return completeDate;
	}
	public void setCompleteDate(Date completeDate) {
		this.completeDate = completeDate;
	}
	public long getPriority() {
		return priority;
	}
	public void setPriority(long priority) {
		this.priority = priority;
	}
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("jobId :"+jobId);
		stringBuffer.append(", seq :"+seq);
		stringBuffer.append(", atid :"+atid);
		stringBuffer.append(", action :"+action);
		stringBuffer.append(", owner :"+owner);
		stringBuffer.append(", activityState :"+activityState);
		stringBuffer.append(", processState :"+processState);
		stringBuffer.append(", appStatus :"+appStatus);
		stringBuffer.append(", createBy :"+createBy);
		stringBuffer.append(", createDate :"+createDate);
		stringBuffer.append(", lastOpenBy :"+lastOpenBy);
		stringBuffer.append(", lastOpenDate :"+lastOpenDate);
		stringBuffer.append(", completeBy :"+completeBy);
		stringBuffer.append(", completeDate :"+completeDate);
		stringBuffer.append(", priority :"+priority);
		stringBuffer.append(", activityName :"+activityName);
		return stringBuffer.toString();
	}
	}
