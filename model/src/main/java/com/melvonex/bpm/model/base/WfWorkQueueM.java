/*
 * Serializable holder of jobId, atid, owner, the app, process and activity states, the update,
 * claim and create user and date, activityName, priority, ptid, activityType, userRole, roleId,
 * action, an untyped wqAttrHm map and instantActiveFlag. Accessors store and return values as
 * given with no checks or copies, so an unset object holds nulls, 0L for priority and false for
 * the flag. toString is the only method with logic and lists every field.
 */
package com.melvonex.bpm.model.base;

import java.io.Serializable;
import java.sql.Date;
import java.util.HashMap;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape and any field
 * change makes older serialized copies fail with InvalidClassException; serializing also needs
 * every key and value in wqAttrHm to be serializable, or NotSerializableException is thrown.
 */
public class WfWorkQueueM implements Serializable {
	
	private String jobId;           
	private String atid;            
	private String owner;            
	private String appStatus;           
	private String processState;           
	private String activityState;           
	private String updateBy;           
	/**
	 * These dates are java.sql.Date, unlike the Timestamp dates in WfHistoryM; its toString prints
	 * only yyyy-mm-dd, so the time part never shows in toString output even when it is held.
	 */
	private Date updateDate;
	private String activityName;
	/**
	 * Primitive long defaulting to 0L; a null Long passed to setPriority throws
	 * NullPointerException on unboxing.
	 */
	private long priority;
	private String claimBy;
	private Date claimDate;
	private String ptid;
	private String activityType;
	private String userRole;
	private String roleId;
	private String action;
	private String createBy;
	private Date createDate;
	/**
	 * Raw HashMap, so the compiler checks neither key nor value types and callers must cast what
	 * they read; it stays null until setWqAttrHm is called.
	 */
	private HashMap wqAttrHm;
	/**
	 * Primitive, so it is false until setInstantActiveFlag(true) runs; there is no unset state.
	 */
	private boolean instantActiveFlag;
	
	
	
	/**
	 * @return the jobId
	 */
	public String getJobId() {
		return jobId;
	}
	/**
	 * @param jobId the jobId to set
	 */
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	/**
	 * @return the atid
	 */
	public String getAtid() {
		return atid;
	}
	/**
	 * @param atid the atid to set
	 */
	public void setAtid(String atid) {
		this.atid = atid;
	}
	/**
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
	}
	/**
	 * @param owner the owner to set
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}
	/**
	 * @return the appStatus
	 */
	public String getAppStatus() {
		return appStatus;
	}
	/**
	 * @param appStatus the appStatus to set
	 */
	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}
	/**
	 * @return the processState
	 */
	public String getProcessState() {
		return processState;
	}
	/**
	 * @param processState the processState to set
	 */
	public void setProcessState(String processState) {
		this.processState = processState;
	}
	/**
	 * @return the activityState
	 */
	public String getActivityState() {
		return activityState;
	}
	/**
	 * @param activityState the activityState to set
	 */
	public void setActivityState(String activityState) {
		this.activityState = activityState;
	}
	/**
	 * @return the updateBy
	 */
	public String getUpdateBy() {
		return updateBy;
	}
	/**
	 * @param updateBy the updateBy to set
	 */
	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}
	/**
	 * @return the updateDate
	 */
	public Date getUpdateDate() {
		return updateDate;
	}
	/**
	 * @param updateDate the updateDate to set
	 */
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	/**
	 * @return the wqAttrHm
	 */
	public HashMap getWqAttrHm() {
		// Returns the stored map itself, not a copy, so a caller's put or remove changes this
		// object; setWqAttrHm likewise keeps the caller's map by reference.
		return wqAttrHm;
	}
	/**
	 * @param wqAttrHm the wqAttrHm to set
	 */
	public void setWqAttrHm(HashMap wqAttrHm) {
		this.wqAttrHm = wqAttrHm;
	}
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public long getPriority() {
		return priority;
	}
	public void setPriority(long priority) {
		this.priority = priority;
	}
	public String getClaimBy() {
		return claimBy;
	}
	public void setClaimBy(String claimBy) {
		this.claimBy = claimBy;
	}
	/**
	 * Date getters and setters pass the mutable Date object through, so changing it afterwards
	 * with setTime alters this bean too.
	 */
	public Date getClaimDate() {
		return claimDate;
	}
	public void setClaimDate(Date claimDate) {
		this.claimDate = claimDate;
	}
	public String getPtid() {
		return ptid;
	}
	public void setPtid(String ptid) {
		this.ptid = ptid;
	}
	public String getActivityType() {
		return activityType;
	}
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}
	public String getUserRole() {
		return userRole;
	}
	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getCreateBy() {
		return createBy;
	}
	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public boolean isInstantActiveFlag() {
		return instantActiveFlag;
	}
	public void setInstantActiveFlag(boolean instantActiveFlag) {
		this.instantActiveFlag = instantActiveFlag;
	}
	
	/**
	 * Appends fields as "name:value" pairs, mostly in alphabetical order with instantActiveFlag
	 * and wqAttrHm last; nulls print as null and the map prints through HashMap.toString as
	 * {key=value, ...} in no guaranteed order.
	 */
	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(", action:" + action);
		stringBuffer.append(", activityName:" + activityName);
		stringBuffer.append(", activityState:" + activityState);
		stringBuffer.append(", activityType:" + activityType);
		stringBuffer.append(", appStatus:" + appStatus);
		stringBuffer.append(", atid:" + atid);
		stringBuffer.append(", claimBy:" + claimBy);
		stringBuffer.append(", claimDate:" + claimDate);
		stringBuffer.append(", createBy:" + createBy);
		stringBuffer.append(", createDate:" + createDate);
		stringBuffer.append(", jobId:" + jobId);
		stringBuffer.append(", owner:" + owner);
		stringBuffer.append(", priority:" + priority);
		stringBuffer.append(", processState:" + processState);
		stringBuffer.append(", ptid:" + ptid);
		stringBuffer.append(", roleId:" + roleId);
		stringBuffer.append(", updateBy:" + updateBy);
		stringBuffer.append(", updateDate:" + updateDate);
		stringBuffer.append(", userRole:" + userRole);
		stringBuffer.append(", instantActiveFlag:" + instantActiveFlag);
		stringBuffer.append(", wqAttrHm :" + wqAttrHm);
		return stringBuffer.toString();
	}
	
	
}
