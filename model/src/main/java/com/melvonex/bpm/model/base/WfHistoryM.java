/*
 * Serializable record of one job step: jobId and seq, atid, action, owner, the activity, process
 * and app states, the user and time for create, last open and complete, priority, activityName,
 * fifteen generic FIELD_ strings, appInfo and formAtid. Every member is a getter or setter that
 * stores or returns the value as given, with no checks or copies, so a new object holds null
 * references, 0 for seq and 0L for priority. toString is the only method with logic.
 */
package com.melvonex.bpm.model.base;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Holds one history row for a job, keyed by jobId and seq, with who created, last opened and
 * completed it and when. The dates are java.sql.Timestamp, so the time of day of a SQL DATE column
 * is kept.
 */
public class WfHistoryM implements Serializable{
	
	/**
	 * Pinned at 1L, so the JVM does not reject older serialized objects after fields are added or
	 * removed; fields absent from the stream come back as null or 0.
	 */
	private static final long serialVersionUID = 1L;
	
	private String jobId;
	/**
	 * Primitive int, so an unset seq reads as 0 rather than null and cannot show that no value was
	 * loaded.
	 */
	private int seq;
	private String atid;
	private String action;
	private String owner;
	private String activityState;
	private String processState;
	private String appStatus;
	private String createBy;
	private Timestamp createDate;
	private String lastOpenBy;
	private Timestamp lastOpenDate;
	private String completeBy;
	private Timestamp completeDate;
	/**
	 * Primitive long with default 0L; passing a null Long to setPriority throws
	 * NullPointerException on unboxing.
	 */
	private long priority;
	private String activityName;
	/**
	 * FIELD_01 to FIELD_15 are untyped text slots with identical accessors; nothing here gives
	 * them a meaning, and toString leaves them out.
	 */
	private String FIELD_01;
	private String FIELD_02;
	private String FIELD_03;
	private String FIELD_04;
	private String FIELD_05;
	private String FIELD_06;
	private String FIELD_07;
	private String FIELD_08;
	private String FIELD_09;
	private String FIELD_10;
	private String FIELD_11;
	private String FIELD_12;
	private String FIELD_13;
	private String FIELD_14;
	private String FIELD_15;
	/**
	 * appInfo and formAtid are carried like the other strings but are not part of toString either.
	 */
	private String appInfo;
	/**
	 * FROM_ATID, the activity the job came from.
	 */
	private String formAtid;
	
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
	 * Returns the stored Timestamp itself, which is mutable, so a caller calling setTime on it
	 * changes this record; the same holds for the other date getters and setters.
	 */
	public Timestamp getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}
	public String getLastOpenBy() {
		return lastOpenBy;
	}
	public void setLastOpenBy(String lastOpenBy) {
		this.lastOpenBy = lastOpenBy;
	}
	public Timestamp getLastOpenDate() {
		return lastOpenDate;
	}
	public void setLastOpenDate(Timestamp lastOpenDate) {
		this.lastOpenDate = lastOpenDate;
	}
	public String getCompleteBy() {
		return completeBy;
	}
	public void setCompleteBy(String completeBy) {
		this.completeBy = completeBy;
	}
	public Timestamp getCompleteDate() {
		return completeDate;
	}
	public void setCompleteDate(Timestamp completeDate) {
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
	public String getFIELD_01() {
		return FIELD_01;
	}
	/**
	 * The parameter differs from the field only in case, so the bare assignment writes the field;
	 * giving the parameter the field's exact name would shadow it and turn this into a
	 * self-assignment, and the same holds for every FIELD_ setter below.
	 */
	public void setFIELD_01(String fIELD_01) {
		FIELD_01 = fIELD_01;
	}
	public String getFIELD_02() {
		return FIELD_02;
	}
	public void setFIELD_02(String fIELD_02) {
		FIELD_02 = fIELD_02;
	}
	public String getFIELD_03() {
		return FIELD_03;
	}
	public void setFIELD_03(String fIELD_03) {
		FIELD_03 = fIELD_03;
	}
	public String getFIELD_04() {
		return FIELD_04;
	}
	public void setFIELD_04(String fIELD_04) {
		FIELD_04 = fIELD_04;
	}
	public String getFIELD_05() {
		return FIELD_05;
	}
	public void setFIELD_05(String fIELD_05) {
		FIELD_05 = fIELD_05;
	}
	public String getFIELD_06() {
		return FIELD_06;
	}
	public void setFIELD_06(String fIELD_06) {
		FIELD_06 = fIELD_06;
	}
	public String getFIELD_07() {
		return FIELD_07;
	}
	public void setFIELD_07(String fIELD_07) {
		FIELD_07 = fIELD_07;
	}
	public String getFIELD_08() {
		return FIELD_08;
	}
	public void setFIELD_08(String fIELD_08) {
		FIELD_08 = fIELD_08;
	}
	public String getFIELD_09() {
		return FIELD_09;
	}
	public void setFIELD_09(String fIELD_09) {
		FIELD_09 = fIELD_09;
	}
	public String getFIELD_10() {
		return FIELD_10;
	}
	public void setFIELD_10(String fIELD_10) {
		FIELD_10 = fIELD_10;
	}
	public String getFIELD_11() {
		return FIELD_11;
	}
	public void setFIELD_11(String fIELD_11) {
		FIELD_11 = fIELD_11;
	}
	public String getFIELD_12() {
		return FIELD_12;
	}
	public void setFIELD_12(String fIELD_12) {
		FIELD_12 = fIELD_12;
	}
	public String getFIELD_13() {
		return FIELD_13;
	}
	public void setFIELD_13(String fIELD_13) {
		FIELD_13 = fIELD_13;
	}
	public String getFIELD_14() {
		return FIELD_14;
	}
	public void setFIELD_14(String fIELD_14) {
		FIELD_14 = fIELD_14;
	}
	public String getFIELD_15() {
		return FIELD_15;
	}
	public void setFIELD_15(String fIELD_15) {
		FIELD_15 = fIELD_15;
	}
	public String getAppInfo() {
		return appInfo;
	}
	public void setAppInfo(String appInfo) {
		this.appInfo = appInfo;
	}
	public String getFormAtid() {
		return formAtid;
	}
	public void setFormAtid(String formAtid) {
		this.formAtid = formAtid;
	}
	/**
	 * Builds "name :value" pairs joined by ", " from jobId through activityName in declaration
	 * order; null strings print as null through string concatenation and Timestamps print in their
	 * yyyy-mm-dd hh:mm:ss.f form, so an unset record yields jobId :null, seq :0 and so on.
	 */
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
