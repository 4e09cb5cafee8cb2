/*
 * Covers WorkflowProcess operations beyond the basic flow: reopening a finished record under a new
 * job id, updating in place, reassigning, batch completion, returning a claimed job, auto-push,
 * parallel child jobs and job-id lookups. Methods that take a Connection run on the per-test
 * connection. completeJobWithArray, returnJob and autoPushJob run on a WorkflowProcess built with
 * a connection from TestDb.open or TestDb.pooled on the same database. Their effects are then read
 * back through the test's own connection.
 */
package com.melvonex.bpm.api.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvonex.bpm.TestDb;
import com.melvonex.bpm.dao.WorkflowDAOFactory;
import com.melvonex.bpm.model.request.WorkflowAutoPushJobRequest;
import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.model.response.WorkflowResponse;

import java.sql.Connection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Re-open, update, re-assign, batch complete, return, auto-push, parallel flows and job ids.
 */
public class WorkflowJobTest {

	/**
	 * Kept so that further connections, opened for the WorkflowProcess instances that take none
	 * per call, reach the database this test created.
	 */
	private String db;
	private Connection conn;
	private WorkflowProcess wp = new WorkflowProcess();

	@Before
	public void open() throws Exception {
		db = TestDb.create();
		conn = TestDb.open(db);
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	private void start(String... jobIds) throws Exception {
		for (String jobId : jobIds) {
			wp.startFlow(TestDb.request(jobId, "SUBMIT", "u1"), conn);
		}
	}

	/**
	 * Gives the queue row as ATID,OWNER,CLAIMED_BY,ACTIVITY_STATE. For example, an unclaimed job
	 * at A10 reads A10,null,null,2.
	 */
	private String queue(String jobId) throws Exception {
		return TestDb.row(conn, "SELECT ATID, OWNER, CLAIMED_BY, ACTIVITY_STATE FROM WF_WORK_QUEUE WHERE JOB_ID = ?", jobId);
	}

	@Test
	public void reOpenStartsANewJobForTheRecord() throws Exception {
		start("J1");
		wp.completeJob(TestDb.request("J1", "SEND", "u1"), conn);
		wp.completeJob(TestDb.request("J1", "APPROVE", "u2"), conn);
		// Record APP-J1 ended at A99. Reopening it under J2 maps J2 as job version 2 of that
		// record and queues J2 at A10, as a fresh start would.
		WorkflowRequest req = TestDb.request("J2", "SUBMIT", "u1");
		req.setAppRecordID("APP-J1");
		WorkflowResponse resp = wp.reOpenFlow(req, conn);
		assertEquals("00,A10", resp.getResultCode() + "," + resp.getToAtid());
		assertEquals("2,J2", TestDb.row(conn, "SELECT JOB_VERSION, JOB_ID FROM WF_JOBID_MAPPING WHERE APPLICATION_RECORD_ID = 'APP-J1'"
				+ " ORDER BY JOB_VERSION DESC"));
		assertEquals("A10,null,null,2", queue("J2"));
	}

	@Test
	public void updateKeepsTheJobWhereItIsWithItsNewData() throws Exception {
		start("J1");
		WorkflowRequest req = TestDb.request("J1", "SEND", "u1");
		req.setField01("Bob");
		// updateJob stores the new field data and writes an UPDATE history row but leaves the job
		// at A10, so from and to are both A10.
		WorkflowResponse resp = wp.updateJob(req, conn);
		assertEquals("00,A10,A10", resp.getResultCode() + "," + resp.getFromAtid() + "," + resp.getToAtid());
		assertEquals("A10,null,null,2", queue("J1"));
		assertEquals("Bob", TestDb.row(conn, "SELECT FIELD_01 FROM WF_INSTANT WHERE JOB_ID = 'J1'"));
		assertEquals("UPDATE,5", TestDb.row(conn, "SELECT ACTION, ACTIVITY_STATE FROM WF_INSTANT_HISTORY WHERE JOB_ID = 'J1' AND SEQ = 1"));
	}

	@Test
	public void reAssignMovesTheJobToItsNewOwner() throws Exception {
		start("J1");
		WorkflowRequest req = TestDb.request("J1", "SEND", "u1");
		req.setOwner("u9");
		// Reassigning with type USER moves the job to A20 with owner u9. An empty type throws with
		// message 67 and an unknown job throws with 61; here the codes come as exception messages.
		assertEquals("00", wp.reAssignJob(req, "USER", conn).getResultCode());
		assertEquals("A20,u9,null,2", queue("J1"));
		try {
			wp.reAssignJob(req, "", conn);
			fail("no exception");
		} catch (WorkflowProcessException e) {
			assertEquals("67", e.getMessage());
		}
		try {
			wp.reAssignJob(TestDb.request("J9", "SEND", "u1"), "USER", conn);
			fail("no exception");
		} catch (WorkflowProcessException e) {
			assertEquals("61", e.getMessage());
		}
	}

	@Test
	public void batchCompletesEveryRequest() throws Exception {
		start("J1", "J2");
		// Both requests succeed, and the response describes the last one, J2 at A20.
		WorkflowResponse resp = new WorkflowProcess(TestDb.pooled(db)).completeJobWithArray(new WorkflowRequest[] {
				TestDb.request("J1", "SEND", "u1"), TestDb.request("J2", "SEND", "u1") });
		assertEquals("00,J2,A20", resp.getResultCode() + "," + resp.getJobId() + "," + resp.getToAtid());
		assertEquals("A20,null,null,2", queue("J1"));
		assertEquals("A20,null,null,2", queue("J2"));
		// An empty array gives 67. In the next batch J1's APPROVE is valid on its own, yet J2's
		// unknown action makes the batch answer 99, and J1 is expected to remain at A20.
		assertEquals("67", new WorkflowProcess(TestDb.open(db)).completeJobWithArray(new WorkflowRequest[0]).getResultCode());
		// a failing element undoes the ones before it
		assertEquals("99", new WorkflowProcess(TestDb.open(db)).completeJobWithArray(new WorkflowRequest[] {
				TestDb.request("J1", "APPROVE", "u2"), TestDb.request("J2", "NO_SUCH_ACTION", "u2") }).getResultCode());
		assertEquals("A20,null,null,2", queue("J1"));
	}

	@Test
	public void returnGivesTheJobBackToThePool() throws Exception {
		start("J1");
		wp.cliamJob(WorkflowFlowTest.claimRequest("J1", "u1", "MAKER"), conn);
		// u2 never claimed J1, so its return gives 99 and u1's claim stays in state 3. u1's own
		// return clears owner and claimant and sets state 2. A WorkflowProcess built with no
		// connection answers 60.
		assertEquals("99", new WorkflowProcess(TestDb.open(db)).returnJob(TestDb.request("J1", null, "u2")).getResultCode());
		assertEquals("A10,u1,u1,3", queue("J1"));
		assertEquals("00", new WorkflowProcess(TestDb.pooled(db)).returnJob(TestDb.request("J1", null, "u1")).getResultCode());
		assertEquals("A10,null,null,2", queue("J1"));
		assertEquals("60", new WorkflowProcess().returnJob(TestDb.request("J1", null, "u1")).getResultCode());
	}

	@Test
	public void autoPushHandsReadyJobsToUsersWithRoom() throws Exception {
		start("J1", "J2", "J3");
		WorkflowAutoPushJobRequest req = new WorkflowAutoPushJobRequest();
		req.setRoleId("R01");
		// Of three ready jobs for role R01, u1 receives J1 and J2, J3 stays unowned, and u1's
		// QUEUE_USED ends at 2.
		assertEquals("00", new WorkflowProcess(TestDb.pooled(db)).autoPushJob(req).getResultCode());
		assertEquals("A10,u1,null,2", queue("J1"));
		assertEquals("A10,u1,null,2", queue("J2"));
		assertEquals("A10,null,null,2", queue("J3"));
		assertEquals("2", TestDb.row(conn, "SELECT QUEUE_USED FROM USER_WORK_QUEUE WHERE USER_NAME = 'u1'"));
	}

	@Test
	public void parallelFlowRunsBesideItsMainJob() throws Exception {
		start("J1");
		// The child id is built with the main job id followed by a dash, and the child starts in
		// template P2 at B10. GetJobidWithRole finds the child for CHECKER and the main job for
		// MAKER under the same record.
		String child = wp.CreateParallelJobid("J1", "P2", conn);
		assertTrue(child, child.startsWith("J1-"));
		WorkflowRequest req = TestDb.request(child, "START", "u1");
		req.setPtid("P2");
		assertEquals("00", wp.startParallelFlow(req, conn).getResultCode());
		assertEquals("B10,null,null,2", queue(child));
		WorkflowResponse resp = wp.GetJobidWithRole("APP-J1", "CHECKER", conn);
		assertEquals(child + ",P2,PARALLEL", resp.getJobId() + "," + resp.getPtid() + "," + resp.getPtType());
		assertEquals("J1", wp.GetJobidWithRole("APP-J1", "MAKER", conn).getJobId());
		req.setJobId(null);
		try {
			wp.startParallelFlow(req, conn);
			fail("no exception");
		} catch (WorkflowProcessException e) {
			assertEquals("Job_id or process template parameter is null", e.getMessage());
		}
	}

	@Test
	public void jobIdsAreNewAndFoundByRecord() throws Exception {
		String jobId = wp.CreateJobid("P1", conn);
		// New ids are J followed by nine digits, and createInstanId gives a different id from
		// CreateJobid.
		assertTrue(jobId, jobId.matches("J\\d{9}"));
		assertNotEquals(jobId, WorkflowDAOFactory.getWorkflowDAO().createInstanId(conn));
		assertFalse(wp.ValidateExistMainWorkflow("APP-J1", conn));
		start("J1");
		assertEquals("J1", wp.FindJobidWithAppRecId("APP-J1", conn));
		// An unknown record gives an empty string here. findJobid trims its input, and for an
		// unknown record it returns a response with a null job id.
		assertEquals("", wp.FindJobidWithAppRecId("APP-X", conn));
		WorkflowResponse resp = wp.findJobid(" APP-J1 ", conn);
		assertEquals("J1,P1,MAIN", resp.getJobId() + "," + resp.getPtid() + "," + resp.getPtType());
		assertNull(wp.findJobid("APP-X", conn).getJobId());
		assertTrue(wp.ValidateExistMainWorkflow("APP-J1", conn));
	}
}
