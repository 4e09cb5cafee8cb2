/*
 * Exercises the workflow DAO's query methods against a test database that each test opens afresh,
 * after jobs JA and JB have been started with SUBMIT by u1. Some tests then change state through
 * WorkflowProcess, the DAO itself or direct SQL before querying. Most results are joined into one
 * string so that a single assertion checks several values at once. The connection opened before
 * each test is closed after it.
 */
package com.melvonex.bpm.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvonex.bpm.TestDb;
import com.melvonex.bpm.api.process.WorkflowProcess;
import com.melvonex.bpm.model.base.WfActivityLinkM;
import com.melvonex.bpm.model.base.WfHistoryM;
import com.melvonex.bpm.model.request.WorkflowClaimRequest;
import com.melvonex.bpm.model.request.WorkflowSearchJobRequest;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The DAO's public queries, as a caller of WorkflowDAOFactory uses them.
 */
public class WorkflowDAOQueryTest {

	private Connection conn;
	/**
	 * The factory's DAO is cast to the implementation class, so a different return type would fail
	 * when the test instance is constructed.
	 */
	private WorkflowDAOImpl dao = (WorkflowDAOImpl) WorkflowDAOFactory.getWorkflowDAO();

	@Before
	public void open() throws Exception {
		// Both jobs below are started on this connection, so every test begins with JA and JB
		// present.
		conn = TestDb.open(TestDb.create());
		new WorkflowProcess().startFlow(TestDb.request("JA", "SUBMIT", "u1"), conn);
		new WorkflowProcess().startFlow(TestDb.request("JB", "SUBMIT", "u1"), conn);
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	/**
	 * Flattens links into space-separated "from-action-to" tokens, keeping the order the DAO
	 * returned; for example, one link A00, SUBMIT, A10 gives "A00-SUBMIT-A10", and an empty vector
	 * gives "".
	 */
	private String links(Vector links) {
		String text = "";
		for (Object link : links) {
			WfActivityLinkM l = (WfActivityLinkM) link;
			text += l.getFromAtid() + "-" + l.getAction() + "-" + l.getToAtid() + " ";
		}
		// The trim drops the space left after the last token.
		return text.trim();
	}

	/**
	 * A null job id is what the pull tests pass to ask for any ready job.
	 */
	private WorkflowSearchJobRequest searchRequest(String jobId, String userId, String role) {
		WorkflowSearchJobRequest req = new WorkflowSearchJobRequest();
		req.setJobId(jobId);
		req.setUserId(userId);
		req.setUserRole(role);
		return req;
	}

	@Test
	public void actionsAndHistoryOfAJob() throws Exception {
		// After SUBMIT, JA sits at A10, which offers BLOCK and SEND.
		assertEquals("A10-BLOCK-A10B A10-SEND-A20", links(dao.getNextAction("JA", conn)));
		assertEquals("A00-SUBMIT-A10", links(dao.getStartAction("P1", conn)));
		// SEND completes JA's current step, so its history gains a second entry.
		new WorkflowProcess().completeJob(TestDb.request("JA", "SEND", "u1"), conn);
		Vector history = dao.getWfHistory("JA", conn);
		WfHistoryM last = (WfHistoryM) history.get(1);
		// Expects two entries: the second is Approve with seq 2, and the first is Input, in state
		// 5, completed by u1.
		assertEquals("2,Approve,2,Input,5,u1", history.size() + "," + last.getActivityName() + "," + last.getSeq() + ","
				+ ((WfHistoryM) history.get(0)).getActivityName() + "," + ((WfHistoryM) history.get(0)).getActivityState() + ","
				+ ((WfHistoryM) history.get(0)).getCompleteBy());
	}

	@Test
	public void searchFieldsAreCachedByTheDao() throws Exception {
		HashMap fields = dao.getSearchFieldInCache("P1", conn);
		assertEquals("CUSTOMER_NAME,AMOUNT", fields.get("FIELD_01") + "," + fields.get("FIELD_02"));
		// Removing the AMT attribute directly shows which reads go past the cache.
		conn.createStatement().execute("DELETE FROM WF_PROCESS_ATTR WHERE ATTR_ID = 'AMT'");
		// The cached map for P1 still holds both fields, while the reads below see only the
		// remaining one.
		assertEquals(2, dao.getSearchFieldInCache("P1", conn).size());
		assertEquals(1, dao.getSearchField("P1", conn).size());
		assertEquals("[CUSTOMER_NAME]", dao.getWqAttributeByPtid("P1", conn).toString());
	}

	@Test
	public void workQueueAttributesKeepTheLatestSet() throws Exception {
		HashMap attrs = new HashMap();
		attrs.put("CUSTOMER_NAME", "Alice");
		// Each new attribute set takes the current max seq plus one; the first insert reports 1.
		assertEquals(1, dao.insertWorkQueueAttr("JA", dao.getWorkQueueAttrMaxSeq("JA", conn) + 1, attrs, true, "u1", conn));
		attrs.put("CUSTOMER_NAME", "Ann");
		// The earlier set is flagged before the new one is written, so only the latest set counts.
		assertEquals(1, dao.updateLastUpdFlWorkQueueAttr_N("JA", conn));
		dao.insertWorkQueueAttr("JA", dao.getWorkQueueAttrMaxSeq("JA", conn) + 1, attrs, true, "u1", conn);
		assertEquals(2, dao.getWorkQueueAttrMaxSeq("JA", conn));
		// Only the latest set, holding Ann, is returned.
		assertEquals("{CUSTOMER_NAME=Ann}", dao.getWorkQueueAttr("JA", conn, null).toString());
	}

	@Test
	public void stateOfAJobBeforeAndAfterItsClaim() throws Exception {
		assertTrue(dao.GetJobIsReadyState("JA", conn));
		assertFalse(dao.getJobIsHaveOwner("JA", conn));
		WorkflowClaimRequest claim = new WorkflowClaimRequest();
		claim.setJobId("JA");
		claim.setUserId("u1");
		// After u1 claims JA, it is no longer ready and has an owner.
		dao.cliamFlow(claim, conn);
		assertFalse(dao.GetJobIsReadyState("JA", conn));
		assertTrue(dao.getJobIsHaveOwner("JA", conn));
		// The message ends with a timestamp of two-digit day and month, a four-digit year and
		// two-digit time parts.
		assertTrue(dao.getClaimedUser("JA", conn).matches("This job is claimed by u1 from \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		// An unknown job gives null, not a message.
		assertNull(dao.getClaimedUser("JX", conn));
	}

	@Test
	public void recordsJobsAndListsExist() throws Exception {
		assertTrue(dao.isActiveJobid("JA", conn));
		assertFalse(dao.isActiveJobid("JX", conn));
		// The application record id here is "APP-" followed by the job id.
		assertTrue(dao.ValidateAppRecID("APP-JA", conn));
		assertFalse(dao.ValidateAppRecID("APP-JX", conn));
		assertTrue(dao.ValidateExistJobWorkQueue("JA", "P1", conn));
		assertFalse(dao.ValidateExistJobWorkQueue("JA", "P2", conn));
		assertTrue(dao.ValidateExistWorkflow("JA", conn));
		assertFalse(dao.ValidateExistWorkflow("JX", conn));
		assertEquals("Input", dao.GetToDoListName("TD1", conn));
		// An unknown to-do list yields an empty string rather than null.
		assertEquals("", dao.GetToDoListName("TDX", conn));
	}

	@Test
	public void pullAndSearchASingleJob() throws Exception {
		// Pulling with no job id hands u1 the ready job JA and records u1 as its owner.
		assertEquals("JA", dao.pullJobFromIQ(searchRequest(null, "u1", "MAKER"), conn).getJobId());
		assertEquals("u1", TestDb.row(conn, "SELECT OWNER FROM WF_WORK_QUEUE WHERE JOB_ID = 'JA'"));
		// A comma-separated role list still matches, and u3 receives JB.
		assertEquals("JB", dao.pullJobFromIQ(searchRequest(null, "u3", "CHECKER,MAKER"), conn).getJobId());
		// With both jobs taken, the pull returns a result whose job id is null.
		assertNull(dao.pullJobFromIQ(searchRequest(null, "u1", "MAKER"), conn).getJobId());
		assertEquals("JA", dao.searchJob(searchRequest("JA", "u1", "MAKER"), conn).getJobId());
		// JA is owned by u1 after the pull, so u3 finds nothing.
		assertNull(dao.searchJob(searchRequest("JA", "u3", "MAKER"), conn).getJobId());
		assertNull(dao.searchJob(searchRequest("JA", "u1", "CHECKER"), conn).getJobId());
	}
}
