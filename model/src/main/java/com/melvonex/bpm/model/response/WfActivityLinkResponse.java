/*
 * Response that adds a raw Vector, activityLinkVt, to StandardResponse. The fixed serialVersionUID
 * stops the JVM from computing one from the class shape.
 */
package com.melvonex.bpm.model.response;

import java.io.Serializable;
import java.util.Vector;

public class WfActivityLinkResponse extends StandardResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private Vector activityLinkVt;

	public Vector getActivityLinkVt() {
		return activityLinkVt;
	}

	public void setActivityLinkVt(Vector activityLinkVt) {
		this.activityLinkVt = activityLinkVt;
	}
	
}
