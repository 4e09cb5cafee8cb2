/*
 * Response that adds one raw Vector, processTemplate, to the fields StandardResponse provides. Its
 * element type is undeclared, so readers must cast.
 */
package com.melvonex.bpm.model.response;

import java.io.Serializable;
import java.util.Vector;

public class ProcessTemplateResponse  extends StandardResponse implements Serializable {
	private Vector processTemplate;

	public Vector getProcessTemplate() {
		return processTemplate;
	}

	public void setProcessTemplate(Vector processTemplate) {
		this.processTemplate = processTemplate;
	}
	
	
}
