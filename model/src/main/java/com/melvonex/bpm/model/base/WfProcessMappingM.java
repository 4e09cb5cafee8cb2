/*
 * Serializable bean of eight strings (mapId, ptid, grpId, attrId, attrValue, entityId, moduleId
 * and mfId), each stored and returned as given with no validation, so unset fields stay null;
 * toString prints all eight.
 */
package com.melvonex.bpm.model.base;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the JVM derives one from the class shape, so adding, removing
 * or retyping a field makes objects serialized before the change fail to load with
 * InvalidClassException.
 */
public class WfProcessMappingM implements Serializable {

	private String mapId;
	private String ptid;
	private String grpId;
	private String attrId;
	private String attrValue;
	private String entityId;
	private String moduleId;
	private String mfId;

	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

	public String getPtid() {
		return ptid;
	}

	public void setPtid(String ptid) {
		this.ptid = ptid;
	}

	public String getGrpId() {
		return grpId;
	}

	public void setGrpId(String grpId) {
		this.grpId = grpId;
	}

	public String getAttrId() {
		return attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}

	public String getAttrValue() {
		return attrValue;
	}

	public void setAttrValue(String attrValue) {
		this.attrValue = attrValue;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getMfId() {
		return mfId;
	}

	public void setMfId(String mfId) {
		this.mfId = mfId;
	}

	/**
	 * Fields are appended in declaration order as "name :value" joined by ", "; null values appear
	 * as the text null.
	 */
	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("mapId :" + mapId);
		stringBuffer.append(", ptid :" + ptid);
		stringBuffer.append(", grpId :" + grpId);
		stringBuffer.append(", attrId :" + attrId);
		stringBuffer.append(", attrValue :" + attrValue);
		stringBuffer.append(", entityId :" + entityId);
		stringBuffer.append(", moduleId :" + moduleId);
		stringBuffer.append(", mfId :" + mfId);
		return stringBuffer.toString();
	}

}
