/*
 * Serializable holder of four strings (fromAtid, action, toAtid and processState), read and
 * written through plain accessors with no checks, so any of them may be null; toString joins all
 * four into one line for logging.
 */
package com.melvonex.bpm.model.base;

import java.io.Serializable;

public class WfActivityLinkM implements Serializable{

	
	/**
	 * Pinned at 1L, so serialized copies stay readable after fields change; a field missing from
	 * the stream reads back as null.
	 */
	private static final long serialVersionUID = 1L;
	
	private String fromAtid;
	private String action;
	private String toAtid;
	private String processState;
	public String getFromAtid() {
		return fromAtid;
	}
	public void setFromAtid(String fromAtid) {
		this.fromAtid = fromAtid;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getToAtid() {
		return toAtid;
	}
	public void setToAtid(String toAtid) {
		this.toAtid = toAtid;
	}
	public String getProcessState() {
		return processState;
	}
	public void setProcessState(String processState) {
		this.processState = processState;
	}
	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("fromAtid :"+fromAtid);
		stringBuffer.append(", action :"+action);
		stringBuffer.append(", toAtid :"+toAtid);
		stringBuffer.append(", processState :)"+processState);
		return stringBuffer.toString();
	}
	
	
}
