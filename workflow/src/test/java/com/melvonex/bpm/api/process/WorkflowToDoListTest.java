/*
 * Checks the to-do list side of WorkflowProcess: paged XML listings, a user's work-queue box and
 * its on-job flag, and pulling jobs. It also covers counts of jobs done today, priority, a job's
 * work-queue data and application info. Setup starts JA, JB and JC in P1, with JA owned by u7 and
 * the others unowned. data builds the WorkflowDataM these calls take, and WorkflowStatusTest uses
 * it as well.
 */
package com.melvonex.bpm.api.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvonex.bpm.TestDb;
import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.model.response.WorkflowResponse;
import com.melvonex.bpm.model.todolist.UserWorkQueueDataM;
import com.melvonex.bpm.model.todolist.WfJobDataM;
import com.melvonex.bpm.model.todolist.WfValueListM;
import com.syvobex.bpm.ulo.model.WorkflowDataM;

import java.sql.Connection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * To-do lists and user work queues, pulling jobs, priority, work-queue data and application info.
 */
public class WorkflowToDoListTest {

	private Connection conn;
	private WorkflowProcess wp = new WorkflowProcess();

	@Before
	public void open() throws Exception {
		conn = TestDb.open(TestDb.create());
		for (String jobId : new String[] { "JA", "JB", "JC" }) {
			WorkflowRequest req = TestDb.request(jobId, "SUBMIT", "u1");
			req.setOwner("JA".equals(jobId) ? "u7" : null);
			wp.startFlow(req, conn);
		}
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	/**
	 * A null argument leaves that field null.
	 */
	static WorkflowDataM data(String jobId, String tdId, String userId, String role) {
		WorkflowDataM data = new WorkflowDataM();
		data.setJobID(jobId);
		data.setTdID(tdId);
		data.setUserID(userId);
		data.setUserRole(role);
		return data;
	}

	/**
	 * Splits the XML on job elements and takes exactly two characters after each jobID attribute,
	 * which fits the ids JA, JB and JC.
	 */
	private String jobIds(String xml) {
		String ids = "";
		for (String part : xml.split("<JOB ")) {
			if (part.contains("jobID=\"")) {
				ids += part.substring(part.indexOf("jobID=\"") + 7, part.indexOf("jobID=\"") + 9) + " ";
			}
		}
		return ids.trim();
	}

	@Test
	public void toDoListComesInPagesAsXml() throws Exception {
		// Raising JC to priority 9 puts it first. With two per page, page 1 holds JC and JA, the
		// summary shows 3 jobs on 2 pages, and page 2 holds JB.
		wp.setPriorityWorkQueue("JC", 9, "u1", conn);
		WfValueListM list = new WfValueListM();
		list.setTdId("TD1");
		list.setUsername("u1");
		list.setRole("MAKER");
		list.setItemPerPage(2);
		String xml = wp.SearchworkQueue(list, conn);
		assertEquals("JC JA", jobIds(xml));
		assertTrue(xml, xml.contains("<SUMMARY itemPerPage=\"2\" nextpage=\"true\" pageNo=\"1\" totalJob=\"3\" totalPage=\"2\"/>"));
		assertTrue(xml, xml.contains("appRecordID=\"APP-JC\"") && xml.contains("busClass=\"LOAN\"") && xml.contains("priority=\"9\""));
		list.setAtPage(2);
		assertEquals("JB", jobIds(wp.SearchworkQueue(list, conn)));

		// With queue type IQ, u7 sees JA, the job it owns.
		WfValueListM iq = new WfValueListM();
		iq.setTdId("TD1");
		iq.setUsername("u7");
		iq.setQueueType("IQ");
		iq.setItemPerPage(10);
		assertEquals("JA", jobIds(wp.SearchworkQueue(iq, conn)));
	}

	@Test
	public void workQueueBoxAndOnJobFlag() throws Exception {
		// u1's box in TD1 has a maximum of 2, none used, and on-job flag Y. In TD2 u1 has no box,
		// so the response holds null.
		UserWorkQueueDataM box = wp.WorkQueueBox("TD1", "u1", conn).getUserWorkQueueM();
		assertEquals("u1,TD1,2,0,G1,L1,Y", box.getUserName() + "," + box.getAtID() + "," + box.getMaxQueue() + ","
				+ box.getQueueUsed() + "," + box.getGroupID() + "," + box.getLevelID() + "," + box.getJobOnFlag());
		assertNull(wp.WorkQueueBox("TD2", "u1", conn).getUserWorkQueueM());
		assertEquals("N", wp.SetToDoListOnJob("TD1", "u1", "N", conn).getUserWorkQueueM().getJobOnFlag());
		try {
			// An empty flag is rejected with the message Parameter is null.
			wp.SetToDoListOnJob("TD1", "u1", "", conn);
			fail("no exception");
		} catch (WorkflowProcessException e) {
			assertEquals("Parameter is null", e.getMessage());
		}
	}

	@Test
	public void pullTakesJobsUpToTheUsersRoom() throws Exception {
		// Asking for 5 pulls 2, u1's maximum in TD1, and both the owned-job count and QUEUE_USED
		// read 2. A count of 0 is invalid, and a user outside the to-do list is rejected with a
		// message naming the user and the list.
		assertEquals("00", wp.PullJob("TD1", "u1", 5, conn).getResultCode());
		assertEquals("2", TestDb.row(conn, "SELECT COUNT(*) FROM WF_WORK_QUEUE WHERE OWNER = 'u1'"));
		assertEquals("2", TestDb.row(conn, "SELECT QUEUE_USED FROM USER_WORK_QUEUE WHERE USER_NAME = 'u1'"));
		try {
			wp.PullJob("TD1", "u1", 0, conn);
			fail("no exception");
		} catch (WorkflowProcessException e) {
			assertEquals("Parameter for pull job invalid", e.getMessage());
		}
		try {
			wp.PullJob("TD1", "u2", 1, conn);
			fail("no exception");
		} catch (WorkflowProcessException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("u2 is not in to-do list TD1"));
		}
	}

	@Test
	public void jobsDoneTodayAreCounted() throws Exception {
		wp.completeJob(TestDb.request("JA", "SEND", "u1"), conn);
		wp.completeJob(TestDb.request("JB", "SEND", "u1"), conn);
		// Counts the jobs u1 completed today in TD1 as MAKER; another to-do list or another user
		// counts 0.
		assertEquals(2, wp.GetTotalJobDoneCurrentDate(data(null, "TD1", "u1", "MAKER"), conn).getTotolJobDone());
		assertEquals(0, wp.GetTotalJobDoneCurrentDate(data(null, "TD2", "u1", null), conn).getTotolJobDone());
		assertEquals(0, wp.GetTotalJobDoneCurrentDate(data(null, "TD1", "u2", null), conn).getTotolJobDone());
	}

	@Test
	public void priorityIsSetOnTheJob() throws Exception {
		// Priority is written to the instance together with who set it, and to the work queue.
		assertEquals("00", wp.setPriorityWorkQueue("JB", 5, "u1", conn).getResultCode());
		assertEquals("5,u1", TestDb.row(conn, "SELECT PRIORITY, UPDATE_BY FROM WF_INSTANT WHERE JOB_ID = 'JB'"));
		assertEquals("5", TestDb.row(conn, "SELECT PRIORITY FROM WF_WORK_QUEUE WHERE JOB_ID = 'JB'"));
		try {
			wp.setPriorityWorkQueue(null, 5, "u1", conn);
			fail("no exception");
		} catch (WorkflowProcessException e) {
			assertEquals("Job_id parameter is null", e.getMessage());
		}
	}

	@Test
	public void workQueueDataOfAJob() throws Exception {
		// An unknown job gives a response with no job data, and a null connection throws the
		// message Connection is null.
		WfJobDataM job = wp.getWorkQueueDataM(data("JA", null, null, null), conn).getWfJobM();
		assertEquals("A10,u7,R01,IQ,0,2,P1", job.getAtID() + "," + job.getOwner() + "," + job.getRoleID() + ","
				+ job.getActivityType() + "," + job.getPriority() + "," + job.getActivityState() + "," + job.getPtID());
		assertNull(wp.getWorkQueueDataM(data("JX", null, null, null), conn).getWfJobM());
		try {
			wp.getWorkQueueDataM(data("JA", null, null, null), null);
			fail("no exception");
		} catch (WorkflowProcessException e) {
			assertEquals("Connection is null", e.getMessage());
		}
	}

	@Test
	public void appInfoIsKeptOnTheInstanceAndItsParameters() throws Exception {
		WorkflowDataM data = data("JA", null, null, null);
		data.setAppInfo("call back");
		// App info is written to both WF_INSTANT and WF_INSTANT_PARAM, and an unknown job throws.
		WorkflowResponse resp = wp.SetAppInfo(data, conn);
		assertEquals("00", resp.getResultCode());
		assertEquals("call back", TestDb.row(conn, "SELECT APP_INFO FROM WF_INSTANT WHERE JOB_ID = 'JA'"));
		assertEquals("call back", TestDb.row(conn, "SELECT APP_INFO FROM WF_INSTANT_PARAM WHERE JOB_ID = 'JA'"));
		data.setJobID("JX");
		try {
			wp.SetAppInfo(data, conn);
			fail("no exception");
		} catch (WorkflowProcessException e) {
			assertEquals("No job exist in workflow", e.getMessage());
		}
	}
}
