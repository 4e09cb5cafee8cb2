/*
 * Serializable holder for a cancel-claim call. It carries a single jobId or a jobIdList, the
 * acting user, a claim type, a raw parameter map and a ptid. The setters store values as given and
 * the getters return them unchanged. toString builds a one-line text summary.
 */
package com.melvonex.bpm.model.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class WorkflowCancelCliamRequest implements Serializable {
	private String jobId;
	private String userId;
	private String claimType; // S_JOB/M_JOB/C_JOB
	
	private HashMap wfParameterHm;
	
	private ArrayList jobIdList;
	private String ptid;

	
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

	public String getPtid() {
		return ptid;
	}

	public void setPtid(String ptid) {
		this.ptid = ptid;
	}

	/**
	 * Adds one ", jobId_i :" entry per list element, so a list [A, B] adds ", jobId_0 :A, jobId_1
	 * :B". A null list adds nothing. A null field or map prints as "null" through string
	 * concatenation, and ptid is not printed.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(" type :" + claimType);
		sb.append(", jobId :" + jobId);
		sb.append(", userId :" + userId);
		sb.append(", wfParameterHm :" + wfParameterHm);
		
		if(jobIdList != null){
			for(int i=0; i<jobIdList.size(); i++){
				sb.append(", jobId_"+i+" :" + jobIdList.get(i));
			}
		}
		
		return sb.toString();
	}
	
	
}
