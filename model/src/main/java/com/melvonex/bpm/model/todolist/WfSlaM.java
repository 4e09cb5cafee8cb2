/*
 * Describes one running SLA clock between a start state and an end state; every value is stored as
 * given and nothing is derived here.
 */
package com.melvonex.bpm.model.todolist;

import java.io.Serializable;
import java.sql.Date;

/**
 * An open SLA clock of a job; slaTime and timeRemaining are in hours.
 */
public class WfSlaM implements Serializable {
	/**
	 * logId and slaId are separate fields, and setting one leaves the other unchanged.
	 */
	private String logId;
	private String slaId;
	private String slaName;
	/**
	 * Each end of the clock has an id, a display name and a trigger type in separate fields. A
	 * setter changes only its own field, so the caller keeps them consistent, and the same holds
	 * for the end fields.
	 */
	private String startState;
	private String startStateName;
	private String startTriggerType;
	private String endState;
	private String endStateName;
	private String endTriggerType;
	/**
	 * Whole hours only: a 90-minute limit can be stored as 1 or 2, not 1.5. The value is 0 when
	 * unset.
	 */
	private int slaTime;
	/**
	 * A java.sql.Date, null until set.
	 */
	private Date startTime;
	/**
	 * Not computed from slaTime and startTime. With slaTime 24 this field shows whatever the
	 * filler stored, 0 if nothing.
	 */
	private int timeRemaining;

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public String getSlaId() {
		return slaId;
	}

	public void setSlaId(String slaId) {
		this.slaId = slaId;
	}

	public String getSlaName() {
		return slaName;
	}

	public void setSlaName(String slaName) {
		this.slaName = slaName;
	}

	public String getStartState() {
		return startState;
	}

	public void setStartState(String startState) {
		this.startState = startState;
	}

	public String getStartStateName() {
		return startStateName;
	}

	public void setStartStateName(String startStateName) {
		this.startStateName = startStateName;
	}

	public String getStartTriggerType() {
		return startTriggerType;
	}

	public void setStartTriggerType(String startTriggerType) {
		this.startTriggerType = startTriggerType;
	}

	public String getEndState() {
		return endState;
	}

	public void setEndState(String endState) {
		this.endState = endState;
	}

	public String getEndStateName() {
		return endStateName;
	}

	public void setEndStateName(String endStateName) {
		this.endStateName = endStateName;
	}

	public String getEndTriggerType() {
		return endTriggerType;
	}

	public void setEndTriggerType(String endTriggerType) {
		this.endTriggerType = endTriggerType;
	}

	public int getSlaTime() {
		return slaTime;
	}

	public void setSlaTime(int slaTime) {
		this.slaTime = slaTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public int getTimeRemaining() {
		return timeRemaining;
	}

	public void setTimeRemaining(int timeRemaining) {
		this.timeRemaining = timeRemaining;
	}
}
