package com.melvonex.bpm.api.process;

import com.melvonex.bpm.dao.WorkflowDAO;
import com.melvonex.bpm.dao.WorkflowDAOFactory;
import com.melvonex.bpm.model.base.WfHistoryM;
import com.melvonex.bpm.model.request.WorkflowClaimRequest;
import com.melvonex.bpm.model.response.StandardResponse;
import com.melvonex.bpm.model.response.WorkflowResponse;
import com.melvonex.bpm.util.BpmTool;
import com.melvonex.bpm.util.ResultMessageConstant;
import com.syvobex.bpm.ulo.model.WorkflowDataM;

import java.sql.Connection;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/*
 * Workflow operations: claiming, status changes, template lookups, and job queries,
 * each delegating to the DAO layer and wrapping results in a response object.
 */
public class WorkflowProcess extends WorkflowProcessValidate implements
		WorkflowProcessAPI {

	private Logger logger = Logger.getLogger(getClass());

	@Override
	public WorkflowResponse getWorkQueueDataM(WorkflowDataM workflowM, Connection conn)
			throws WorkflowProcessException {
		WorkflowResponse resp = new WorkflowResponse();
		
		try {
			//check null param
            if (conn == null) {
                logger.error("conn is null");
                // Set before throwing so the finally block can fill the description from this
                // code.
                resp.setResultCode("60");
                throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
            }
			WorkflowDAO wfDAO = WorkflowDAOFactory.getWorkflowDAO();
			// Replaces the local response wholesale; any code the DAO leaves empty becomes "00" in
			// the finally block.
			resp = wfDAO.getWorkQueueDataM(workflowM, conn);

		} catch (Exception e) {
			logger.error("getWorkQueueDataM Error ", e);
			// Rethrown with only the message; the stack trace appears only in this log entry.
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			// Runs even after a throw, so a code set before throwing still gets its description;
			// an empty code defaults to "00".
			if(BpmTool.isEmptyString(resp.getResultCode())) resp.setResultCode("00");
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}
		return resp;
	}
	
	@Override
	public WorkflowResponse SetAppInfo(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException{
		WorkflowResponse resp = new WorkflowResponse();
		try {
			//validate param
			StandardResponse validateResp = validateParamForSetAppInfo(workflowM.getJobID(), conn);
			// Only the code "00" counts as valid; any other code is copied into the response and
			// raised as an exception.
			if(!"00".equals(validateResp.getResultCode())){
				logger.error("[SetAppInfo]..Parameter for SetAppInfo has error ");
				resp.setResultCode(validateResp.getResultCode());
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}else{
				logger.debug("[SetAppInfo]..Parameter for SetAppInfo Success ");
				WorkflowDAO wfDAO = WorkflowDAOFactory.getWorkflowDAO();
				wfDAO.SetAppInfo(workflowM, conn);
			}		
		} catch (Exception e) {
			logger.error("Error "+e.getMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			if(BpmTool.isEmptyString(resp.getResultCode())) resp.setResultCode("00");
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		} 
		return resp;
	}	
		
	@Override
	public WorkflowResponse findJobid(String appRecordId, Connection conn) throws WorkflowProcessException {
		// Unlike the other response methods, no default result code or description is filled in
		// here.
		WorkflowResponse wfReqJob = new WorkflowResponse();
		try {
			WorkflowDAO wfDAO = WorkflowDAOFactory.getWorkflowDAO();
			wfReqJob = wfDAO.findJobid(appRecordId, conn);
		} catch (Exception e) {
			logger.error("findJobid Error ", e);
			throw new WorkflowProcessException(e.getMessage());
		}
		logger.debug("Job ID >> "+wfReqJob.getJobId());
		return wfReqJob;
	}

	@Override
	public WorkflowResponse cliamFlow(WorkflowClaimRequest claimReq, Connection conn)
			throws WorkflowProcessException {
		WorkflowResponse resp = new WorkflowResponse();
			try {
				//validate param
				StandardResponse validateResp = validateParamForClaimJob(claimReq, conn);
				if(!"00".equals(validateResp.getResultCode())){
					logger.error("[cliamFlow]..Parameter for cliamJob has error ");
					resp.setResultCode(validateResp.getResultCode());
			    	resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
					// Returns the validation failure as a response instead of throwing; the
					// finally block still runs and sets the same description again.
					return resp;
				}else{
					logger.error("[cliamFlow]..Parameter for cliamJob has Success ");
					WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
					resp = wfDao.cliamFlow(claimReq, conn);
					// SLA is recorded only after a successful claim, with the claimed activity as
					// both from and to activity under "CLAIM_STATE".
					if("00".equals(resp.getResultCode())){
						wfDao.calculateSLA(claimReq.getJobId(), resp.getAtid(), resp.getAtid(), resp.getPtid(), "CLAIM_STATE", conn);
					}
				}
			} catch (Exception e) {
				logger.error("Error :"+e.getMessage());
				throw new WorkflowProcessException(e.getMessage());
			} finally{
				if(BpmTool.isEmptyString(resp.getResultCode())) resp.setResultCode("00");
		    	resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
		    return resp;
	}

	@Override
	public String GetProcessTemplate(String busClass, Connection conn)
			throws WorkflowProcessException {
		logger.debug("[GetProcessTemplate] BusClass "+busClass);
		// Returned as the DAO gives it, including null.
		String ptid = null;
		try {
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			ptid = wfDao.GetProcessTemplate(busClass, conn);
		} catch (Exception e) {
			logger.fatal("GetProcessTemplate Error ", e);
			throw new WorkflowProcessException(e.getMessage());
		}
		logger.debug("[GetProcessTemplate] Ptid "+ptid);
		return ptid;
	}

	@Override
	public String GetParallelProcessTemplate(String fromAtId, String fromPtId,
			String action, Connection conn) throws WorkflowProcessException {
		// Returned as the DAO gives it; errors are wrapped with only the message kept.
		String ptid = null;
		try {
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			ptid = wfDao.GetParallelProcessTemplate(fromAtId, fromPtId, action, conn);
		} catch (Exception e) {
			logger.error("GetParallelProcessTemplate Error ", e);
			throw new WorkflowProcessException(e.getMessage());
		}
		return ptid;
	}
	
	@Override
	public WorkflowResponse GetTotalJobDoneCurrentDate(WorkflowDataM workflowM, Connection conn)
			throws WorkflowProcessException {
		WorkflowResponse resp = new WorkflowResponse();
		logger.debug("[GetTotalJobDoneCurrentDate] TodoListID "+workflowM.getTdID());
			try {
				WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
				resp = wfDao.GetTotalJobDoneCurrentDate(workflowM.getTdID(), workflowM.getUserID(), workflowM.getUserRole(), conn);
			} catch (Exception e) {
				logger.error("Error :"+e.getMessage());
				throw new WorkflowProcessException(e.getMessage());
			} finally{
				if(BpmTool.isEmptyString(resp.getResultCode())) resp.setResultCode("00");
		    	resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
		    return resp;
	}

	@Override
	public WorkflowResponse GetOfficialAction(WorkflowDataM workflowM, Connection conn)
			throws WorkflowProcessException {
		WorkflowResponse resp = new WorkflowResponse();
		logger.debug("[GetOfficialAction] JobID "+workflowM.getJobID());
			try {
				WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
				resp = wfDao.GetOfficialAction(workflowM.getJobID(), workflowM.getAtid(), workflowM.getAction(), workflowM.getBlockFlag(), conn);
			} catch (Exception e) {
				logger.error("Error :"+e.getMessage());
				throw new WorkflowProcessException(e.getMessage());
			} finally{
				if(BpmTool.isEmptyString(resp.getResultCode())) resp.setResultCode("00");
		    	resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
		    return resp;
	}

	@Override
	public boolean isCreditLimitAuthorize(String userId, String tdID, double finalCreditLine, String jobType,
			Connection conn) throws WorkflowProcessException {
		// Any DAO failure is logged and treated as not authorized, so callers see false rather
		// than an exception.
		boolean isAuthorize = false ;
			try {
				WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
				isAuthorize = wfDao.isCreditLimitAuthorize(userId, tdID, finalCreditLine, jobType, conn);
			} catch (Exception e) {
				logger.error("Error :"+e.getMessage());
			} 
		    return isAuthorize;
	}
	
	@Override
	public boolean isOverrideAuthorize(String userId, String tdID, String ruleIds, Connection conn)
			throws WorkflowProcessException {
		// As with the credit-limit check, errors become false and are never rethrown.
		boolean isAuthorize = false ;
			try {
				WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
				isAuthorize = wfDao.isOverrideAuthorize(userId, tdID, ruleIds, conn);
			} catch (Exception e) {
				logger.error("Error :"+e.getMessage());
			} 
		    return isAuthorize;
	}

	@Override
	public Timestamp getStartQueueInRole(String role, String jobID,  Connection conn)
			throws WorkflowProcessException {
		// No try/catch here, so whatever the DAO throws reaches the caller unwrapped.
		WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
		return wfDao.getStartQueueInRole(role, jobID, conn);
	}

	@Override
	public void ChangeStatusWorkflow(WorkflowDataM workflowM, Connection conn)
			throws WorkflowProcessException {
		WfHistoryM historyM = null;
		try {
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			// Work queue and instance tables both take the new status before history is touched.
			wfDao.UpdateAppStatusTableWF_WORK_QUEUE(workflowM, conn);
			wfDao.UpdateAppStatusTableWF_INSTANT(workflowM, conn);
			// Order matters: the current highest-sequence row is updated first, then copied with
			// seq + 1 and the new status and inserted as a new row. With no history row for the
			// job, only the two status tables are updated.
			historyM = wfDao.LoadMaxSeqTableWF_INSTANT_HISTORY(workflowM.getJobID(), conn);
			if(historyM != null){
				wfDao.UpdateMaxSeqTableWF_INSTANT_HISTORY(historyM, workflowM, conn);
				// Computes the next sequence from the loaded row, e.g. seq 4 becomes 5.
				historyM.setSeq(historyM.getSeq()+1);
				historyM.setAppStatus(workflowM.getAppStatus());
				logger.debug("ChangeStatusWorkflow >> " + historyM.toString());
				wfDao.InsertWF_INSTANT_HISTORY(historyM, conn);
			}
		} catch (Exception e) {
			logger.error("ChangeStatusWorkflow Error ", e);
			throw new WorkflowProcessException(e.getMessage());
		}
	}

	@Override
	public WorkflowResponse forceChangeProcessState(WorkflowDataM workflowM, Connection conn)
			throws WorkflowProcessException {
		// Stays null unless the DAO returns a response; no result-code defaulting is applied.
		WorkflowResponse wfResp = null;
		try {
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			wfResp = wfDao.fchangeProcessState(workflowM, conn);
		} catch (Exception e) {
			logger.error("forceChangeProcessState Error ", e);
			throw new WorkflowProcessException(e.getMessage());
		}
		return wfResp;
	}

	@Override
	public WorkflowResponse ClaimFlowWorkQueue(WorkflowClaimRequest claimReq, Connection conn)
			throws WorkflowProcessException {
		WorkflowResponse resp = new WorkflowResponse();
			try {
				//validate param
				StandardResponse validateResp =validateParamForClaimJob(claimReq, conn);
				if(!"00".equals(validateResp.getResultCode())){
					logger.error("[ClaimFlowWorkQueue]..Parameter for cliamJob has error ");
					resp.setResultCode(validateResp.getResultCode());
			    	resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
					// Validation failures come back as a response, not an exception.
					return resp;
				}else{
					logger.error("[ClaimFlowWorkQueue]..Parameter for cliamJob has Success ");
					WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
					resp = wfDao.ClaimFlowWorkQueue(claimReq, conn);
					// Same rule as cliamFlow: SLA only on a "00" claim result, with the activity
					// passed as both from and to.
					if("00".equals(resp.getResultCode())){
						wfDao.calculateSLA(claimReq.getJobId(), resp.getAtid(), resp.getAtid(), resp.getPtid(), "CLAIM_STATE", conn);
					}
				}
			} catch (Exception e) {
				logger.error("Error :"+e.getMessage());
				throw new WorkflowProcessException(e.getMessage());
			} finally{
				if(BpmTool.isEmptyString(resp.getResultCode())) resp.setResultCode("00");
		    	resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
		    return resp;
	}

	@Override
	public String GetLastBlockOwner(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException {
		// Exceptions keep only their message when rewrapped; the stack trace is not logged here.
		String owner = null;
		try {
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			owner = wfDao.GetLastBlockOwner(workflowM, conn);
		} catch (Exception e) {
			logger.error("Error :"+e.getMessage());
			throw new WorkflowProcessException(e.getMessage());
		} 
		return owner;
	}
}
