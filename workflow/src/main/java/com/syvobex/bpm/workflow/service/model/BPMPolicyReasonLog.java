/*
 * Holds the two lists that createPolicyReasonLog saves: reasons and reason logs. Either list may
 * be null or empty, and such lists are skipped there. toString prints every field by reflection.
 */
package com.syvobex.bpm.workflow.service.model;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class BPMPolicyReasonLog{

	private List<ReasonDataM> reasons;
	private List<ReasonLogDataM> reasonLogs;
	
	public List<ReasonDataM> getReasons() {
		return reasons;
	}

	public void setReasons(List<ReasonDataM> reasons) {
		this.reasons = reasons;
	}

	public List<ReasonLogDataM> getReasonLogs() {
		return reasonLogs;
	}

	public void setReansonLogs(List<ReasonLogDataM> reasonLogs) {
		this.reasonLogs = reasonLogs;
	}

	@Override
	public String toString() {
		ReflectionToStringBuilder builder = new ReflectionToStringBuilder(this);		 
		return builder.toString();   
	}
	
}
