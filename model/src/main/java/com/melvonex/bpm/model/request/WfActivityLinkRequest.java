/*
 * Serializable request that pairs a jobId with a ptid. Both are plain strings with no checks, so
 * either may be null.
 */
package com.melvonex.bpm.model.request;

import java.io.Serializable;

public class WfActivityLinkRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String jobId;
	private String ptid;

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
	
	
}
