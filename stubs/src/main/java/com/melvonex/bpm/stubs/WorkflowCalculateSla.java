/*
 * STAND-IN for the Oracle PL/SQL package WORKFLOW_CALCULATE_SLA, part of the Oracle stand-in (see
 * OracleStandIn).
 */
package com.melvonex.bpm.stubs;

import java.sql.Connection;
import java.sql.SQLException;

class WorkflowCalculateSla {

	/**
	 * CALCULATE_SLA(jobId, triggerType, ptid, atidStart, atidEnd), run when a job reaches, or is
	 * claimed or released at, activity atidEnd. The job's open clocks of the SLAs that end there
	 * on this trigger are closed, then the clocks of the SLAs that start there are opened. A null
	 * trigger (a start or a completion) matches a null trigger type.
	 */
	static void CALCULATE_SLA(Connection c, Object[] p) throws SQLException {
		String jobId = (String) p[1];
		String trigger = (String) p[2];
		String atid = (String) p[5];
		Sql.update(c, "UPDATE WF_SLA_LOG SET ATID_END = ? WHERE JOB_ID = ? AND ATID_END IS NULL AND SLA_ID IN"
				+ " (SELECT SLA_ID FROM WF_SLA WHERE ATID_END = ? AND NVL(E_TRIGGER_TYPE, '-') = NVL(?, '-'))",
				atid, jobId, atid, trigger);
		Sql.update(c, "INSERT INTO WF_SLA_LOG (LOG_ID, SLA_ID, JOB_ID, START_TIME) SELECT WF_SLA_LOG_SEQ.NEXTVAL, WS.SLA_ID,"
				+ " ?, SYSDATE FROM WF_SLA WS WHERE WS.ATID_START = ? AND NVL(WS.S_TRIGGER_TYPE, '-') = NVL(?, '-')"
				+ " AND NOT EXISTS (SELECT 1 FROM WF_SLA_LOG L WHERE L.SLA_ID = WS.SLA_ID AND L.JOB_ID = ? AND L.ATID_END IS NULL)",
				jobId, atid, trigger, jobId);
	}
}
