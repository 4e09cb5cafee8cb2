package com.melvonex.bpm.model.response;

import java.io.Serializable;

/**
 * Result code and description that every workflow response carries; the codes are those of
 * ResultCodeConstant, "00" meaning success.
 */
public class StandardResponse implements Serializable {
	/**
	 * Codes are compared as text, so they must match exactly. For example, "00" and "0" are
	 * different values.
	 */
	private String resultCode;
	private String resultDesc;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}
}
