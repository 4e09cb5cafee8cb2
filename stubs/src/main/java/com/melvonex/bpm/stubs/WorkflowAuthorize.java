/*
 * STAND-IN for the Oracle PL/SQL package workflow_authorize, part of the Oracle stand-in (see
 * OracleStandIn). What a user may authorise follows the user's level (LEVEL_ID) in the to-do
 * list, as WF_CREDIT_LIMIT and WF_OVERRIDE_RULE of the stand-in give it.
 */
package com.melvonex.bpm.stubs;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;

class WorkflowAuthorize {

	private static final String USER_LEVEL = " FROM USER_WORK_QUEUE UWQ, %s W WHERE UWQ.USER_NAME = ? AND UWQ.TDID = ?"
			+ " AND W.TDID = UWQ.TDID AND W.LEVEL_ID = UWQ.LEVEL_ID";

	/**
	 * ISCREDITLIMITAUTHORIZE(userId, tdId, creditLine, jobType): 1 when the user's level in the
	 * to-do list may grant the credit line for the job type, else 0.
	 */
	static void ISCREDITLIMITAUTHORIZE(Connection c, Object[] p) throws SQLException {
		p[1] = Sql.count(c, "SELECT COUNT(*)" + String.format(USER_LEVEL, "WF_CREDIT_LIMIT")
				+ " AND W.JOB_TYPE = ? AND W.CREDIT_LIMIT >= ?", p[2], p[3], p[5], p[4]) > 0 ? 1 : 0;
	}

	/**
	 * ISOVERRIDEAUTHORIZE(userId, tdId, ruleIds): 1 when the user's level in the to-do list may
	 * override every rule of the comma separated list, else 0.
	 */
	static void ISOVERRIDEAUTHORIZE(Connection c, Object[] p) throws SQLException {
		HashSet rules = new HashSet(Arrays.asList(((String) p[4]).split(",")));
		p[1] = Sql.count(c, "SELECT COUNT(DISTINCT W.RULE_ID)" + String.format(USER_LEVEL, "WF_OVERRIDE_RULE")
				+ " AND INSTR(',' || ? || ',', ',' || W.RULE_ID || ',') > 0", p[2], p[3], p[4]) == rules.size() ? 1 : 0;
	}
}
