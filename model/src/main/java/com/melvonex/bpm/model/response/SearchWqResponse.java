/*
 * Response that adds one raw ArrayList, wfWorkQueueList, to what StandardResponse carries. Its
 * element type is undeclared, so readers cast each entry.
 */
package com.melvonex.bpm.model.response;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchWqResponse extends StandardResponse implements Serializable {
	private ArrayList wfWorkQueueList;

	public ArrayList getWfWorkQueueList() {
		return wfWorkQueueList;
	}

	public void setWfWorkQueueList(ArrayList wfWorkQueueList) {
		this.wfWorkQueueList = wfWorkQueueList;
	}
	
	
}
