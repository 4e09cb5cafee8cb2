package com.melvonex.bpm.model.request;

import java.io.Serializable;

/**
 * Role whose ready jobs are pushed to its users.
 */
public class WorkflowAutoPushJobRequest implements Serializable {
	/**
	 * This field is null until set, and nothing here checks it against known roles.
	 */
	private String roleId;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
