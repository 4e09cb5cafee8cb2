/*
 * Holds the values a caller fills in before a workflow call. Every getter returns exactly what its
 * setter stored, and a field never set stays null. In the example one helper fills appRecordID,
 * jobId, ptid, action and userId for each start and complete step, and the start request also puts
 * the customer's name in field01. The work queue search later finds the job by CUSTOMER_NAME.
 * WfSearchM extends this class, so a field added here also appears there as a criterion.
 */
package com.melvonex.bpm.model.request;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One step of a job: who acts, with which action, and the job data kept in the fifteen search
 * fields FIELD_01 to FIELD_15 of the instance.
 */
public class WorkflowRequest implements Serializable {
	/**
	 * The example passes the same record id on every step of one job, while jobId comes from
	 * CreateJobid for the template.
	 */
	private String appRecordID;
	private String jobId;
	private String ptid;
	/**
	 * In the example SUBMIT goes with startFlow, and VERIFY and APPROVE each go with a completeJob
	 * call, in that order.
	 */
	private String action;
	private String userId;
	/**
	 * None of the example steps set userRole, so it is null there. Claims carry the role in
	 * WorkflowClaimRequest.roleId instead.
	 */
	private String userRole;
	private String owner;
	private String appStatus;
	private String systemId;
	private String appInfo;
	/**
	 * The setter keeps the given Timestamp object itself, so changing that object afterwards
	 * changes what this request carries.
	 */
	private Timestamp appDate;
	/**
	 * Only field01 is filled in the example. The other fourteen stay null unless a caller sets
	 * them.
	 */
	private String field01;
	private String field02;
	private String field03;
	private String field04;
	private String field05;
	private String field06;
	private String field07;
	private String field08;
	private String field09;
	private String field10;
	private String field11;
	private String field12;
	private String field13;
	private String field14;
	private String field15;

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

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(String appInfo) {
		this.appInfo = appInfo;
	}

	public Timestamp getAppDate() {
		return appDate;
	}

	public void setAppDate(Timestamp appDate) {
		this.appDate = appDate;
	}

	public String getField01() {
		return field01;
	}

	public void setField01(String field01) {
		this.field01 = field01;
	}

	public String getField02() {
		return field02;
	}

	public void setField02(String field02) {
		this.field02 = field02;
	}

	public String getField03() {
		return field03;
	}

	public void setField03(String field03) {
		this.field03 = field03;
	}

	public String getField04() {
		return field04;
	}

	public void setField04(String field04) {
		this.field04 = field04;
	}

	public String getField05() {
		return field05;
	}

	public void setField05(String field05) {
		this.field05 = field05;
	}

	public String getField06() {
		return field06;
	}

	public void setField06(String field06) {
		this.field06 = field06;
	}

	public String getField07() {
		return field07;
	}

	public void setField07(String field07) {
		this.field07 = field07;
	}

	public String getField08() {
		return field08;
	}

	public void setField08(String field08) {
		this.field08 = field08;
	}

	public String getField09() {
		return field09;
	}

	public void setField09(String field09) {
		this.field09 = field09;
	}

	public String getField10() {
		return field10;
	}

	public void setField10(String field10) {
		this.field10 = field10;
	}

	public String getField11() {
		return field11;
	}

	public void setField11(String field11) {
		this.field11 = field11;
	}

	public String getField12() {
		return field12;
	}

	public void setField12(String field12) {
		this.field12 = field12;
	}

	public String getField13() {
		return field13;
	}

	public void setField13(String field13) {
		this.field13 = field13;
	}

	public String getField14() {
		return field14;
	}

	public void setField14(String field14) {
		this.field14 = field14;
	}

	public String getField15() {
		return field15;
	}

	public void setField15(String field15) {
		this.field15 = field15;
	}
}
