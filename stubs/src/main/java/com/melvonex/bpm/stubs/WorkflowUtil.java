/*
 * STAND-IN for the Oracle PL/SQL package WORKFLOW_UTIL, part of the Oracle stand-in (see
 * OracleStandIn).
 */
package com.melvonex.bpm.stubs;

import java.sql.Connection;
import java.sql.SQLException;

public class WorkflowUtil {

	/** FIND_ACTIVITY_NAME(atid), an SQL function: the activity's name, or null. */
	public static String findActivityName(Connection c, String atid) throws SQLException {
		return (String) Sql.value(c, "SELECT ACTIVITY_NAME FROM WF_ACTIVITY_TEMPLATE WHERE ATID = ?", atid);
	}
}
