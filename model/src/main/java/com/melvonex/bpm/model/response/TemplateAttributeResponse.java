/*
 * Response that adds one raw Vector, attributeVector, to what StandardResponse carries. Readers
 * must cast its undeclared element type.
 */
package com.melvonex.bpm.model.response;

import java.io.Serializable;
import java.util.Vector;

public class TemplateAttributeResponse extends StandardResponse implements Serializable {
	private Vector attributeVector;

	public Vector getAttributeVector() {
		return attributeVector;
	}

	public void setAttributeVector(Vector attributeVector) {
		this.attributeVector = attributeVector;
	}
	
	
}
