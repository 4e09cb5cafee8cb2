/*
 * Serializable holder for a claim call. claimType takes one of the CLAIM_TYPE codes from
 * BpmConstant (single job, multiple job, criteria). The other fields are a jobId or jobIdList, the
 * acting user and role, a raw parameter map, an application record id, and a ptid with its ptType.
 * Accessors store and return values as given.
 */
package com.melvonex.bpm.model.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class WorkflowClaimRequest implements Serializable {
	private String jobId;
	private String userId;
	private String claimType; // S_JOB/M_JOB/C_JOB
	private HashMap wfParameterHm;
	private ArrayList jobIdList;
	
	private String roleId;
	private String appRecordID;
	private String ptid;
	private String ptType;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public HashMap getWfParameterHm() {
		return wfParameterHm;
	}

	public void setWfParameterHm(HashMap wfParameterHm) {
		this.wfParameterHm = wfParameterHm;
	}

	public String getClaimType() {
		return claimType;
	}

	public void setClaimType(String claimType) {
		this.claimType = claimType;
	}

	public ArrayList getJobIdList() {
		return jobIdList;
	}

	public void setJobIdList(ArrayList jobIdList) {
		this.jobIdList = jobIdList;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getAppRecordID() {
		return appRecordID;
	}

	public void setAppRecordID(String appRecordID) {
		this.appRecordID = appRecordID;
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

	/**
	 * Uses the same layout as the cancel-claim summary, with roleId added after userId.
	 * appRecordID, ptid and ptType are not printed. Example: type "S_JOB", jobId "J1", user "U1",
	 * role "R1" and an empty map give " type :S_JOB, jobId :J1, userId :U1, roleId :R1,
	 * wfParameterHm :{}".
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(" type :" + claimType);
		sb.append(", jobId :" + jobId);
		sb.append(", userId :" + userId);
		sb.append(", roleId :" + roleId);
		sb.append(", wfParameterHm :" + wfParameterHm);
		
		// The null check guards the loop. An empty list appends nothing.
		if(jobIdList != null){
			for(int i=0; i<jobIdList.size(); i++){
				sb.append(", jobId_"+i+" :" + jobIdList.get(i));
			}
		}
		
		return sb.toString();
	}
	
	
}
