/*
 * Holds the parameter checks that an abstract workflow class offers its subclasses, each returning
 * a StandardResponse whose description comes from ResultMessageConstant for the chosen code. Each
 * check tests in a fixed order: the request or map, then the connection, then the required ids.
 * Some checks end with a database lookup through WorkflowDAOFactory's DAO, asking whether the job
 * already exists in the workflow or is waiting in the work queue of its process. The lookup runs
 * only after the cheaper checks pass, so it always gets a connection and the ids it needs.
 */
package com.melvonex.bpm.api.process;

import com.melvonex.bpm.dao.WorkflowDAOFactory;
import com.melvonex.bpm.model.request.WorkflowClaimRequest;
import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.model.response.StandardResponse;
import com.melvonex.bpm.util.BpmTool;
import com.melvonex.bpm.util.ResultCodeConstant;
import com.melvonex.bpm.util.ResultMessageConstant;

import java.sql.Connection;
import java.util.HashMap;

/**
 * Parameter checks run before each workflow call. Every check answers "00" or the first code of
 * ResultCodeConstant that fits; callers read only the code.
 */
public abstract class WorkflowProcessValidate {

	/**
	 * The order decides the code: a null request with a null connection yields
	 * INVALID_PARAMETER_IS_NULL, not CANNOT_GET_DB_CONN.
	 */
	protected StandardResponse validateParamForStartFlow(WorkflowRequest wfReq, Connection conn) throws Exception {
		if (wfReq == null) {
			return response(ResultCodeConstant.RESULT_CODE_INVALID_PARAMETER_IS_NULL);
		}
		if (conn == null) {
			return response(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
		}
		// If any one of the three ids is empty, the request gets a single shared code, so the
		// caller cannot tell which id was missing.
		if (BpmTool.isEmptyString(wfReq.getJobId()) || BpmTool.isEmptyString(wfReq.getPtid())
				|| BpmTool.isEmptyString(wfReq.getAppRecordID())) {
			return response(ResultCodeConstant.RESULT_CODE_INVALID_START_FLOW_PARAMETER);
		}
		// a job id already in the workflow is not started again; a re-opened flow comes with a new one
		if (WorkflowDAOFactory.getWorkflowDAO().ValidateExistWorkflow(wfReq.getJobId(), conn)) {
			return response(ResultCodeConstant.RESULT_CODE_JOB_EXIST_IN_WORKFLOW);
		}
		return response(ResultCodeConstant.RESULT_CODE_SUCCESS);
	}

	/**
	 * The map form keeps exactly the rules of validateParam; no connection or job id is checked
	 * here.
	 */
	protected StandardResponse validateParamForStartFlow(HashMap wfParameterHm) throws Exception {
		return validateParam(wfParameterHm);
	}

	/**
	 * The job id may be missing from the map (the caller finds or creates it); the process template
	 * may not.
	 */
	protected StandardResponse validateParam(HashMap wfParameterHm) throws Exception {
		// A null map and an empty map both yield INVALID_PARAMETER_IS_NULL.
		if (wfParameterHm == null || wfParameterHm.size() == 0) {
			return response(ResultCodeConstant.RESULT_CODE_INVALID_PARAMETER_IS_NULL);
		}
		// PTID must be stored as a String; any other type makes this cast throw
		// ClassCastException, which leaves through the throws clause.
		if (BpmTool.isEmptyString((String) wfParameterHm.get("PTID"))) {
			return response(ResultCodeConstant.RESULT_CODE_INVALID_PTID_IS_NULL);
		}
		return response(ResultCodeConstant.RESULT_CODE_SUCCESS);
	}

	protected StandardResponse validateParamForCompleteFlow(WorkflowRequest wfReq, Connection conn) throws Exception {
		if (wfReq == null) {
			return response(ResultCodeConstant.RESULT_CODE_INVALID_PARAMETER_IS_NULL);
		}
		if (conn == null) {
			return response(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
		}
		return validateJobInWorkQueue(wfReq, conn);
	}

	/**
	 * An empty ReassingJobType is rejected with the same code as a null request, before the
	 * connection is checked.
	 */
	protected StandardResponse validateParamForReassigJob(WorkflowRequest wfReq, String ReassingJobType, Connection conn) throws Exception {
		if (wfReq == null || BpmTool.isEmptyString(ReassingJobType)) {
			return response(ResultCodeConstant.RESULT_CODE_INVALID_PARAMETER_IS_NULL);
		}
		if (conn == null) {
			return response(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
		}
		return validateJobInWorkQueue(wfReq, conn);
	}

	protected StandardResponse validateParamForStartFlowParallel(WorkflowRequest wfReq, Connection conn) throws Exception {
		if (wfReq == null) {
			return response(ResultCodeConstant.RESULT_CODE_INVALID_PARAMETER_IS_NULL);
		}
		if (conn == null) {
			return response(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
		}
		if (BpmTool.isEmptyString(wfReq.getJobId()) || BpmTool.isEmptyString(wfReq.getPtid())) {
			return response(ResultCodeConstant.RESULT_CODE_INVALID_JOBID_OR_PTID_IS_NULL);
		}
		return response(ResultCodeConstant.RESULT_CODE_SUCCESS);
	}

	/**
	 * A null request, an empty job id or an empty user id all give INVALID_CLAIM_PARAMETER, and
	 * this is tested before the connection.
	 */
	protected StandardResponse validateParamForClaimJob(WorkflowClaimRequest claimReq, Connection conn) throws Exception {
		if (claimReq == null || BpmTool.isEmptyString(claimReq.getJobId()) || BpmTool.isEmptyString(claimReq.getUserId())) {
			return response(ResultCodeConstant.RESULT_CODE_INVALID_CLAIM_PARAMETER);
		}
		if (conn == null) {
			return response(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
		}
		return response(ResultCodeConstant.RESULT_CODE_SUCCESS);
	}

	protected StandardResponse validateParamForSetPriority(String jobId, Connection conn) throws Exception {
		return validateJobId(jobId, conn);
	}

	/**
	 * The existence lookup runs only when validateJobId succeeded, so the DAO never sees a null
	 * connection or job id. Any failure from validateJobId is returned unchanged.
	 */
	protected StandardResponse validateParamForSetAppInfo(String jobId, Connection conn) throws Exception {
		StandardResponse resp = validateJobId(jobId, conn);
		if (ResultCodeConstant.RESULT_CODE_SUCCESS.equals(resp.getResultCode())
				&& !WorkflowDAOFactory.getWorkflowDAO().ValidateExistWorkflow(jobId, conn)) {
			return response(ResultCodeConstant.RESULT_CODE_JOB_NOT_EXIST);
		}
		return resp;
	}

	/**
	 * Here the connection is checked before the status, the reverse of the request-based checks.
	 */
	protected StandardResponse validateParamForSetWorkQueueJobOn(String status, Connection conn) throws Exception {
		if (conn == null) {
			return response(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
		}
		if (BpmTool.isEmptyString(status)) {
			return response(ResultCodeConstant.RESULT_CODE_INVALID_PARAMETER_IS_NULL);
		}
		return response(ResultCodeConstant.RESULT_CODE_SUCCESS);
	}

	protected StandardResponse validateParamPullJob(String todoListId, String userID, int totalJob, Connection conn) throws Exception {
		if (conn == null) {
			return response(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
		}
		// A totalJob of zero or below is rejected; for example, 0 gives INVALID_PULL_JOB_PARAMETER
		// even when both ids are given.
		if (BpmTool.isEmptyString(todoListId) || BpmTool.isEmptyString(userID) || totalJob <= 0) {
			return response(ResultCodeConstant.RESULT_CODE_INVALID_PULL_JOB_PARAMETER);
		}
		return response(ResultCodeConstant.RESULT_CODE_SUCCESS);
	}

	/**
	 * A job can be completed or reassigned only while it waits in the work queue of its process.
	 */
	private StandardResponse validateJobInWorkQueue(WorkflowRequest wfReq, Connection conn) throws Exception {
		if (BpmTool.isEmptyString(wfReq.getJobId()) || BpmTool.isEmptyString(wfReq.getPtid())) {
			return response(ResultCodeConstant.RESULT_CODE_INVALID_JOBID_OR_PTID_IS_NULL);
		}
		// The DAO is asked with both the job id and the ptid; a false answer becomes
		// JOB_NOT_EXIST.
		if (!WorkflowDAOFactory.getWorkflowDAO().ValidateExistJobWorkQueue(wfReq.getJobId(), wfReq.getPtid(), conn)) {
			return response(ResultCodeConstant.RESULT_CODE_JOB_NOT_EXIST);
		}
		return response(ResultCodeConstant.RESULT_CODE_SUCCESS);
	}

	/**
	 * Makes no database call, which is why it declares no checked exception.
	 */
	private StandardResponse validateJobId(String jobId, Connection conn) {
		if (conn == null) {
			return response(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
		}
		if (BpmTool.isEmptyString(jobId)) {
			return response(ResultCodeConstant.RESULT_CODE_INVALID_JOB_ID_IS_NULL);
		}
		return response(ResultCodeConstant.RESULT_CODE_SUCCESS);
	}

	/**
	 * Each check gets a new StandardResponse whose description is looked up from the code, so the
	 * code and the text always agree.
	 */
	private StandardResponse response(String resultCode) {
		StandardResponse resp = new StandardResponse();
		resp.setResultCode(resultCode);
		resp.setResultDesc(ResultMessageConstant.getResultMessage(resultCode));
		return resp;
	}
}
