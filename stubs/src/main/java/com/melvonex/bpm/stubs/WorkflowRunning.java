/*
 * STAND-IN for the Oracle PL/SQL package WORKFLOW_RUNNING, part of the Oracle stand-in (see
 * OracleStandIn).
 */
package com.melvonex.bpm.stubs;

import java.sql.Connection;
import java.sql.SQLException;

class WorkflowRunning {

	/** CREATE_MAINPROCESS_JOB_ID(ptid): a new job id for a main process. */
	static void CREATE_MAINPROCESS_JOB_ID(Connection c, Object[] p) throws SQLException {
		p[1] = Workflow.newJobId(c);
	}

	/** CREATE_PARALLELPROCESS_JOB_ID(ptid, jobId): a new job id beginning with the main job's id. */
	static void CREATE_PARALLELPROCESS_JOB_ID(Connection c, Object[] p) throws SQLException {
		p[1] = p[3] + "-" + Workflow.newJobId(c).substring(1);
	}
}
