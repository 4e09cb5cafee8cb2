/*
 * Response that adds a raw Vector, historyVt, to StandardResponse. The serialVersionUID is pinned
 * at 1L rather than computed.
 */
package com.melvonex.bpm.model.response;

import java.io.Serializable;
import java.util.Vector;

public class WfHistoryResponse extends StandardResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private Vector historyVt;

	public Vector getHistoryVt() {
		return historyVt;
	}

	public void setHistoryVt(Vector historyVt) {
		this.historyVt = historyVt;
	}
	
}
