/*
 * Interface for loading module data through SQL, paired with an application-date lookup. Each load
 * call takes a BPMSQLDataM, a Vector of HashMap rows, a filter map and a catalog name, and may
 * throw BPMException.
 */
package com.melvonex.bpm.common.api;

import java.sql.Connection;
import java.sql.Date;
import java.util.HashMap;
import java.util.Vector;

public interface BPMSQLQueryEngineDAO {

	void LoadModule(BPMSQLDataM dataM, Vector<HashMap> dataList, HashMap filterMap,
			String eafCatalogName) throws BPMException;

	void LoadModuleEAFModel(BPMSQLDataM dataM, Vector<HashMap> dataList,
			HashMap filterMap, String eafCatalogName) throws BPMException;

	/**
	 * Overloads that end in a Connection take one from the caller, while the others take none.
	 */
	void LoadModuleEAFModel(BPMSQLDataM dataM, Vector<HashMap> dataList,
			HashMap filterMap, String eafCatalogName, Connection con)
			throws BPMException;

	void LoadModule(BPMSQLDataM dataM, Vector<HashMap> dataList, HashMap filterMap,
			String eafCatalogName, Connection con) throws BPMException;

	public Date getApplicationDate() throws BPMException;

}
