package com.melvonex.bpm.dao;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Statement cleanup shared by the workflow DAOs. The connection is never closed here: it belongs
 * to the caller. Any argument may be null, e.g. after a failed prepare.
 */
public class WorkflowObjectDAO {

	protected void closeConnection(Statement stmt) throws Exception {
		if (stmt != null) {
			stmt.close();
		}
	}

	/**
	 * Closes the result set before its statement; if rs.close throws, the statement close is not
	 * reached.
	 */
	protected void closeConnection(ResultSet rs, Statement stmt) throws Exception {
		if (rs != null) {
			rs.close();
		}
		closeConnection(stmt);
	}
}
