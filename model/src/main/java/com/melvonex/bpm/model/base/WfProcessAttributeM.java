package com.melvonex.bpm.model.base;

import java.io.Serializable;

/**
 * Holds how one attribute of a process is used for search and display. Unlike the other model
 * classes here, it declares no serialVersionUID and has no toString, so its serialized form
 * depends on the compiler-computed UID.
 */
public class WfProcessAttributeM implements Serializable{
	

	private String procesAttributeId;
	private String ptid;
	private String attrId;
	private String entityId;
	private String moduleId;
	private String mfId;
	/**
	 * The boolean flags default to false, so a new instance is not searched, displayed or shown in
	 * the work queue until a flag is set.
	 */
	private boolean wqFlag;
	private boolean searchConditionFlag;
	private String searchField;
	private boolean displayFlag;
	/**
	 * This field name is capitalised, unlike the others. Its accessors are still named
	 * getDisplaySeq and setDisplaySeq, so bean tools see a property called displaySeq. It defaults
	 * to 0 when not set.
	 */
	private int DisplaySeq;
	private String attrName;
	private String displayCaption;
	private boolean searchKeyFlag;
	/**
	 * @return the procesAttributeId
	 */
	public String getProcesAttributeId() {
		return procesAttributeId;
	}
	/**
	 * @param procesAttributeId the procesAttributeId to set
	 */
	public void setProcesAttributeId(String procesAttributeId) {
		this.procesAttributeId = procesAttributeId;
	}
	/**
	 * @return the ptid
	 */
	public String getPtid() {
		return ptid;
	}
	/**
	 * @param ptid the ptid to set
	 */
	public void setPtid(String ptid) {
		this.ptid = ptid;
	}
	/**
	 * @return the attrId
	 */
	public String getAttrId() {
		return attrId;
	}
	/**
	 * @param attrId the attrId to set
	 */
	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}
	/**
	 * @return the entityId
	 */
	public String getEntityId() {
		return entityId;
	}
	/**
	 * @param entityId the entityId to set
	 */
	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
	/**
	 * @return the moduleId
	 */
	public String getModuleId() {
		return moduleId;
	}
	/**
	 * @param moduleId the moduleId to set
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
	/**
	 * @return the mfId
	 */
	public String getMfId() {
		return mfId;
	}
	/**
	 * @param mfId the mfId to set
	 */
	public void setMfId(String mfId) {
		this.mfId = mfId;
	}
	/**
	 * @return the searchConditionFlag
	 */
	public boolean isSearchConditionFlag() {
		return searchConditionFlag;
	}
	/**
	 * @param searchConditionFlag the searchConditionFlag to set
	 */
	public void setSearchConditionFlag(boolean searchConditionFlag) {
		this.searchConditionFlag = searchConditionFlag;
	}
	/**
	 * @return the displayFlag
	 */
	public boolean isDisplayFlag() {
		return displayFlag;
	}
	/**
	 * @param displayFlag the displayFlag to set
	 */
	public void setDisplayFlag(boolean displayFlag) {
		this.displayFlag = displayFlag;
	}
	/**
	 * @return the displaySeq
	 */
	public int getDisplaySeq() {
		return DisplaySeq;
	}
	/**
	 * @param displaySeq the displaySeq to set
	 */
	public void setDisplaySeq(int displaySeq) {
		DisplaySeq = displaySeq;
	}
	/**
	 * @return the attrName
	 */
	public String getAttrName() {
		return attrName;
	}
	/**
	 * @param attrName the attrName to set
	 */
	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}
	/**
	 * @return the wqFlag
	 */
	public boolean isWqFlag() {
		return wqFlag;
	}
	/**
	 * @param wqFlag the wqFlag to set
	 */
	public void setWqFlag(boolean wqFlag) {
		this.wqFlag = wqFlag;
	}
	/**
	 * @return the searchField
	 */
	public String getSearchField() {
		return searchField;
	}
	/**
	 * @param searchField the searchField to set
	 */
	public void setSearchField(String searchField) {
		this.searchField = searchField;
	}
	/**
	 * @return the displayCaption
	 */
	public String getDisplayCaption() {
		return displayCaption;
	}
	/**
	 * @param displayCaption the displayCaption to set
	 */
	public void setDisplayCaption(String displayCaption) {
		this.displayCaption = displayCaption;
	}
	/**
	 * @return the searchKeyFlag
	 */
	public boolean isSearchKeyFlag() {
		return searchKeyFlag;
	}
	/**
	 * @param searchKeyFlag the searchKeyFlag to set
	 */
	public void setSearchKeyFlag(boolean searchKeyFlag) {
		this.searchKeyFlag = searchKeyFlag;
	}
	
	
	
	

}
