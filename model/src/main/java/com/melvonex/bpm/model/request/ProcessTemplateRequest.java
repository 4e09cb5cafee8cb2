package com.melvonex.bpm.model.request;

import java.io.Serializable;

/**
 * Entity whose process template groups are asked for.
 */
public class ProcessTemplateRequest implements Serializable {
	/**
	 * No serialVersionUID is declared, so the runtime computes one from the class shape.
	 */
	private String entityId;

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
}
