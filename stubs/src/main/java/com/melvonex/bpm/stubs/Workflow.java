/*
 * STAND-IN for the Oracle PL/SQL package WORKFLOW, part of the Oracle stand-in (see
 * OracleStandIn). Each procedure does its table work on the caller's connection and transaction
 * and never commits. p holds the JDBC positions of the call (p[0] unused).
 */
package com.melvonex.bpm.stubs;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Workflow {

	static final String READY = "2";
	static final String CLAIMED = "3";
	static final String COMPLETED = "5";

	/** START_FLOW(jobId, OUT fromAtid, OUT toAtid, OUT appStatus), from the job's WF_INSTANT_PARAM row. */
	static void START_FLOW(Connection c, Object[] p) throws SQLException {
		String jobId = (String) p[1];
		Object[] param = Sql.row(c, "SELECT PTID, ACTION, USER_ID, OWNER, APP_STATUS, APP_INFO, " + Sql.FIELDS
				+ " FROM WF_INSTANT_PARAM WHERE JOB_ID = ?", jobId);
		if (param == null) {
			throw new SQLException("ORA-20001: no parameters for job " + jobId);
		}
		String[] link = start(c, jobId, param);
		p[2] = link[0];
		p[3] = link[1];
		p[4] = param[4];
	}

	/**
	 * Starts a job at the activity after the start activity of its process: the instance, its
	 * queue row ready and the first history row. param is PTID, ACTION, USER_ID, OWNER,
	 * APP_STATUS, APP_INFO, FIELD_01..FIELD_15. Gives the start and the reached activity.
	 */
	static String[] start(Connection c, String jobId, Object[] param) throws SQLException {
		if (Sql.value(c, "SELECT JOB_ID FROM WF_INSTANT WHERE JOB_ID = ?", jobId) != null) {
			throw new SQLException("ORA-20002: job " + jobId + " already exist in workflow");
		}
		List<Object[]> links = Sql.rows(c, "SELECT WAL.FROM_ATID, WAL.TO_ATID, WAL.PROCESS_STATE, WAL.ACTION"
				+ " FROM WF_ACTIVITY_LINK WAL, WF_ACTIVITY_TEMPLATE WAT"
				+ " WHERE WAL.FROM_ATID = WAT.ATID AND WAT.ACTIVITY_TYPE = 'S' AND WAL.PTID = ?", param[0]);
		Object[] link = links.size() == 1 ? links.get(0) : null;
		for (Object[] l : links) {
			if (l[3].equals(param[1])) {
				link = l;
			}
		}
		if (link == null) {
			throw new SQLException("ORA-20003: no start link of process " + param[0] + " for action " + param[1]);
		}
		Object[] fields = Arrays.copyOfRange(param, 6, 21);
		Object[] instant = concat(new Object[] { jobId, param[0], param[3], param[4], link[2], param[1], param[2], param[2], param[5] }, fields);
		Sql.update(c, "INSERT INTO WF_INSTANT (JOB_ID, PTID, OWNER, APP_STATUS, PROCESS_STATE, PRIORITY, ACTION, CREATE_BY,"
				+ " CREATE_DATE, UPDATE_BY, UPDATE_DATE, APP_INFO, " + Sql.FIELDS + ") VALUES (?, ?, ?, ?, ?, 0, ?, ?, SYSDATE, ?,"
				+ " SYSDATE, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", instant);
		Sql.update(c, "INSERT INTO WF_WORK_QUEUE (JOB_ID, PTID, ATID, OWNER, APP_STATUS, PROCESS_STATE, ACTIVITY_STATE, PRIORITY,"
				+ " NEW_STATE_DATE, NEW_STATE_BY) VALUES (?, ?, ?, ?, ?, ?, ?, 0, SYSDATE, ?)",
				jobId, param[0], link[1], param[3], param[4], link[2], READY, param[2]);
		addStep(c, jobId, (String) link[1], (String) link[0], (String) param[1], (String) param[2]);
		return new String[] { (String) link[0], (String) link[1] };
	}

	/**
	 * START_FLOW_PARALLEL(ptid, jobId, action, userId, userRole, owner, field01, field02,
	 * field03): starts a parallel job, whose id begins with its main job's id, from the values
	 * given; it has no WF_INSTANT_PARAM or WF_JOBID_MAPPING row of its own.
	 */
	static void START_FLOW_PARALLEL(Connection c, Object[] p) throws SQLException {
		Object[] param = new Object[21];
		param[0] = p[1];
		param[1] = p[3];
		param[2] = p[4];
		param[3] = p[6];
		System.arraycopy(p, 7, param, 6, 3);
		start(c, (String) p[2], param);
	}

	/** CREATE_JOB_ID(): a new job id. */
	static void CREATE_JOB_ID(Connection c, Object[] p) throws SQLException {
		p[1] = newJobId(c);
	}

	/** A job id of fixed width, so that no job id begins with another. */
	static String newJobId(Connection c) throws SQLException {
		return String.format("J%09d", ((Number) Sql.value(c, "SELECT WF_JOB_ID_SEQ.NEXTVAL FROM DUAL")).longValue());
	}

	/**
	 * FIND_JOB_ID(appRecordId) as a cursor of JOB_ID, PTID, PT_TYPE: the record's active jobs,
	 * the latest version first.
	 */
	static void FIND_JOB_ID(Connection c, Object[] p) throws SQLException {
		p[1] = Sql.cursor(c, "SELECT WJM.JOB_ID, WI.PTID, WPT.PT_TYPE FROM WF_JOBID_MAPPING WJM"
				+ " LEFT JOIN WF_INSTANT WI ON WI.JOB_ID = WJM.JOB_ID LEFT JOIN WF_PROCESS_TEMPLATE WPT ON WPT.PTID = WI.PTID"
				+ " WHERE WJM.APPLICATION_RECORD_ID = ? AND WJM.JOB_STATUS = 'ACTIVE' ORDER BY WJM.JOB_VERSION DESC", p[2]);
	}

	/**
	 * FIND_JOB_ID_WITH_ROLE(appRecordId, role) as a cursor of JOB_ID, PTID, PT_TYPE: the queued
	 * jobs of the record's active job, its parallel jobs included, whose activity belongs to the
	 * role (its id or name).
	 */
	static void FIND_JOB_ID_WITH_ROLE(Connection c, Object[] p) throws SQLException {
		p[1] = Sql.cursor(c, "SELECT WWQ.JOB_ID, WWQ.PTID, WPT.PT_TYPE FROM WF_JOBID_MAPPING WJM, WF_ACTIVITY_TEMPLATE WAT,"
				+ " WF_ROLE WR, WF_WORK_QUEUE WWQ LEFT JOIN WF_PROCESS_TEMPLATE WPT ON WPT.PTID = WWQ.PTID"
				+ " WHERE WJM.APPLICATION_RECORD_ID = ? AND WJM.JOB_STATUS = 'ACTIVE' AND WWQ.JOB_ID LIKE WJM.JOB_ID || '%'"
				+ " AND WAT.ATID = WWQ.ATID AND WR.ROLE_ID = WAT.ROLE_ID AND (WR.ROLE_ID = ? OR WR.ROLE_NAME = ?)"
				+ " ORDER BY WWQ.JOB_ID", p[2], p[3], p[3]);
	}

	/**
	 * PUSH_JOB(roleId): hands the ready jobs that nobody owns at the role's activities, highest
	 * priority and oldest first, to the on-job users whose to-do list holds the activity and who
	 * have room, the least loaded first.
	 */
	static void PUSH_JOB(Connection c, Object[] p) throws SQLException {
		List<Object[]> jobs = Sql.rows(c, "SELECT WWQ.JOB_ID, WWQ.ATID FROM WF_WORK_QUEUE WWQ, WF_ACTIVITY_TEMPLATE WAT,"
				+ " WF_INSTANT WI WHERE WAT.ATID = WWQ.ATID AND WI.JOB_ID = WWQ.JOB_ID AND WAT.ROLE_ID = ? AND WWQ.OWNER IS NULL"
				+ " AND WWQ.CLAIMED_BY IS NULL AND WWQ.ACTIVITY_STATE = ? ORDER BY WWQ.PRIORITY DESC, WI.CREATE_DATE, WWQ.JOB_ID",
				p[1], READY);
		for (Object[] job : jobs) {
			Object[] user = Sql.row(c, "SELECT UWQ.USER_NAME, UWQ.TDID FROM USER_WORK_QUEUE UWQ, WF_TODO_LIST WTL"
					+ " WHERE UWQ.TDID = WTL.TDID AND WTL.ATID = ? AND UWQ.ONJOB_FLAG = 'Y'"
					+ " AND NVL(UWQ.QUEUE_USED, 0) < NVL(UWQ.MAX_QUEUE, 0) ORDER BY NVL(UWQ.QUEUE_USED, 0), UWQ.USER_NAME", job[1]);
			if (user != null) {
				assign(c, (String) job[0], (String) user[0], (String) user[1]);
			}
		}
	}

	/**
	 * PULL_JOB(userRole, userId): takes the first ready job that nobody owns or holds at an
	 * activity of the user's roles (names, comma separated), highest priority and oldest first,
	 * into the user's queue; its job id, or null.
	 */
	static void PULL_JOB(Connection c, Object[] p) throws SQLException {
		Object jobId = Sql.value(c, "SELECT WWQ.JOB_ID FROM WF_WORK_QUEUE WWQ, WF_INSTANT WI, WF_ACTIVITY_TEMPLATE WAT, WF_ROLE WR"
				+ " WHERE WI.JOB_ID = WWQ.JOB_ID AND WAT.ATID = WWQ.ATID AND WR.ROLE_ID = WAT.ROLE_ID"
				+ " AND INSTR(',' || ? || ',', ',' || WR.ROLE_NAME || ',') > 0 AND WWQ.OWNER IS NULL AND WWQ.CLAIMED_BY IS NULL"
				+ " AND WWQ.ACTIVITY_STATE = ? ORDER BY WWQ.PRIORITY DESC, WI.CREATE_DATE, WWQ.JOB_ID", p[2], READY);
		if (jobId != null) {
			Sql.update(c, "UPDATE WF_WORK_QUEUE SET OWNER = ?, NEW_STATE_DATE = SYSDATE, NEW_STATE_BY = ? WHERE JOB_ID = ?",
					p[3], p[3], jobId);
		}
		p[1] = jobId;
	}

	/**
	 * SEARCH_JOB(jobId, userId, userRole): the job id when the job is queued at an activity of the
	 * user's roles (names, comma separated) and nobody else owns it, else null.
	 */
	static void SEARCH_JOB(Connection c, Object[] p) throws SQLException {
		p[1] = Sql.value(c, "SELECT WWQ.JOB_ID FROM WF_WORK_QUEUE WWQ, WF_ACTIVITY_TEMPLATE WAT, WF_ROLE WR"
				+ " WHERE WAT.ATID = WWQ.ATID AND WR.ROLE_ID = WAT.ROLE_ID AND WWQ.JOB_ID = ?"
				+ " AND INSTR(',' || ? || ',', ',' || WR.ROLE_NAME || ',') > 0 AND NVL(WWQ.OWNER, ?) = ?", p[2], p[4], p[3], p[3]);
	}

	/**
	 * PULLJOB(tdId, userId, totalJob): moves up to totalJob ready jobs of the to-do list that
	 * nobody owns or holds, in the list's order, into the user's queue, within the room the user
	 * has in the list; an error when the user is not in the list.
	 */
	static void PULLJOB(Connection c, Object[] p) throws SQLException {
		Object room = Sql.value(c, "SELECT NVL(MAX_QUEUE, 0) - NVL(QUEUE_USED, 0) FROM USER_WORK_QUEUE WHERE TDID = ?"
				+ " AND USER_NAME = ?", p[1], p[2]);
		if (room == null) {
			throw new SQLException("ORA-20007: " + p[2] + " is not in to-do list " + p[1]);
		}
		List<Object[]> jobs = Sql.rows(c, "SELECT WWQ.JOB_ID" + WorkflowSearch.TODO_QUEUE + " AND WWQ.OWNER IS NULL"
				+ " AND WWQ.CLAIMED_BY IS NULL AND WWQ.ACTIVITY_STATE = ?" + WorkflowSearch.ORDER + " FETCH FIRST ? ROWS ONLY",
				p[1], READY, Math.max(0, Math.min(((Number) p[3]).intValue(), ((Number) room).intValue())));
		for (Object[] job : jobs) {
			assign(c, (String) job[0], (String) p[2], (String) p[1]);
		}
	}

	/** Puts a job into a user's queue and counts it in the user's to-do list. */
	static void assign(Connection c, String jobId, String userId, String tdId) throws SQLException {
		Sql.update(c, "UPDATE WF_WORK_QUEUE SET OWNER = ?, NEW_STATE_DATE = SYSDATE, NEW_STATE_BY = ? WHERE JOB_ID = ?",
				userId, userId, jobId);
		Sql.update(c, "UPDATE USER_WORK_QUEUE SET QUEUE_USED = NVL(QUEUE_USED, 0) + 1, LAST_ASSIGN_DATE = SYSDATE"
				+ " WHERE USER_NAME = ? AND TDID = ?", userId, tdId);
	}

	/**
	 * RETURN_JOB(jobId, userId): the user gives the job back to the pool, ready and without
	 * owner or claim; an error when the user does not hold it.
	 */
	static void RETURN_JOB(Connection c, Object[] p) throws SQLException {
		if (Sql.update(c, "UPDATE WF_WORK_QUEUE SET OWNER = NULL, CLAIMED_BY = NULL, CLAIMED_DATE = NULL, ACTIVITY_STATE = ?,"
				+ " NEW_STATE_DATE = SYSDATE, NEW_STATE_BY = ? WHERE JOB_ID = ? AND (OWNER = ? OR CLAIMED_BY = ?)",
				READY, p[2], p[1], p[2], p[2]) == 0) {
			throw new SQLException("ORA-20006: job " + p[1] + " is not held by " + p[2]);
		}
	}

	/**
	 * COMPLETE_JOB(jobId, OUT fromAtid, OUT toAtid, OUT appStatus): follows the link of the job's
	 * activity for the ACTION in WF_INSTANT_PARAM; without such a link an UPDATE stays where it is.
	 */
	static void COMPLETE_JOB(Connection c, Object[] p) throws SQLException {
		String jobId = (String) p[1];
		Object[] queue = queueRow(c, jobId);
		Object[] param = Sql.row(c, "SELECT ACTION, USER_ID, OWNER, APP_STATUS, APP_INFO, " + Sql.FIELDS
				+ " FROM WF_INSTANT_PARAM WHERE JOB_ID = ?", jobId);
		if (param == null) {
			throw new SQLException("ORA-20001: no parameters for job " + jobId);
		}
		Object[] link = Sql.row(c, "SELECT TO_ATID, PROCESS_STATE FROM WF_ACTIVITY_LINK WHERE PTID = ? AND FROM_ATID = ?"
				+ " AND ACTION = ?", queue[1], queue[0], param[0]);
		if (link == null && "UPDATE".equals(param[0])) {
			link = new Object[] { queue[0], queue[2] };
		}
		if (link == null) {
			throw new SQLException("ORA-20004: no link from " + queue[0] + " for action " + param[0]);
		}
		// values the step does not give are kept
		Object[] instant = concat(new Object[] { param[3], link[1], param[0], param[2], param[1], param[4] },
				Arrays.copyOfRange(param, 5, 20));
		Sql.update(c, "UPDATE WF_INSTANT SET APP_STATUS = NVL(?, APP_STATUS), PROCESS_STATE = ?, ACTION = ?, OWNER = ?,"
				+ " UPDATE_BY = ?, UPDATE_DATE = SYSDATE, APP_INFO = NVL(?, APP_INFO), "
				+ Sql.FIELDS.replaceAll("(FIELD_\\d+)", "$1 = NVL(?, $1)") + " WHERE JOB_ID = ?", concat(instant, new Object[] { jobId }));
		String appStatus = move(c, jobId, (String) queue[1], (String) queue[0], (String) link[0], (String) link[1],
				(String) param[0], (String) param[1], (String) param[2]);
		p[2] = queue[0];
		p[3] = link[0];
		p[4] = appStatus;
	}

	/**
	 * FORCE_CHANGE_PROCESS_STATE(jobId, action, ptid, userId, atid, OUT toAtid, OUT appStatus):
	 * moves the job from activity atid along the link of the action, whoever holds it; the
	 * owner stays.
	 */
	static void FORCE_CHANGE_PROCESS_STATE(Connection c, Object[] p) throws SQLException {
		String jobId = (String) p[1];
		Object[] queue = queueRow(c, jobId);
		Object[] link = Sql.row(c, "SELECT TO_ATID, PROCESS_STATE FROM WF_ACTIVITY_LINK WHERE PTID = ? AND FROM_ATID = ?"
				+ " AND ACTION = ?", p[3], p[5], p[2]);
		if (link == null) {
			throw new SQLException("ORA-20004: no link from " + p[5] + " for action " + p[2]);
		}
		Sql.update(c, "UPDATE WF_INSTANT SET PROCESS_STATE = ?, ACTION = ?, UPDATE_BY = ?, UPDATE_DATE = SYSDATE WHERE JOB_ID = ?",
				link[1], p[2], p[4], jobId);
		String appStatus = move(c, jobId, (String) p[3], (String) p[5], (String) link[0], (String) link[1], (String) p[2],
				(String) p[4], (String) queue[3]);
		p[6] = link[0];
		p[7] = appStatus;
	}

	/**
	 * GETOFFICIALACTION(jobId, fromAtid, action, blockFlag): the action as the job's process names
	 * it on a link from fromAtid, matched without case or by the link's process state; with
	 * blockFlag "Y" the action of the BLOCK link. Null when there is none.
	 */
	static void GETOFFICIALACTION(Connection c, Object[] p) throws SQLException {
		String sql = "SELECT WAL.ACTION FROM WF_ACTIVITY_LINK WAL, WF_INSTANT WI WHERE WI.JOB_ID = ? AND WAL.PTID = WI.PTID"
				+ " AND WAL.FROM_ATID = ? AND ";
		p[1] = "Y".equals(p[5]) ? Sql.value(c, sql + "WAL.PROCESS_STATE = 'BLOCK'", p[2], p[3])
				: Sql.value(c, sql + "(UPPER(WAL.ACTION) = UPPER(?) OR WAL.PROCESS_STATE = ?) ORDER BY WAL.ACTION", p[2], p[3], p[4], p[4]);
	}

	/**
	 * CLAIM_JOB_WITH_ROLE("code:desc", jobId, userId, roleIds, OUT atid, owner, claimBy,
	 * claimDate, busClass, groupId, levelId): roleIds, comma separated, must hold the role of the
	 * job's activity when given.
	 */
	static void CLAIM_JOB_WITH_ROLE(Connection c, Object[] p) throws SQLException {
		claim(c, p, 5, (String) p[4], false);
	}

	/** CLAIM_FLOW("code:desc", jobId, userId, OUT atid, owner, claimBy, claimDate, busClass, groupId, levelId). */
	static void CLAIM_FLOW(Connection c, Object[] p) throws SQLException {
		claim(c, p, 4, null, false);
	}

	/**
	 * CLAIM_FLOW_WORKQUEUE, as CLAIM_FLOW for a user whose to-do list holds the job's activity;
	 * a new claim counts in the user's to-do lists.
	 */
	static void CLAIM_FLOW_WORKQUEUE(Connection c, Object[] p) throws SQLException {
		boolean claimed = p[3].equals(Sql.value(c, "SELECT CLAIMED_BY FROM WF_WORK_QUEUE WHERE JOB_ID = ?", p[2]));
		claim(c, p, 4, null, true);
		if (!claimed && ((String) p[1]).startsWith("00:")) {
			Sql.update(c, "UPDATE USER_WORK_QUEUE SET QUEUE_USED = NVL(QUEUE_USED, 0) + 1, LAST_ASSIGN_DATE = SYSDATE"
					+ " WHERE USER_NAME = ? AND TDID IN (SELECT TDID FROM WF_TODO_LIST WHERE ATID = ?)", p[3], p[4]);
		}
	}

	/**
	 * CLAIM_BY_CRITERIA("code:desc", userId, roleIds, ptid, field01..field15): claims the first
	 * ready, unclaimed job that matches, highest priority and oldest first; "00:jobId".
	 */
	static void CLAIM_BY_CRITERIA(Connection c, Object[] p) throws SQLException {
		List<Object> args = new ArrayList<Object>();
		String where = criteria(p, args) + " AND WWQ.CLAIMED_BY IS NULL AND WWQ.ACTIVITY_STATE = ?";
		args.add(READY);
		if (p[3] != null) {
			where += " AND INSTR(',' || ? || ',', ',' || WAT.ROLE_ID || ',') > 0";
			args.add(p[3]);
		}
		Object jobId = Sql.value(c, "SELECT WWQ.JOB_ID FROM WF_WORK_QUEUE WWQ, WF_INSTANT WI, WF_ACTIVITY_TEMPLATE WAT"
				+ " WHERE WI.JOB_ID = WWQ.JOB_ID AND WAT.ATID = WWQ.ATID" + where
				+ " ORDER BY WWQ.PRIORITY DESC, WI.CREATE_DATE, WWQ.JOB_ID", args.toArray());
		if (jobId == null) {
			p[1] = "61:No job exist in workflow";
			return;
		}
		Object[] q = new Object[11];
		q[2] = jobId;
		q[3] = p[2];
		claim(c, q, 4, null, false);
		p[1] = ((String) q[1]).startsWith("00:") ? "00:" + jobId : q[1];
	}

	/**
	 * CANCEL_CLAIM_JOB("code:desc", jobId, OUT atid): the job is ready for anyone again; "61"
	 * without a queue row.
	 */
	static void CANCEL_CLAIM_JOB(Connection c, Object[] p) throws SQLException {
		p[3] = Sql.value(c, "SELECT ATID FROM WF_WORK_QUEUE WHERE JOB_ID = ?", p[2]);
		release(c, (String) p[2]);
		p[1] = p[3] == null ? "61:No job exist in workflow" : "00:" + p[2];
	}

	/** CANCEL_CLAIM_JOB_BY_USERID("code:desc", userId): releases the user's claims; "00:jobIds". */
	static void CANCEL_CLAIM_JOB_BY_USERID(Connection c, Object[] p) throws SQLException {
		releaseAll(c, p, Sql.rows(c, "SELECT JOB_ID FROM WF_WORK_QUEUE WHERE CLAIMED_BY = ? ORDER BY JOB_ID", p[2]));
	}

	/**
	 * CANCEL_CLAIM_BY_CRITERIA("code:desc", userId, userRole, ptid, field01..field15): releases
	 * the user's claims on the jobs that match; "00:jobIds".
	 */
	static void CANCEL_CLAIM_BY_CRITERIA(Connection c, Object[] p) throws SQLException {
		List<Object> args = new ArrayList<Object>();
		String where = criteria(p, args) + " AND WWQ.CLAIMED_BY = ?";
		args.add(p[2]);
		releaseAll(c, p, Sql.rows(c, "SELECT WWQ.JOB_ID FROM WF_WORK_QUEUE WWQ, WF_INSTANT WI WHERE WI.JOB_ID = WWQ.JOB_ID"
				+ where + " ORDER BY WWQ.JOB_ID", args.toArray()));
	}

	/** The process (p[4]) and search fields (p[5] to p[19]) given, as conditions on WWQ and WI. */
	private static String criteria(Object[] p, List<Object> args) {
		String where = "";
		if (p[4] != null) {
			where += " AND WWQ.PTID = ?";
			args.add(p[4]);
		}
		for (int i = 1; i <= 15; i++) {
			if (p[4 + i] != null) {
				where += String.format(" AND WI.FIELD_%02d = ?", i);
				args.add(p[4 + i]);
			}
		}
		return where;
	}

	private static void releaseAll(Connection c, Object[] p, List<Object[]> jobs) throws SQLException {
		if (jobs.isEmpty()) {
			p[1] = "61:No job exist in workflow";
			return;
		}
		String jobIds = "";
		for (Object[] job : jobs) {
			release(c, (String) job[0]);
			jobIds += (jobIds.length() == 0 ? "" : ",") + job[0];
		}
		p[1] = "00:" + jobIds;
	}

	private static void release(Connection c, String jobId) throws SQLException {
		Sql.update(c, "UPDATE WF_WORK_QUEUE SET NEW_STATE_BY = CLAIMED_BY, NEW_STATE_DATE = SYSDATE, CLAIMED_BY = NULL,"
				+ " CLAIMED_DATE = NULL, ACTIVITY_STATE = ? WHERE JOB_ID = ?", READY, jobId);
	}

	/**
	 * Claims job p[2] for user p[3] and fills the claim from position out on. "61" without a
	 * queue row, "63" when the activity's role is not among roleIds (or, through the work queue,
	 * not in one of the user's to-do lists), "62" when another user holds the claim.
	 */
	static void claim(Connection c, Object[] p, int out, String roleIds, boolean viaWorkQueue) throws SQLException {
		String jobId = (String) p[2];
		String userId = (String) p[3];
		Object[] job = Sql.row(c, "SELECT WWQ.CLAIMED_BY, WAT.ROLE_ID,"
				+ " (SELECT COUNT(*) FROM USER_WORK_QUEUE UWQ, WF_TODO_LIST WTL WHERE UWQ.TDID = WTL.TDID"
				+ " AND WTL.ATID = WWQ.ATID AND UWQ.USER_NAME = ?)"
				+ " FROM WF_WORK_QUEUE WWQ LEFT JOIN WF_ACTIVITY_TEMPLATE WAT ON WAT.ATID = WWQ.ATID WHERE WWQ.JOB_ID = ?",
				userId, jobId);
		if (job == null) {
			p[1] = "61:No job exist in workflow";
			return;
		}
		if ((roleIds != null && !Arrays.asList(roleIds.split(",")).contains(job[1]))
				|| (viaWorkQueue && ((Number) job[2]).intValue() == 0)) {
			p[1] = "63:User cannot access job";
			return;
		}
		if (job[0] != null && !job[0].equals(userId)) {
			p[1] = "62:Job is claimed by another user";
			return;
		}
		Sql.update(c, "UPDATE WF_WORK_QUEUE SET CLAIMED_BY = ?, CLAIMED_DATE = SYSDATE, ACTIVITY_STATE = ?,"
				+ " OWNER = NVL(OWNER, ?) WHERE JOB_ID = ?", userId, CLAIMED, userId, jobId);
		Sql.update(c, "UPDATE WF_INSTANT_HISTORY SET LAST_OPEN_BY = ?, LAST_OPEN_DATE = SYSDATE WHERE JOB_ID = ?"
				+ " AND SEQ = (SELECT MAX(SEQ) FROM WF_INSTANT_HISTORY WHERE JOB_ID = ?)", userId, jobId, jobId);
		String userQueue = " FROM USER_WORK_QUEUE UWQ, WF_TODO_LIST WTL WHERE UWQ.TDID = WTL.TDID AND WTL.ATID = WWQ.ATID"
				+ " AND UWQ.USER_NAME = ?)";
		Object[] claim = Sql.row(c, "SELECT WWQ.ATID, WWQ.OWNER, WWQ.CLAIMED_BY, WWQ.CLAIMED_DATE,"
				+ " (SELECT WPT.BUS_CLASS FROM WF_PROCESS_TEMPLATE WPT WHERE WPT.PTID = WWQ.PTID),"
				+ " (SELECT MIN(UWQ.GROUP_ID)" + userQueue + ", (SELECT MIN(UWQ.LEVEL_ID)" + userQueue
				+ " FROM WF_WORK_QUEUE WWQ WHERE WWQ.JOB_ID = ?", userId, userId, jobId);
		System.arraycopy(claim, 0, p, out, claim.length);
		p[1] = "00:Success";
	}

	/** ATID, PTID, PROCESS_STATE, OWNER of the job's queue row; an error when the job is not queued. */
	static Object[] queueRow(Connection c, String jobId) throws SQLException {
		Object[] queue = Sql.row(c, "SELECT ATID, PTID, PROCESS_STATE, OWNER FROM WF_WORK_QUEUE WHERE JOB_ID = ?", jobId);
		if (queue == null) {
			throw new SQLException("ORA-20005: no job exist in workflow: " + jobId);
		}
		return queue;
	}

	/**
	 * Moves a queued job to activity toAtid after WF_INSTANT holds the new values: the current
	 * history row is completed and the next one added. An activity without outgoing links ends the
	 * job; its queue row goes and its last history row is completed too. Gives the instance's
	 * application status, which the queue row takes.
	 */
	static String move(Connection c, String jobId, String ptid, String fromAtid, String toAtid, String processState,
			String action, String userId, String owner) throws SQLException {
		String appStatus = (String) Sql.value(c, "SELECT APP_STATUS FROM WF_INSTANT WHERE JOB_ID = ?", jobId);
		completeStep(c, jobId, userId, action);
		if (Sql.count(c, "SELECT COUNT(*) FROM WF_ACTIVITY_LINK WHERE PTID = ? AND FROM_ATID = ?", ptid, toAtid) == 0) {
			Sql.update(c, "DELETE FROM WF_WORK_QUEUE WHERE JOB_ID = ?", jobId);
			addStep(c, jobId, toAtid, fromAtid, action, userId);
			completeStep(c, jobId, userId, action);
			return appStatus;
		}
		Sql.update(c, "UPDATE WF_WORK_QUEUE SET ATID = ?, PROCESS_STATE = ?, ACTIVITY_STATE = ?, CLAIMED_BY = NULL,"
				+ " CLAIMED_DATE = NULL, OWNER = ?, APP_STATUS = ?, NEW_STATE_DATE = SYSDATE, NEW_STATE_BY = ? WHERE JOB_ID = ?",
				toAtid, processState, READY, owner, appStatus, userId, jobId);
		addStep(c, jobId, toAtid, fromAtid, action, userId);
		return appStatus;
	}

	/** Completes the job's current history row; its owner is the queue row's owner. */
	static void completeStep(Connection c, String jobId, String userId, String action) throws SQLException {
		Sql.update(c, "UPDATE WF_INSTANT_HISTORY WIH SET ACTIVITY_STATE = ?, COMPLETE_BY = ?, COMPLETE_DATE = SYSDATE,"
				+ " ACTION = NVL(?, ACTION), OWNER = NVL((SELECT OWNER FROM WF_WORK_QUEUE WHERE JOB_ID = ?), OWNER)"
				+ " WHERE JOB_ID = ? AND SEQ = (SELECT MAX(SEQ) FROM WF_INSTANT_HISTORY WHERE JOB_ID = ?)",
				COMPLETED, userId, action, jobId, jobId, jobId);
	}

	/** Adds the next history row at atid, with the instance's current values. */
	static void addStep(Connection c, String jobId, String atid, String fromAtid, String action, String userId)
			throws SQLException {
		Sql.update(c, "INSERT INTO WF_INSTANT_HISTORY (JOB_ID, SEQ, ATID, FROM_ATID, ACTION, OWNER, ACTIVITY_STATE,"
				+ " PROCESS_STATE, APP_STATUS, CREATE_BY, CREATE_DATE, PRIORITY, APP_INFO, " + Sql.FIELDS + ")"
				+ " SELECT JOB_ID, (SELECT NVL(MAX(SEQ), 0) + 1 FROM WF_INSTANT_HISTORY WHERE JOB_ID = ?), ?, ?, ?, OWNER, ?,"
				+ " PROCESS_STATE, APP_STATUS, ?, SYSDATE, PRIORITY, APP_INFO, " + Sql.FIELDS + " FROM WF_INSTANT WHERE JOB_ID = ?",
				jobId, atid, fromAtid, action, READY, userId, jobId);
	}

	static Object[] concat(Object[] a, Object[] b) {
		Object[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
