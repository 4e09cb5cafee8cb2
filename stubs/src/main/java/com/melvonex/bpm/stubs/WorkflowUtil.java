/*
 * STAND-IN for the Oracle PL/SQL package WORKFLOW_UTIL, part of the Oracle stand-in (see
 * OracleStandIn).
 */
package com.melvonex.bpm.stubs;

import java.sql.Connection;
import java.sql.SQLException;

public class WorkflowUtil {

	/** SELECT_PROCESS_TEMPLATE(busClass): the main process template of the business class, or null. */
	static void SELECT_PROCESS_TEMPLATE(Connection c, Object[] p) throws SQLException {
		p[1] = Sql.value(c, "SELECT PTID FROM WF_PROCESS_TEMPLATE WHERE BUS_CLASS = ? AND PT_TYPE = 'MAIN' ORDER BY PTID", p[2]);
	}

	/**
	 * SELECT_PARALLEL_PROCESS(fromAtid, fromPtid, action): the template of the parallel process
	 * that the action starts at that activity, or null.
	 */
	static void SELECT_PARALLEL_PROCESS(Connection c, Object[] p) throws SQLException {
		p[1] = Sql.value(c, "SELECT PTID FROM WF_PARALLEL_PROCESS WHERE FROM_ATID = ? AND FROM_PTID = ? AND ACTION = ?",
				p[2], p[3], p[4]);
	}

	/** FIND_ACTIVITY_NAME(atid), an SQL function: the activity's name, or null. */
	public static String findActivityName(Connection c, String atid) throws SQLException {
		return (String) Sql.value(c, "SELECT ACTIVITY_NAME FROM WF_ACTIVITY_TEMPLATE WHERE ATID = ?", atid);
	}
}
