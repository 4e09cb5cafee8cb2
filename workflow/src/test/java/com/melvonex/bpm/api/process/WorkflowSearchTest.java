/*
 * Seeds three P1 jobs, then checks searches that take a parameter map. searchWorkQueue covers
 * queued jobs, and searchWorkflowInstant covers instances including ended ones. Also checked are
 * direct instance lookup, template groups and attributes, and templates found by business class or
 * parallel action. Each search runs on a new WorkflowProcess opened on the same database, while
 * setup and direct calls use the per-test connection.
 */
package com.melvonex.bpm.api.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvonex.bpm.TestDb;
import com.melvonex.bpm.dao.WorkflowDAOFactory;
import com.melvonex.bpm.model.base.WfProcessAttributeM;
import com.melvonex.bpm.model.base.WfProcessMappingM;
import com.melvonex.bpm.model.base.WfWorkQueueM;
import com.melvonex.bpm.model.request.ProcessTemplateRequest;
import com.melvonex.bpm.model.request.SearchWqRequest;
import com.melvonex.bpm.model.request.TemplateAttributeRequest;
import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.model.response.SearchWqResponse;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Work-queue and instance searches by parameter map, and the process template lookups.
 */
public class WorkflowSearchTest {

	private String db;
	private Connection conn;
	private WorkflowProcess wp = new WorkflowProcess();

	@Before
	public void open() throws Exception {
		db = TestDb.create();
		conn = TestDb.open(db);
		// Each row holds job id, customer name, amount and owner; the name and amount later appear
		// as CUSTOMER_NAME and AMOUNT. JC is then completed through to the end, so three instances
		// exist but only JA and JB remain queued at A10.
		String[][] jobs = { { "JA", "Alice", "100", "u7" }, { "JB", "Bob", "200", null }, { "JC", "Bob", "300", null } };
		for (String[] job : jobs) {
			WorkflowRequest req = TestDb.request(job[0], "SUBMIT", "u1");
			req.setField01(job[1]);
			req.setField02(job[2]);
			req.setOwner(job[3]);
			wp.startFlow(req, conn);
		}
		wp.completeJob(TestDb.request("JC", "SEND", "u1"), conn);
		wp.completeJob(TestDb.request("JC", "APPROVE", "u2"), conn);
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	/**
	 * Pairs keysAndValues into the map, so the count must be even; an odd count fails on the last
	 * key's missing value. It fails the test unless the code is 00 and returns a list of
	 * WfWorkQueueM items.
	 */
	private ArrayList search(boolean instances, String... keysAndValues) throws Exception {
		HashMap map = new HashMap();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		SearchWqRequest req = new SearchWqRequest();
		req.setWfParameterHm(map);
		WorkflowProcess process = new WorkflowProcess(TestDb.open(db));
		SearchWqResponse resp = instances ? process.searchWorkflowInstant(req) : process.searchWorkQueue(req);
		assertEquals("00", resp.getResultCode());
		return resp.getWfWorkQueueList();
	}

	/**
	 * Appends each item's active flag to its id, for example JBtrue JCfalse, so order and activity
	 * are checked in one string.
	 */
	private String jobIds(ArrayList list) {
		String ids = "";
		for (Object item : list) {
			ids += ((WfWorkQueueM) item).getJobId() + ((WfWorkQueueM) item).isInstantActiveFlag() + " ";
		}
		return ids.trim();
	}

	@Test
	public void workQueueSearchFiltersByAttributeRoleOwnerAndJob() throws Exception {
		// Attribute keys such as CUSTOMER_NAME filter on the job's field values, and each result
		// carries those values in getWqAttrHm.
		ArrayList found = search(false, "PTID", "P1", "USER_ROLE", "MAKER", "CUSTOMER_NAME", "Bob");
		assertEquals("JBtrue", jobIds(found));
		WfWorkQueueM item = (WfWorkQueueM) found.get(0);
		assertEquals("A10,Input,MAKER,Bob,200", item.getAtid() + "," + item.getActivityName() + "," + item.getUserRole() + ","
				+ item.getWqAttrHm().get("CUSTOMER_NAME") + "," + item.getWqAttrHm().get("AMOUNT"));
		assertEquals("JAtrue", jobIds(search(false, "OWNER", "u7")));
		assertEquals("JBtrue", jobIds(search(false, "JOB_ID", "JB")));
		// No P1 job sits at a CHECKER step, so the list is empty and jobIds returns an empty
		// string.
		assertEquals("", jobIds(search(false, "PTID", "P1", "USER_ROLE", "CHECKER")));
		SearchWqRequest req = new SearchWqRequest();
		req.setWfParameterHm(new HashMap());
		req.getWfParameterHm().put("PTID", "P1");
		// A WorkflowProcess with no connection answers 60 even when the map is valid.
		assertEquals("60", new WorkflowProcess().searchWorkQueue(req).getResultCode());
	}

	@Test
	public void instanceSearchTellsActiveFromEnded() throws Exception {
		// The instance search also returns JC, which has ended, with active flag false, in the
		// order JA, JB, JC.
		assertEquals("JAtrue JBtrue JCfalse", jobIds(search(true, "PTID", "P1")));
		assertEquals("JBtrue JCfalse", jobIds(search(true, "CUSTOMER_NAME", "Bob", "PTID", "P1")));
		assertEquals("JAtrue", jobIds(search(true, "OWNER", "u7", "JOB_ID", "JA")));
	}

	@Test
	public void activeInstanceIsFoundByOwnerAndFields() throws Exception {
		WorkflowRequest req = new WorkflowRequest();
		req.setPtid("P1");
		req.setOwner("u7");
		req.setField01("Alice");
		// Matches an active instance by template, owner and field values. Bob with owner u7
		// matches none, so the result is null.
		assertEquals("JA", WorkflowDAOFactory.getWorkflowDAO().findActiveInstantId(req, conn));
		req.setField01("Bob");
		assertNull(WorkflowDAOFactory.getWorkflowDAO().findActiveInstantId(req, conn));
	}

	@Test
	public void templateGroupsAndAttributes() throws Exception {
		ProcessTemplateRequest req = new ProcessTemplateRequest();
		req.setEntityId("E1");
		// The template comes back as a Vector of groups, each a Vector of WfProcessMappingM. The
		// loop marks each group's end with a bar, so M1M2|M3|M4| means three groups.
		Vector groups = new WorkflowProcess(TestDb.open(db)).getProcessTemplate(req).getProcessTemplate();
		String text = "";
		for (Object group : groups) {
			for (Object mapping : (Vector) group) {
				text += ((WfProcessMappingM) mapping).getMapId();
			}
			text += "|";
		}
		assertEquals("M1M2|M3|M4|", text);
		TemplateAttributeRequest attrReq = new TemplateAttributeRequest();
		attrReq.setPtid("P1");
		Vector attributes = new WorkflowProcess(TestDb.open(db)).getProcessAttributeByPtid(attrReq).getAttributeVector();
		// CUSTOMER_NAME comes first, with display sequence 1, and AMOUNT second. CUSTOMER_NAME is
		// both a work-queue and a search-key attribute, while AMOUNT is not a work-queue
		// attribute.
		WfProcessAttributeM cust = (WfProcessAttributeM) attributes.get(0);
		assertEquals("CUSTOMER_NAME,Customer,1,AMOUNT", cust.getAttrName() + "," + cust.getDisplayCaption() + ","
				+ cust.getDisplaySeq() + "," + ((WfProcessAttributeM) attributes.get(1)).getAttrName());
		assertTrue(cust.isWqFlag() && cust.isSearchKeyFlag());
		assertFalse(((WfProcessAttributeM) attributes.get(1)).isWqFlag());
		// A request with no ptid gives 67.
		assertEquals("67", new WorkflowProcess(TestDb.open(db)).getProcessAttributeByPtid(new TemplateAttributeRequest()).getResultCode());
	}

	@Test
	public void templatesByBusinessClassAndParallelAction() throws Exception {
		// LOAN maps to P1 and CARD to nothing. From A20 in P1, the CHECK action leads to parallel
		// template P2 and APPROVE leads to none.
		assertEquals("P1", wp.GetProcessTemplate("LOAN", conn));
		assertNull(wp.GetProcessTemplate("CARD", conn));
		assertEquals("P2", wp.GetParallelProcessTemplate("A20", "P1", "CHECK", conn));
		assertNull(wp.GetParallelProcessTemplate("A20", "P1", "APPROVE", conn));
	}
}
