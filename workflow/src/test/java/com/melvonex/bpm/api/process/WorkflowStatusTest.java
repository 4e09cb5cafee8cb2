/*
 * Checks operations that change a job's status or state outside normal completion: status changes
 * with history, forced BLOCK and UNBLOCK, official action lookup and start of queue in a role.
 * Credit-limit and override authorisation and the SLA timers read through WorkflowDAOImpl are
 * checked too. Each test starts job JA in P1 at A10 on its own connection. The data helper builds
 * the WorkflowDataM these calls read, acting as user sup.
 */
package com.melvonex.bpm.api.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvonex.bpm.TestDb;
import com.melvonex.bpm.dao.WorkflowDAOImpl;
import com.melvonex.bpm.model.response.WorkflowResponse;
import com.melvonex.bpm.model.todolist.WfSlaM;
import com.syvobex.bpm.ulo.model.WorkflowDataM;

import java.sql.Connection;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Status changes with history, forced process states and block owners, official actions, queue
 * dates, authorisations and SLA clocks.
 */
public class WorkflowStatusTest {

	private Connection conn;
	private WorkflowProcess wp = new WorkflowProcess();

	@Before
	public void open() throws Exception {
		conn = TestDb.open(TestDb.create());
		wp.startFlow(TestDb.request("JA", "SUBMIT", "u1"), conn);
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	/**
	 * Reuses the to-do list helper for job JA and user sup, with no to-do list or role, then sets
	 * template P1 plus the given action and activity. A null argument leaves that field null.
	 */
	private WorkflowDataM data(String action, String atid) {
		WorkflowDataM data = WorkflowToDoListTest.data("JA", null, "sup", null);
		data.setAction(action);
		data.setPtID("P1");
		data.setAtid(atid);
		return data;
	}

	/**
	 * seq picks the history row: 1 is the row opened at start, 2 the row opened by the first
	 * change.
	 */
	private String history(int seq) throws Exception {
		return TestDb.row(conn, "SELECT ATID, FROM_ATID, ACTIVITY_STATE, APP_STATUS, PROCESS_STATE, OWNER, COMPLETE_BY"
				+ " FROM WF_INSTANT_HISTORY WHERE JOB_ID = 'JA' AND SEQ = ?", seq);
	}

	@Test
	public void statusChangeIsWrittenToQueueInstanceAndHistory() throws Exception {
		WorkflowDataM data = data(null, null);
		data.setAppStatus("DOCS");
		// The change closes history row 1 with state 5, completed by sup, and opens row 2 at the
		// same activity carrying the new status. Queue and instance both record sup as the one who
		// made it.
		wp.ChangeStatusWorkflow(data, conn);
		assertEquals("DOCS,sup", TestDb.row(conn, "SELECT APP_STATUS, NEW_STATE_BY FROM WF_WORK_QUEUE WHERE JOB_ID = 'JA'"));
		assertEquals("DOCS,sup", TestDb.row(conn, "SELECT APP_STATUS, UPDATE_BY FROM WF_INSTANT WHERE JOB_ID = 'JA'"));
		assertEquals("A10,A00,5,null,NORMAL,null,sup", history(1));
		assertEquals("A10,A00,2,DOCS,NORMAL,null,null", history(2));
		// For an unknown job nothing is thrown and no history row is written.
		data.setJobID("JX");
		wp.ChangeStatusWorkflow(data, conn);
		assertNull(TestDb.row(conn, "SELECT JOB_ID FROM WF_INSTANT_HISTORY WHERE JOB_ID = 'JX'"));
	}

	@Test
	public void forcedBlockRemembersWhoHeldTheJob() throws Exception {
		wp.cliamJob(WorkflowFlowTest.claimRequest("JA", "u1", "MAKER"), conn);
		// BLOCK moves the job to A10B and clears the claim. u1, who held the claim, becomes the
		// queue owner and the owner on the closed history row. GetLastBlockOwner returns u1 until
		// UNBLOCK, after which it gives null.
		WorkflowResponse resp = wp.forceChangeProcessState(data("BLOCK", "A10"), conn);
		assertEquals("A10B", resp.getToAtid());
		assertEquals("A10B,u1,null,2", TestDb.row(conn, "SELECT ATID, OWNER, CLAIMED_BY, ACTIVITY_STATE FROM WF_WORK_QUEUE WHERE JOB_ID = 'JA'"));
		assertEquals("A10,A00,5,null,NORMAL,u1,sup", history(1));
		assertEquals("A10B,A10,2,null,BLOCK,null,null", history(2));
		assertEquals("u1", wp.GetLastBlockOwner(data(null, null), conn));
		wp.forceChangeProcessState(data("UNBLOCK", "A10B"), conn);
		assertNull(wp.GetLastBlockOwner(data(null, null), conn));
		try {
			// APPROVE is rejected by forceChangeProcessState, and the job stays at A10.
			wp.forceChangeProcessState(data("APPROVE", "A10"), conn);
			fail("no exception");
		} catch (WorkflowProcessException e) {
			assertEquals("A10", TestDb.row(conn, "SELECT ATID FROM WF_WORK_QUEUE WHERE JOB_ID = 'JA'"));
		}
	}

	@Test
	public void officialActionOfAnActivity() throws Exception {
		// Lower-case send comes back as SEND. A block flag of Y gives BLOCK with no action set,
		// and an unknown action gives null.
		assertEquals("SEND", wp.GetOfficialAction(data("send", "A10"), conn).getAction());
		WorkflowDataM block = data(null, "A10");
		block.setBlockFlag("Y");
		assertEquals("BLOCK", wp.GetOfficialAction(block, conn).getAction());
		assertNull(wp.GetOfficialAction(data("FLY", "A10"), conn).getAction());
	}

	@Test
	public void startOfTheQueueInARole() throws Exception {
		// A result appears only once the job has reached a step of that role; CHECKER gets one
		// after SEND.
		assertNotNull(wp.getStartQueueInRole("MAKER", "JA", conn));
		assertNull(wp.getStartQueueInRole("CHECKER", "JA", conn));
		wp.completeJob(TestDb.request("JA", "SEND", "u1"), conn);
		assertNotNull(wp.getStartQueueInRole("CHECKER", "JA", conn));
	}

	@Test
	public void authorisationFollowsTheUsersLevel() throws Exception {
		// u2 in TD2 may authorise 40000 of PERSONAL credit but not 60000, and u1 in TD1 not even
		// 10. u2's override holds for R1,R2 but not for R1,R3.
		assertTrue(wp.isCreditLimitAuthorize("u2", "TD2", 40000, "PERSONAL", conn));
		assertFalse(wp.isCreditLimitAuthorize("u2", "TD2", 60000, "PERSONAL", conn));
		assertFalse(wp.isCreditLimitAuthorize("u1", "TD1", 10, "PERSONAL", conn));
		assertTrue(wp.isOverrideAuthorize("u2", "TD2", "R1,R2", conn));
		assertFalse(wp.isOverrideAuthorize("u2", "TD2", "R1,R3", conn));
	}

	@Test
	public void slaClocksOpenAndCloseWithTheSteps() throws Exception {
		WorkflowDAOImpl dao = new WorkflowDAOImpl();
		Vector<WfSlaM> slas = dao.getSlaVect("JA", conn);
		WfSlaM sla = slas.get(0);
		assertEquals("1,S1,Input time,Input,Approve,48", slas.size() + "," + sla.getSlaId() + "," + sla.getSlaName() + ","
				+ sla.getStartStateName() + "," + sla.getEndStateName() + "," + sla.getSlaTime());
		// At A10 only S1 runs, set to 48 hours. The time left must be above 24 and at most 48,
		// leaving room for time passed since the start. After SEND, S2 replaces it with
		// CLAIM_STATE as its end trigger, and the CHECKER claim leaves no open SLA.
		assertTrue(String.valueOf(sla.getTimeRemaining()), sla.getTimeRemaining() > 24 && sla.getTimeRemaining() <= 48);
		wp.completeJob(TestDb.request("JA", "SEND", "u1"), conn);
		slas = dao.getSlaVect("JA", conn);
		assertEquals("1,S2,CLAIM_STATE", slas.size() + "," + slas.get(0).getSlaId() + "," + slas.get(0).getEndTriggerType());
		wp.cliamJob(WorkflowFlowTest.claimRequest("JA", "u2", "CHECKER"), conn);
		assertEquals(0, dao.getSlaVect("JA", conn).size());
	}
}
