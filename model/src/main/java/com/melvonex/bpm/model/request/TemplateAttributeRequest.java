/*
 * Serializable holder for a single ptid string, set and read through its accessors.
 */
package com.melvonex.bpm.model.request;

import java.io.Serializable;

public class TemplateAttributeRequest implements Serializable {
	private String ptid;

	public String getPtid() {
		return ptid;
	}

	public void setPtid(String ptid) {
		this.ptid = ptid;
	}
	
	
}
