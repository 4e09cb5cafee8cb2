/*
 * Each test gets its own database from TestDb, where u1 starts jobs JA, JB and JC in process P1
 * for the customers Alice, Bob and Carol. Claim state is read back from WF_WORK_QUEUE as
 * "CLAIMED_BY,ACTIVITY_STATE": "u1,3" means claimed by u1 and "null,2" means free. Calls to cliam
 * and cancelCliam use a WorkflowProcess built on a connection of its own, while the other calls
 * pass the shared conn. The codes checked are "62" (claimed by another user), "61" (nothing
 * matched), "65" (no criteria), "63" (not on the to-do list) and "69" (empty user id).
 */
package com.melvonex.bpm.api.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.melvonex.bpm.TestDb;
import com.melvonex.bpm.model.request.WorkflowCancelCliamRequest;
import com.melvonex.bpm.model.request.WorkflowClaimRequest;
import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.model.response.WorkflowResponse;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Claims and cancelled claims: single, several and by criteria, on the caller's connection or the
 * process's own.
 */
public class WorkflowClaimTest {

	private String db;
	private Connection conn;
	/**
	 * A single WorkflowProcess built without a connection, reused for every call that takes conn.
	 */
	private WorkflowProcess wp = new WorkflowProcess();

	@Before
	public void open() throws Exception {
		db = TestDb.create();
		conn = TestDb.open(db);
		// The job id comes from the customer's first letter, so Alice gives JA. The customer name
		// in field01 is what the criteria test later matches by CUSTOMER_NAME.
		for (String customer : new String[] { "Alice", "Bob", "Carol" }) {
			WorkflowRequest req = TestDb.request("J" + customer.charAt(0), "SUBMIT", "u1");
			req.setField01(customer);
			wp.startFlow(req, conn);
		}
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	private String claim(String jobId) throws Exception {
		return TestDb.row(conn, "SELECT CLAIMED_BY, ACTIVITY_STATE FROM WF_WORK_QUEUE WHERE JOB_ID = ?", jobId);
	}

	private WorkflowClaimRequest claimRequest(String type, String userId, String... jobIds) {
		// With exactly one id that id is also set as the job id; otherwise the job id is null and
		// only the list carries the ids. The role is always MAKER.
		WorkflowClaimRequest req = WorkflowFlowTest.claimRequest(jobIds.length == 1 ? jobIds[0] : null, userId, "MAKER");
		req.setClaimType(type);
		req.setJobIdList(new ArrayList(Arrays.asList(jobIds)));
		return req;
	}

	private WorkflowCancelCliamRequest cancelRequest(String type, String userId, String... jobIds) {
		WorkflowCancelCliamRequest req = new WorkflowCancelCliamRequest();
		req.setClaimType(type);
		req.setUserId(userId);
		req.setJobId(jobIds.length == 1 ? jobIds[0] : null);
		req.setJobIdList(new ArrayList(Arrays.asList(jobIds)));
		return req;
	}

	private HashMap criteria(String customer) {
		HashMap map = new HashMap();
		map.put("PTID", "P1");
		map.put("USERID", "u1");
		map.put("USER_ROLE", "MAKER");
		map.put("CUSTOMER_NAME", customer);
		return map;
	}

	@Test
	public void singleClaimShowsInTheQueueUntilCancelled() throws Exception {
		assertEquals("00", new WorkflowProcess(TestDb.open(db)).cliam(claimRequest("S_JOB", "u1", "JA")).getResultCode());
		assertEquals("u1,3", claim("JA"));
		assertNotNull(TestDb.row(conn, "SELECT CLAIMED_DATE FROM WF_WORK_QUEUE WHERE JOB_ID = 'JA'"));
		// A second user claiming the same job gets "62" along with its message text.
		WorkflowResponse resp = new WorkflowProcess(TestDb.open(db)).cliam(claimRequest("S_JOB", "u3", "JA"));
		assertEquals("62,Job is claimed by another user", resp.getResultCode() + "," + resp.getResultDesc());
		assertEquals("00", new WorkflowProcess(TestDb.open(db)).cancelCliam(cancelRequest("S_JOB", "u1", "JA")).getResultCode());
		assertEquals("null,2", claim("JA"));
	}

	@Test
	public void severalClaimsStopAtTheFirstFailure() throws Exception {
		// JB is claimed by u9 first, so the M_JOB claim of JA, JB and JC fails at JB. JA stays
		// claimed by u1 and JC is never reached.
		wp.cliamJob(WorkflowFlowTest.claimRequest("JB", "u9", "MAKER"), conn);
		WorkflowResponse resp = new WorkflowProcess(TestDb.open(db)).cliam(claimRequest("M_JOB", "u1", "JA", "JB", "JC"));
		assertEquals("62", resp.getResultCode());
		assertEquals("u1,3", claim("JA"));
		assertEquals("u9,3", claim("JB"));
		assertEquals("null,2", claim("JC"));
		// The cancel answers "00" and frees JB as well, even though u9 had claimed it.
		assertEquals("00", new WorkflowProcess(TestDb.open(db)).cancelCliam(cancelRequest("M_JOB", "u1", "JA", "JB")).getResultCode());
		assertEquals("null,2", claim("JA"));
		assertEquals("null,2", claim("JB"));
	}

	@Test
	public void criteriaClaimTheMatchingJob() throws Exception {
		// With no job ids, the list is empty and the job id and user id are null; the criteria map
		// supplies USERID instead.
		WorkflowClaimRequest req = claimRequest("C_JOB", null);
		req.setWfParameterHm(criteria("Bob"));
		WorkflowResponse resp = new WorkflowProcess(TestDb.open(db)).cliam(req);
		assertEquals("00,JB", resp.getResultCode() + "," + resp.getJobId());
		assertEquals("u1,3", claim("JB"));
		assertEquals("null,2", claim("JA"));
		req.setWfParameterHm(criteria("Zoe"));
		assertEquals("61", new WorkflowProcess(TestDb.open(db)).cliam(req).getResultCode());
		WorkflowCancelCliamRequest cancel = cancelRequest("C_JOB", "u1");
		cancel.setWfParameterHm(criteria("Bob"));
		assertEquals("00", new WorkflowProcess(TestDb.open(db)).cancelCliam(cancel).getResultCode());
		assertEquals("null,2", claim("JB"));
		// The same cancel run again gives "61", because JB is no longer claimed.
		assertEquals("61", new WorkflowProcess(TestDb.open(db)).cancelCliam(cancel).getResultCode());
		// An empty criteria map for a claim and a null map for a cancel both give "65".
		req.setWfParameterHm(new HashMap());
		assertEquals("65", new WorkflowProcess(TestDb.open(db)).cliam(req).getResultCode());
		cancel.setWfParameterHm(null);
		assertEquals("65", new WorkflowProcess(TestDb.open(db)).cancelCliam(cancel).getResultCode());
	}

	@Test
	public void claimFlowGivesTheClaimDetails() throws Exception {
		// The role is left null here; the claim still succeeds.
		WorkflowResponse resp = wp.cliamFlow(WorkflowFlowTest.claimRequest("JA", "u5", null), conn);
		assertEquals("00,A10,u5,u5,LOAN", resp.getResultCode() + "," + resp.getAtid() + "," + resp.getOwner() + ","
				+ resp.getClaimBy() + "," + resp.getBusClassID());
		assertNotNull(resp.getClaimDate());
		assertEquals("69", wp.cliamFlow(WorkflowFlowTest.claimRequest("JA", "", null), conn).getResultCode());
	}

	@Test
	public void workQueueClaimIsForUsersOfTheActivitysToDoList() throws Exception {
		// u2 is not on the to-do list of JA's activity, so the work-queue claim is refused with
		// "63".
		assertEquals("63", wp.ClaimFlowWorkQueue(WorkflowFlowTest.claimRequest("JA", "u2", null), conn).getResultCode());
		WorkflowResponse resp = wp.ClaimFlowWorkQueue(WorkflowFlowTest.claimRequest("JA", "u1", null), conn);
		assertEquals("00,G1,L1", resp.getResultCode() + "," + resp.getGroupID() + "," + resp.getLevelID());
		assertEquals("u1,3", claim("JA"));
		assertEquals("1", TestDb.row(conn, "SELECT QUEUE_USED FROM USER_WORK_QUEUE WHERE USER_NAME = 'u1'"));
	}

	@Test
	public void cancelOnTheCallersConnection() throws Exception {
		wp.cliamJob(WorkflowFlowTest.claimRequest("JA", "u1", "MAKER"), conn);
		wp.cliamJob(WorkflowFlowTest.claimRequest("JB", "u1", "MAKER"), conn);
		WorkflowCancelCliamRequest cancel = cancelRequest("S_JOB", "u1", "JA");
		cancel.setPtid("P1");
		WorkflowResponse resp = wp.cancelCliamJob(cancel, conn);
		assertEquals("00,A10", resp.getResultCode() + "," + resp.getAtid());
		assertEquals("null,2", claim("JA"));
		// An unknown job id gives "61" instead of an exception.
		cancel.setJobId("J9");
		assertEquals("61", wp.cancelCliamJob(cancel, conn).getResultCode());
		resp = wp.cancelCliamByUserId("u1", conn);
		assertEquals("00,JB", resp.getResultCode() + "," + resp.getJobId());
		assertEquals("null,2", claim("JB"));
		// u1 holds no claimed job after the previous cancel, so this call gives "61".
		assertEquals("61", wp.cancelCliamByUserId("u1", conn).getResultCode());
		// An empty user id is not answered with a code; the call throws WorkflowProcessException.
		try {
			wp.cancelCliamByUserId("", conn);
			fail("no exception");
		} catch (WorkflowProcessException e) {
			assertEquals("Parameter for cancel claim job invalid", e.getMessage());
		}
	}
}
