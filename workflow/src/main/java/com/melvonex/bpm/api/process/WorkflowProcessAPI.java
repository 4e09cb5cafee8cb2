/*
 * Declares the workflow calls that run on a Connection the caller passes in. The calls cover
 * starting main, parallel and re-opened flows, completing and reassigning jobs, claiming and
 * cancelling claims, creating and finding job ids, searching and paging the work queue, and
 * authorization checks. Most calls report their outcome as a result code in a WorkflowResponse. In
 * WorkflowClaimTest, for example, "61" means no job matched, while an empty user id passed to
 * cancelCliamByUserId raises WorkflowProcessException instead of returning a code.
 */
package com.melvonex.bpm.api.process;

import com.melvonex.bpm.model.request.WorkflowCancelCliamRequest;
import com.melvonex.bpm.model.request.WorkflowClaimRequest;
import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.model.response.WorkflowResponse;
import com.melvonex.bpm.model.todolist.WfValueListM;
import com.syvobex.bpm.ulo.model.WorkflowDataM;

import java.sql.Connection;
import java.sql.Timestamp;

/**
 * The workflow calls that work on a connection the caller supplies; WorkflowProcess implements
 * them and never closes that connection.
 */
public interface WorkflowProcessAPI {

	/**
	 * In the tests, a job started through this call waits in WF_WORK_QUEUE unclaimed, with
	 * ACTIVITY_STATE 2.
	 */
	WorkflowResponse startFlow(WorkflowRequest startWfReq, Connection conn) throws WorkflowProcessException;

	WorkflowResponse completeJob(WorkflowRequest wfReq, Connection conn) throws WorkflowProcessException;

	/**
	 * In WorkflowClaimTest this releases the user's claimed job and returns its id in the
	 * response. It answers "61" once the user holds no claimed job, and throws "Parameter for
	 * cancel claim job invalid" for an empty user id.
	 */
	WorkflowResponse cancelCliamByUserId(String userId, Connection conn) throws WorkflowProcessException;

	/**
	 * In the tests a cancel with the ptid set answers "00" with the job's activity id, and the
	 * job's CLAIMED_BY is cleared and its ACTIVITY_STATE goes back to 2. An unknown job id gives
	 * "61".
	 */
	WorkflowResponse cancelCliamJob(WorkflowCancelCliamRequest cancelClaimReq, Connection conn) throws WorkflowProcessException;

	WorkflowResponse cliamJob(WorkflowClaimRequest claimReq, Connection conn) throws WorkflowProcessException;

	boolean ValidateExistMainWorkflow(String appRecID, Connection conn) throws WorkflowProcessException;

	WorkflowResponse reOpenFlow(WorkflowRequest startWfReq, Connection conn) throws WorkflowProcessException;

	WorkflowResponse reAssignJob(WorkflowRequest wfReq, String ReassingJobType, Connection conn) throws WorkflowProcessException;

	WorkflowResponse startParallelFlow(WorkflowRequest startWfReq, Connection conn) throws WorkflowProcessException;

	String CreateJobid(String ptid, Connection conn) throws WorkflowProcessException;

	WorkflowResponse GetJobidWithRole(String appRecordId, String role, Connection conn) throws WorkflowProcessException;

	String CreateParallelJobid(String jobid, String ptid, Connection conn) throws WorkflowProcessException;

	String SearchworkQueue(WfValueListM wfValueListM, Connection conn) throws WorkflowProcessException;

	WorkflowResponse setPriorityWorkQueue(String jobId, int priority, String userId, Connection conn) throws WorkflowProcessException;

	String FindJobidWithAppRecId(String appRecordId, Connection conn) throws WorkflowProcessException;

	WorkflowResponse WorkQueueBox(String tdID, String userID, Connection conn) throws WorkflowProcessException;

	WorkflowResponse SetToDoListOnJob(String tdID, String userID, String status, Connection conn) throws WorkflowProcessException;

	WorkflowResponse PullJob(String todoListId, String userID, int totalJob, Connection conn) throws WorkflowProcessException;

	WorkflowResponse getWorkQueueDataM(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException;

	WorkflowResponse SetAppInfo(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException;

	WorkflowResponse findJobid(String appRecordId, Connection conn) throws WorkflowProcessException;

	/**
	 * In the tests this answers with the claim details: activity id, owner, claimer, business
	 * class and claim date. An empty user id gives "69".
	 */
	WorkflowResponse cliamFlow(WorkflowClaimRequest claimReq, Connection conn) throws WorkflowProcessException;

	String GetProcessTemplate(String busClass, Connection conn) throws WorkflowProcessException;

	String GetParallelProcessTemplate(String fromAtId, String fromPtId, String action, Connection conn) throws WorkflowProcessException;

	WorkflowResponse GetTotalJobDoneCurrentDate(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException;

	WorkflowResponse GetOfficialAction(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException;

	boolean isCreditLimitAuthorize(String userId, String tdID, double finalCreditLine, String jobType, Connection conn) throws WorkflowProcessException;

	boolean isOverrideAuthorize(String userId, String tdID, String ruleIds, Connection conn) throws WorkflowProcessException;

	Timestamp getStartQueueInRole(String role, String jobID, Connection conn) throws WorkflowProcessException;

	void ChangeStatusWorkflow(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException;

	WorkflowResponse forceChangeProcessState(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException;

	/**
	 * In the tests a user who is not on the to-do list of the job's activity gets "63". A user who
	 * is on it gets the claim plus group and level ids, and that user's QUEUE_USED in
	 * USER_WORK_QUEUE reads 1 after one claim.
	 */
	WorkflowResponse ClaimFlowWorkQueue(WorkflowClaimRequest claimReq, Connection conn) throws WorkflowProcessException;

	String GetLastBlockOwner(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException;
}
