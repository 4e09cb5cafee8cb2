package com.melvonex.bpm.model.request;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Search parameters by name, such as "PTID", "USER_ROLE" or a search attribute of the process;
 * raw HashMap with String values.
 */
public class SearchWqRequest implements Serializable {
	/**
	 * The setter keeps the caller's map itself rather than a copy. Later changes by the caller
	 * show up in this request.
	 */
	private HashMap wfParameterHm;

	public HashMap getWfParameterHm() {
		return wfParameterHm;
	}

	public void setWfParameterHm(HashMap wfParameterHm) {
		this.wfParameterHm = wfParameterHm;
	}
}
