package com.melvonex.bpm.model.request;

import java.io.Serializable;

/**
 * Job, user and roles for a pull or search of a single job.
 */
public class WorkflowSearchJobRequest implements Serializable {
	/**
	 * All three fields are null until set, and this class checks none of them.
	 */
	private String jobId;
	private String userId;
	private String userRole;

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

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}
}
