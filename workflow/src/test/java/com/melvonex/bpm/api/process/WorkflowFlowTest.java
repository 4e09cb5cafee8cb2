/*
 * Drives WorkflowProcess through a job's life on one JDBC connection per test. Each step is
 * checked in the returned WorkflowResponse and in rows read back from WF_WORK_QUEUE, WF_INSTANT
 * and WF_INSTANT_HISTORY. One test walks a job from start through A10 and A20 to A99. The others
 * check the messages and result codes given for a bad start, a bad claim and a bad completion.
 * claimRequest is also used by the other test classes in this package.
 */
package com.melvonex.bpm.api.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.melvonex.bpm.TestDb;
import com.melvonex.bpm.model.request.WorkflowClaimRequest;
import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.model.response.WorkflowResponse;

import java.sql.Connection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The core flow on the caller's connection: start, claim, complete to the next step and to the end.
 */
public class WorkflowFlowTest {

	private Connection conn;
	private WorkflowProcess wp = new WorkflowProcess();

	@Before
	public void open() throws Exception {
		conn = TestDb.open(TestDb.create());
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	/**
	 * Builds a claim on process template P1. userId or role may be null, which is how the claim
	 * tests provoke a rejection.
	 */
	static WorkflowClaimRequest claimRequest(String jobId, String userId, String role) {
		WorkflowClaimRequest req = new WorkflowClaimRequest();
		req.setJobId(jobId);
		req.setUserId(userId);
		req.setRoleId(role);
		req.setPtid("P1");
		return req;
	}

	/**
	 * Calls startFlow when start is true, otherwise completeJob. It passes only if a
	 * WorkflowProcessException with exactly this message is thrown. A normal return reaches fail,
	 * whose AssertionError is not a WorkflowProcessException and so escapes the catch.
	 */
	private void assertFails(String message, WorkflowRequest req, boolean start) {
		try {
			if (start) {
				wp.startFlow(req, conn);
			} else {
				wp.completeJob(req, conn);
			}
			fail("no exception");
		} catch (WorkflowProcessException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void startClaimAndCompleteToTheEnd() throws Exception {
		WorkflowRequest start = TestDb.request("J1", "SUBMIT", "u1");
		start.setField01("Alice");
		WorkflowResponse resp = wp.startFlow(start, conn);
		// Joining result code, from activity and to activity into one string lets one assertion
		// check all three. Starting moves the job from A00 to A10.
		assertEquals("00,A00,A10", resp.getResultCode() + "," + resp.getFromAtid() + "," + resp.getToAtid());
		// After start the queue row is in state 2 with no claimant. The claim below turns it into
		// state 3 with u1 as claimant.
		assertEquals("A10,2,null", TestDb.row(conn, "SELECT ATID, ACTIVITY_STATE, CLAIMED_BY FROM WF_WORK_QUEUE WHERE JOB_ID = 'J1'"));
		assertEquals("P1,u1,Alice", TestDb.row(conn, "SELECT PTID, CREATE_BY, FIELD_01 FROM WF_INSTANT WHERE JOB_ID = 'J1'"));
		// The first history row records the activity the job entered, A10, with A00 as where it
		// came from.
		assertEquals("1,A10,A00", TestDb.row(conn, "SELECT SEQ, ATID, FROM_ATID FROM WF_INSTANT_HISTORY WHERE JOB_ID = 'J1'"));

		resp = wp.cliamJob(claimRequest("J1", "u1", "MAKER"), conn);
		assertEquals("00,A10", resp.getResultCode() + "," + resp.getAtid());
		assertEquals("u1,3", TestDb.row(conn, "SELECT CLAIMED_BY, ACTIVITY_STATE FROM WF_WORK_QUEUE WHERE JOB_ID = 'J1'"));

		resp = wp.completeJob(TestDb.request("J1", "SEND", "u1"), conn);
		assertEquals("00,A10,A20", resp.getResultCode() + "," + resp.getFromAtid() + "," + resp.getToAtid());
		assertEquals("A20,2,null", TestDb.row(conn, "SELECT ATID, ACTIVITY_STATE, CLAIMED_BY FROM WF_WORK_QUEUE WHERE JOB_ID = 'J1'"));
		// SEND closes history row 1 with state 5, the completer and the action. It opens row 2 for
		// A20, which still carries Alice from the start although this request sets no field.
		assertEquals("5,u1,SEND", TestDb.row(conn, "SELECT ACTIVITY_STATE, COMPLETE_BY, ACTION FROM WF_INSTANT_HISTORY WHERE JOB_ID = 'J1' AND SEQ = 1"));
		assertEquals("A20,A10,Alice", TestDb.row(conn, "SELECT ATID, FROM_ATID, FIELD_01 FROM WF_INSTANT_HISTORY WHERE JOB_ID = 'J1' AND SEQ = 2"));

		// A CHECKER must claim the job before approving it. APPROVE from A20 ends the flow at A99,
		// after which no work-queue row remains and TestDb.row gives null.
		assertEquals("00", wp.cliamJob(claimRequest("J1", "u2", "CHECKER"), conn).getResultCode());
		resp = wp.completeJob(TestDb.request("J1", "APPROVE", "u2"), conn);
		assertEquals("00,A20,A99", resp.getResultCode() + "," + resp.getFromAtid() + "," + resp.getToAtid());
		assertNull(TestDb.row(conn, "SELECT ATID FROM WF_WORK_QUEUE WHERE JOB_ID = 'J1'"));
		assertEquals("APPROVE,u2", TestDb.row(conn, "SELECT ACTION, UPDATE_BY FROM WF_INSTANT WHERE JOB_ID = 'J1'"));
		assertEquals("3,A99,5,u2", TestDb.row(conn, "SELECT SEQ, ATID, ACTIVITY_STATE, COMPLETE_BY FROM WF_INSTANT_HISTORY"
				+ " WHERE JOB_ID = 'J1' AND SEQ = 3"));
	}

	@Test
	public void startRejectsMissingParametersAndAStartedJob() throws Exception {
		WorkflowRequest req = TestDb.request("J1", "SUBMIT", "u1");
		// A null ptid alone fails the parameter check. The duplicate start that follows shows a
		// started job id cannot be started again.
		req.setPtid(null);
		assertFails("Parameter for start flow invalid", req, true);
		wp.startFlow(TestDb.request("J1", "SUBMIT", "u1"), conn);
		assertFails("Job already exist in workflow", TestDb.request("J1", "SUBMIT", "u1"), true);
	}

	@Test
	public void claimAnswersWhoHoldsTheJobAndWhoMayTakeIt() throws Exception {
		wp.startFlow(TestDb.request("J1", "SUBMIT", "u1"), conn);
		// Claims report failure as result codes rather than exceptions. A missing user gives 69
		// and a role that does not match the step gives 63. Once u1 holds the job, another MAKER
		// gets 62 and the claimant stays u1.
		assertEquals("69", wp.cliamJob(claimRequest("J1", null, "MAKER"), conn).getResultCode());
		WorkflowResponse resp = wp.cliamJob(claimRequest("J1", "u2", "CHECKER"), conn);
		assertEquals("63,User cannot access job", resp.getResultCode() + "," + resp.getResultDesc());
		wp.cliamJob(claimRequest("J1", "u1", "MAKER"), conn);
		resp = wp.cliamJob(claimRequest("J1", "u3", "MAKER"), conn);
		assertEquals("62,Job is claimed by another user", resp.getResultCode() + "," + resp.getResultDesc());
		assertEquals("u1", TestDb.row(conn, "SELECT CLAIMED_BY FROM WF_WORK_QUEUE WHERE JOB_ID = 'J1'"));
	}

	@Test
	public void completeNeedsAQueuedJobAndALinkForItsAction() throws Exception {
		// completeJob throws for an unknown job. It also throws when A10 has no APPROVE link, and
		// the job is left at A10.
		assertFails("No job exist in workflow", TestDb.request("J9", "SEND", "u1"), false);
		wp.startFlow(TestDb.request("J1", "SUBMIT", "u1"), conn);
		try {
			wp.completeJob(TestDb.request("J1", "APPROVE", "u1"), conn);
			fail("no exception");
		} catch (WorkflowProcessException e) {
			assertEquals("A10", TestDb.row(conn, "SELECT ATID FROM WF_WORK_QUEUE WHERE JOB_ID = 'J1'"));
		}
	}
}
