/*
 * STAND-IN for the Oracle PL/SQL package WORKFLOW_SEARCH, part of the Oracle stand-in (see
 * OracleStandIn).
 */
package com.melvonex.bpm.stubs;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class WorkflowSearch {

	/**
	 * The queued jobs of the to-do lists, with the active application record they belong to (a
	 * parallel job through its main job's id).
	 */
	static final String TODO_QUEUE = " FROM WF_WORK_QUEUE WWQ"
			+ " LEFT JOIN WF_ACTIVITY_STATUS WAS ON WAS.ATID = WWQ.ATID AND WAS.APP_STATUS = WWQ.APP_STATUS"
			+ " JOIN WF_INSTANT WI ON WI.JOB_ID = WWQ.JOB_ID"
			+ " JOIN WF_JOBID_MAPPING WJM ON WWQ.JOB_ID LIKE WJM.JOB_ID || '%' AND WJM.JOB_STATUS = 'ACTIVE'"
			+ " JOIN WF_ACTIVITY_TEMPLATE WAT ON WAT.ATID = WWQ.ATID"
			+ " JOIN WF_TODO_LIST WTL ON WTL.ATID = WWQ.ATID WHERE WTL.TDID = ?";

	static final String ORDER = " ORDER BY WWQ.PRIORITY DESC, WI.CREATE_DATE, NVL(WAS.SEQUENCES, 999), WWQ.JOB_ID";

	private static final String DATE = "'dd/mm/yyyy hh24:mi:ss'";

	/** Hours left of the job's open SLA clocks, those that started at activity atid or all. */
	private static final String REMAIN = "(SELECT MIN(WS.SLA_TIME - DATEDIFF('HOUR', WSL.START_TIME, SYSDATE))"
			+ " FROM WF_SLA_LOG WSL, WF_SLA WS WHERE WS.SLA_ID = WSL.SLA_ID AND WSL.JOB_ID = WWQ.JOB_ID AND WSL.ATID_END IS NULL";

	/**
	 * When job ? first reached an activity of role ? (by name): the create date of its first
	 * history row there.
	 */
	static final String START_QUEUE_DATE = "(SELECT H.CREATE_DATE FROM WF_INSTANT_HISTORY H WHERE H.JOB_ID = {job}"
			+ " AND H.SEQ = (SELECT MIN(WIH.SEQ) FROM WF_INSTANT_HISTORY WIH, WF_ACTIVITY_TEMPLATE T, WF_ROLE WR"
			+ " WHERE WIH.JOB_ID = {job} AND T.ATID = WIH.ATID AND WR.ROLE_ID = T.ROLE_ID AND WR.ROLE_NAME = ?))";

	/** GET_START_QUEUE_DATE_IN_ROLE(role, jobId): when the job first reached an activity of the role, or null. */
	static void GET_START_QUEUE_DATE_IN_ROLE(Connection c, Object[] p) throws SQLException {
		p[1] = Sql.value(c, "SELECT " + START_QUEUE_DATE.replace("{job}", "?") + " FROM DUAL", p[3], p[3], p[2]);
	}

	/** TOTALJOB_WORKQUEUE(queueType, username, tdId, role): the number of jobs SEARCH_WORKQUEUE lists. */
	static void TOTALJOB_WORKQUEUE(Connection c, Object[] p) throws SQLException {
		List<Object> args = new ArrayList<Object>();
		p[1] = Sql.count(c, "SELECT COUNT(*)" + TODO_QUEUE + filter(p, args), args.toArray());
	}

	/**
	 * SEARCH_WORKQUEUE(queueType, username, tdId, role, beginIndex, lastIndex) as a cursor: the
	 * jobs of to-do list tdId, of activity type queueType when given (an individual queue, "IQ",
	 * holds the user's own jobs only), highest priority and oldest first, rows after beginIndex
	 * and before lastIndex. Dates are text; times are in hours.
	 */
	static void SEARCH_WORKQUEUE(Connection c, Object[] p) throws SQLException {
		List<Object> args = new ArrayList<Object>();
		args.add(p[5]);
		String where = filter(p, args);
		int begin = ((Number) p[6]).intValue();
		args.add(begin);
		args.add(((Number) p[7]).intValue() - begin - 1);
		p[1] = Sql.cursor(c, "SELECT WTL.TDID, WWQ.JOB_ID, WJM.APPLICATION_RECORD_ID, WWQ.ATID, WWQ.OWNER, WAT.ROLE_ID,"
				+ " WWQ.PROCESS_STATE, WWQ.PTID, (SELECT WPT.BUS_CLASS FROM WF_PROCESS_TEMPLATE WPT WHERE WPT.PTID = WWQ.PTID) BUS_CLASS,"
				+ " WWQ.APP_STATUS APPLICATION_STATUS, (SELECT TO_CHAR(WIP.APPLICATION_DATE, " + DATE + ") FROM WF_INSTANT_PARAM WIP"
				+ " WHERE WIP.JOB_ID = WJM.JOB_ID) APPLICATION_DATE,"
				+ " TO_CHAR(" + START_QUEUE_DATE.replace("{job}", "WWQ.JOB_ID") + ", " + DATE + ") START_QUEUE_DATE,"
				+ " TO_CHAR(WWQ.NEW_STATE_DATE, " + DATE + ") CURRENT_STATE_DATE, WWQ.NEW_STATE_BY,"
				+ " " + REMAIN + " AND WS.ATID_START = WWQ.ATID) REMAIN_USER_TIMES, " + REMAIN + ") REMAIN_APPLICATION_TIMES,"
				+ " WWQ.PRIORITY, WWQ.ACTIVITY_STATE, WWQ.CLAIMED_BY, TO_CHAR(WWQ.CLAIMED_DATE, " + DATE + ") CLAIMED_DATE,"
				+ " WJM.JOB_VERSION, WJM.JOB_STATUS, WI.APP_INFO, DATEDIFF('HOUR', WI.CREATE_DATE, SYSDATE) APPLICATION_TIMES,"
				+ " DATEDIFF('HOUR', WWQ.NEW_STATE_DATE, SYSDATE) USER_TIMES"
				+ TODO_QUEUE + where + ORDER + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", args.toArray());
	}

	/** The to-do list, queue type and user conditions of the listing. */
	private static String filter(Object[] p, List<Object> args) {
		args.add(p[4]);
		String where = "";
		if (p[2] != null) {
			where += " AND WAT.ACTIVITY_TYPE = ?";
			args.add(p[2]);
		}
		if ("IQ".equalsIgnoreCase((String) p[2])) {
			where += " AND WWQ.OWNER = ?";
			args.add(p[3]);
		}
		return where;
	}

	/**
	 * COUNT_TOTALJOB_DONE(userName, tdId, roleId): the steps the user completed today, at the
	 * activities of the to-do list and of the role (id or name) when given.
	 */
	static void COUNT_TOTALJOB_DONE(Connection c, Object[] p) throws SQLException {
		List<Object> args = new ArrayList<Object>();
		args.add(p[2]);
		args.add(Workflow.COMPLETED);
		String where = "";
		if (p[3] != null) {
			where += " AND WIH.ATID IN (SELECT WTL.ATID FROM WF_TODO_LIST WTL WHERE WTL.TDID = ?)";
			args.add(p[3]);
		}
		if (p[4] != null) {
			where += " AND ? IN (WR.ROLE_ID, WR.ROLE_NAME)";
			args.add(p[4]);
		}
		p[1] = Sql.count(c, "SELECT COUNT(*) FROM WF_INSTANT_HISTORY WIH, WF_ACTIVITY_TEMPLATE WAT, WF_ROLE WR"
				+ " WHERE WAT.ATID = WIH.ATID AND WR.ROLE_ID = WAT.ROLE_ID AND WIH.COMPLETE_BY = ? AND WIH.ACTIVITY_STATE = ?"
				+ " AND WIH.COMPLETE_DATE >= TRUNC(SYSDATE)" + where, args.toArray());
	}
}
