package com.melvonex.bpm.model.todolist;

import java.io.Serializable;
import java.util.Vector;

/**
 * A page of a to-do list: what was asked, the paging summary and the jobs in cursor order.
 */
public class WfToDoListM implements Serializable {
	private WfInfoM wfInfoM;
	private WfSummaryM wfSummaryM;
	/**
	 * Starts empty, never null. The getter hands out this live raw Vector, not a copy; add() is
	 * the typed way in.
	 */
	private Vector wfJobList = new Vector();

	public WfInfoM getWfInfoM() {
		return wfInfoM;
	}

	public void setWfInfoM(WfInfoM wfInfoM) {
		this.wfInfoM = wfInfoM;
	}

	public WfSummaryM getWfSummaryM() {
		return wfSummaryM;
	}

	public void setWfSummaryM(WfSummaryM wfSummaryM) {
		this.wfSummaryM = wfSummaryM;
	}

	public Vector getWfJobList() {
		return wfJobList;
	}

	public void add(WfJobDataM wfJobDataM) {
		wfJobList.add(wfJobDataM);
	}
}
