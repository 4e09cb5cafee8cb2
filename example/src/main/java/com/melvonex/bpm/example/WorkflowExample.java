package com.melvonex.bpm.example;

import com.melvonex.bpm.api.process.WorkflowProcess;
import com.melvonex.bpm.dao.WorkflowDAOFactory;
import com.melvonex.bpm.model.base.WfHistoryM;
import com.melvonex.bpm.model.base.WfWorkQueueM;
import com.melvonex.bpm.model.request.SearchWqRequest;
import com.melvonex.bpm.model.request.WorkflowClaimRequest;
import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.model.response.SearchWqResponse;
import com.melvonex.bpm.model.response.WorkflowResponse;
import com.melvonex.bpm.stubs.OracleStandIn;

import java.sql.Connection;
import java.util.HashMap;

/**
 * One loan application through the process template LOAN (example-template.sql): a clerk checks
 * the documents, a manager approves. It runs on the Oracle stand-in, an in-memory database.
 *
 * Calls that take a connection leave it open and uncommitted: the caller commits. The calls made
 * with new WorkflowProcess(connection) close that connection when they end.
 */
public class WorkflowExample {

	public static void main(String[] args) throws Exception {
		Connection conn = OracleStandIn.connect("example");
		// The JDBC default auto-commit is still on here, so the template loaded by this script is
		// committed before the explicit transaction below begins.
		conn.createStatement().execute("RUNSCRIPT FROM 'classpath:/example-template.sql'");
		// From here on, every change stays pending until conn.commit().
		conn.setAutoCommit(false);
		WorkflowProcess workflow = new WorkflowProcess();

		// start: the request is the job's first step, the job then waits at the first activity
		String jobId = workflow.CreateJobid("LOAN", conn);
		WorkflowRequest step = request(jobId, "SUBMIT", "anna");
		step.setField01("Alice Smith");
		WorkflowResponse resp = workflow.startFlow(step, conn);
		print("start " + jobId, resp, resp.getFromAtid() + " -> " + resp.getToAtid());

		// claim: the clerk takes the job; her role name must be the role of the job's activity
		resp = workflow.cliamJob(claim(jobId, "anna", "CLERK"), conn);
		print("claim by anna", resp, "at " + resp.getAtid());
		// This commit has to come before the search. The search reads through a second connection,
		// and that connection sees the job and the claim only once they are committed.
		conn.commit();

		// search the work queue by the customer's name, a search field of the process
		HashMap parameters = new HashMap();
		parameters.put("PTID", "LOAN");
		parameters.put("CUSTOMER_NAME", "Alice Smith");
		SearchWqRequest search = new SearchWqRequest();
		search.setWfParameterHm(parameters);
		// The search gets a fresh connection because this form of WorkflowProcess closes its
		// connection when the call ends. Passing conn here would close the connection the
		// remaining steps still use.
		SearchWqResponse found = new WorkflowProcess(OracleStandIn.connect("example")).searchWorkQueue(search);
		for (Object item : found.getWfWorkQueueList()) {
			WfWorkQueueM job = (WfWorkQueueM) item;
			System.out.printf("%-22s %s %-22s %s at %s (%s), claimed by %s%n", "search work queue", found.getResultCode(),
					found.getResultDesc(), job.getJobId(), job.getAtid(), job.getActivityName(), job.getClaimBy());
		}

		// complete: the action picks the link to the next activity
		resp = workflow.completeJob(request(jobId, "VERIFY", "anna"), conn);
		print("complete VERIFY", resp, resp.getFromAtid() + " -> " + resp.getToAtid());
		// MANAGER has to be the role of the activity that VERIFY led to, or the claim does not
		// match.
		resp = workflow.cliamJob(claim(jobId, "ben", "MANAGER"), conn);
		print("claim by ben", resp, "at " + resp.getAtid());
		resp = workflow.completeJob(request(jobId, "APPROVE", "ben"), conn);
		print("complete APPROVE", resp, resp.getFromAtid() + " -> " + resp.getToAtid() + " (end)");
		// This commits both completions and the second claim in one go.
		conn.commit();

		System.out.println("history of " + jobId + ":");
		// The history is read on the same connection, after the commit.
		for (Object item : WorkflowDAOFactory.getWorkflowDAO().getWfHistory(jobId, conn)) {
			WfHistoryM row = (WfHistoryM) item;
			System.out.printf("  %d %-4s %-22s action %-8s state %s, completed by %s%n", row.getSeq(), row.getAtid(),
					row.getActivityName(), row.getAction(), row.getActivityState(), row.getCompleteBy());
		}
		conn.close();
	}

	/**
	 * Every step of this run shares the application record LOAN-0001 and the template LOAN.
	 */
	private static WorkflowRequest request(String jobId, String action, String userId) {
		WorkflowRequest req = new WorkflowRequest();
		req.setAppRecordID("LOAN-0001");
		req.setJobId(jobId);
		req.setPtid("LOAN");
		req.setAction(action);
		req.setUserId(userId);
		return req;
	}

	private static WorkflowClaimRequest claim(String jobId, String userId, String role) {
		WorkflowClaimRequest req = new WorkflowClaimRequest();
		req.setJobId(jobId);
		req.setUserId(userId);
		req.setRoleId(role);
		req.setPtid("LOAN");
		return req;
	}

	private static void print(String step, WorkflowResponse resp, String activities) {
		System.out.printf("%-22s %s %-22s %s%n", step, resp.getResultCode(), resp.getResultDesc(), activities);
	}
}
