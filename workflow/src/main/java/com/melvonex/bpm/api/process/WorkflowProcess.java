/*
 * Provides workflow operations as a facade: starting, completing, claiming and releasing jobs,
 * returning and reassigning them, changing status, and querying templates and work queues. Each
 * method checks its input, mostly through inherited validate methods, passes each step to the DAO
 * from WorkflowDAOFactory, and sets the response's code and description. Methods that take a
 * Connection use the caller's connection and never commit. Methods without one use the connection
 * held by this instance and, when bpmCommit is "Y", roll back or commit as their code decides and
 * then close it. After such a close, later self-managing calls on the same instance get that
 * closed connection.
 */
package com.melvonex.bpm.api.process;

import com.melvonex.bpm.dao.WorkflowDAO;
import com.melvonex.bpm.dao.WorkflowDAOFactory;
import com.melvonex.bpm.model.base.WfHistoryM;
import com.melvonex.bpm.model.base.WfSearchM;
import com.melvonex.bpm.model.request.ProcessTemplateRequest;
import com.melvonex.bpm.model.request.SearchWqRequest;
import com.melvonex.bpm.model.request.TemplateAttributeRequest;
import com.melvonex.bpm.model.request.WorkflowAutoPushJobRequest;
import com.melvonex.bpm.model.request.WorkflowCancelCliamRequest;
import com.melvonex.bpm.model.request.WorkflowClaimRequest;
import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.model.response.ProcessTemplateResponse;
import com.melvonex.bpm.model.response.SearchWqResponse;
import com.melvonex.bpm.model.response.StandardResponse;
import com.melvonex.bpm.model.response.TemplateAttributeResponse;
import com.melvonex.bpm.model.response.WorkflowResponse;
import com.melvonex.bpm.model.todolist.WfToDoListM;
import com.melvonex.bpm.model.todolist.WfValueListM;
import com.melvonex.bpm.util.BpmTool;
import com.melvonex.bpm.util.ResultCodeConstant;
import com.melvonex.bpm.util.ResultMessageConstant;
import com.melvonex.bpm.util.StringUtil;
import com.syvobex.bpm.ulo.model.WorkflowDataM;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/*
 * Workflow operations: claiming, status changes, template lookups, and job queries,
 * each delegating to the DAO layer and wrapping results in a response object.
 */
public class WorkflowProcess extends WorkflowProcessValidate implements WorkflowProcessAPI{
	/**
	 * Logger named after the runtime class, so subclasses log under their own name.
	 */
	private Logger logger = Logger.getLogger(getClass());
	/**
	 * Used by every method that does not take a Connection argument. It stays null when the
	 * no-argument constructor is used; those methods then answer with the cannot-get-connection
	 * code once their parameter checks pass.
	 */
	private Connection wfConn = null;
	/**
	 * Compared with "Y" ignoring case. Any other value, null included, makes the self-managing
	 * methods skip their commit, rollback and close steps, leaving them to the caller.
	 */
	private String bpmCommit = "Y";	//Y=> Workflow closes or rolls back the connection, N=> Caller does
	
	/**
	 * Leaves wfConn null, so only the methods that receive a Connection argument can reach the
	 * database.
	 */
	public WorkflowProcess() { }
	
	/**
	 * bpmCommit stays "Y", so the first self-managing method that finishes closes this connection.
	 */
	public WorkflowProcess(Connection conn){
		wfConn = conn;
	}
	
	/**
	 * Passing "N" lets one connection serve several self-managing calls, with the caller
	 * committing and closing it.
	 */
	public WorkflowProcess(Connection conn, String bpmCommit){
		wfConn = conn;
		this.bpmCommit = bpmCommit;
	}
	
	/**
	 * Validates the request, writes the instance parameter table, starts the flow, then computes
	 * SLA, all on the caller's connection with no commit. A validation failure or any DAO
	 * exception is rethrown as WorkflowProcessException. The response patched in finally is
	 * therefore returned only on success, where an empty code becomes success.
	 */
	@Override
	public WorkflowResponse startFlow(WorkflowRequest startWfReq, Connection conn) throws WorkflowProcessException {
		WorkflowResponse resp = new WorkflowResponse();
		try { 

//validate parameter
			StandardResponse validateResp = validateParamForStartFlow(startWfReq, conn);
			
			// A validation failure is thrown here, not returned; the catch below wraps it again
			// with the same message.
			if(!ResultCodeConstant.RESULT_CODE_SUCCESS.equals(validateResp.getResultCode())) {
				logger.error("[startFlow]..Parameter for start flow has error" );
				resp.setResultCode(validateResp.getResultCode());
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}			

			logger.debug("[startFlow]..Parameter for Start flow Success");
			// The SLA step has to come after startFlow, because it takes the job id and the
			// activity and template ids from startFlow's response.
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			//Create WF_INSTANT_PARAM
			wfDao.CrateWorkflowParamTable(startWfReq, conn);
	//Start Flow
			resp = wfDao.startFlow(startWfReq, conn);

		//Calculate SLA : STARTFLOW
			wfDao.calculateSLA(resp.getJobId(), resp.getFromAtid(), resp.getToAtid(), resp.getPtid(), "", conn);

		} catch (Exception e) {
			logger.fatal("StartFlow Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			// Runs on failure too, but then the exception still propagates and this response is
			// dropped.
			if(BpmTool.isEmptyString(resp.getResultCode())){
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
			} 
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}
		
		return resp;
	}
	
	/**
	 * Pushes a job on the held connection in manual-commit mode. Under "Y" it commits when the DAO
	 * call returns normally, rolls back when it throws, and closes the connection in both cases.
	 * Exceptions are rethrown as WorkflowProcessException after the finally block has run.
	 */
	public WorkflowResponse autoPushJob(WorkflowAutoPushJobRequest wfAutoPushReq) throws Exception{

		logger.debug("begin autoPushJob");
		WorkflowResponse resp = new WorkflowResponse();
		Connection conn = null;
		boolean result = false;

		try{
			// A null request returns before any connection is touched. The finally block still
			// runs, but conn is null and the code is already set, so it changes nothing but the
			// log.
			if(wfAutoPushReq == null){
				logger.error("autoPushJob parameter is null");
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_INVALID_AUTO_PUSH_PARAMETER);
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
				return resp;
			}
			// Passing false turns auto-commit off, so the commit and rollback branches in finally
			// have effect; null comes back only when no connection was supplied.
			conn = this.getConnection(false);
			if(conn == null){
				logger.error("conn is null");
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
				return resp;
			}
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			resp = wfDao.autoPushJob(wfAutoPushReq, conn);
			
			
				// Set as soon as the DAO call returns, without reading resp's code, so the commit
				// branch also runs when the DAO reports a non-success code.
				result = true;
		}  catch (Exception e) {
			logger.error ("[autoPushJob]..Error " + e.getMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally {

			// Failures of commit or rollback are only logged here, so the close step below still
			// runs.
			try {
				if(result==true){
					if("Y".equalsIgnoreCase(bpmCommit) && conn != null && !conn.getAutoCommit()){
						conn.commit();
						logger.debug( "autoPushJob completed");
					}

					if(resp != null && (resp.getResultCode() == null || resp.getResultCode().equals(""))){
						resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
					}
				}else{
					if("Y".equalsIgnoreCase(bpmCommit) && conn != null && !conn.getAutoCommit()){
						logger.debug("rollback transaction");
						conn.rollback();
					}
				}

				if(resp == null)
					resp = new WorkflowResponse();

				// An empty code can remain only on the exception path, where result is false. That
				// response is not returned, because the exception is rethrown.
				if(resp.getResultCode() == null || resp.getResultCode().equals(""))
					resp.setResultCode(ResultCodeConstant.RESULT_CODE_OTHER_EXCEPTION);

			}catch(Exception e2){
				logger.error("Error ",e2);
			}

			try {
				// The connection is closed only under "Y"; with any other value the caller keeps
				// it open and owns the transaction.
				if("Y".equalsIgnoreCase(bpmCommit) && !(conn == null)){
					conn.close();
				}
			}catch (Exception e) {
				 e.printStackTrace();
			}

			// Filled only when unset, so a description supplied by the DAO survives.
			if(resp.getResultDesc() == null)
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));

			logger.debug("end autoPushJob");
		}

		return resp;
	}
	
	/**
	 * Validates, rewrites the instance parameters, completes the job and records SLA on the
	 * caller's connection without committing. Unlike startFlow, the SLA call takes the template id
	 * from the request rather than the response. Validation failures and DAO exceptions surface as
	 * WorkflowProcessException.
	 */
	@Override
	public WorkflowResponse completeJob(WorkflowRequest wfReq, Connection conn) throws WorkflowProcessException {

		WorkflowResponse resp = new WorkflowResponse();
		try { 

//validate parameter
			StandardResponse validateResp = validateParamForCompleteFlow(wfReq, conn);
			
	
			if(!ResultCodeConstant.RESULT_CODE_SUCCESS.equals(validateResp.getResultCode())) {
				logger.error("[completeJob]..Parameter for completeJob has error ");
				resp.setResultCode(validateResp.getResultCode());
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}			

			logger.debug("[completeJob]..Parameter for completeJob has success ");

			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			//Create WF_INSTANT_PARAM
			wfDao.CreateTableWF_INSTANT_PARAM(wfReq, conn);

	//Complete Flow
			resp = wfDao.completeJob(wfReq, conn);

//Calculate SLA : COMPLETEJOB
			wfDao.calculateSLA(resp.getJobId(), resp.getFromAtid(), resp.getToAtid(), wfReq.getPtid(), "", conn);
			
		} catch (Exception e) {
			logger.error("completeJob Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			if(BpmTool.isEmptyString(resp.getResultCode())){
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
			}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}
		
		return resp;
	}
	
	/**
	 * Completes several jobs in one transaction on the held connection. The loop stops at the
	 * first null element or blank job id, leaving result false, so under "Y" the completions
	 * already made are rolled back. Example: with three requests where the third id is "  ", the
	 * first two complete, then roll back, and the code is job-not-exist. The response returned is
	 * the one from the last completeJob call.
	 */
	public WorkflowResponse completeJobWithArray(WorkflowRequest[] wfReq) throws Exception{

		logger.debug("begin completeJobWithArray");
		WorkflowResponse resp = new WorkflowResponse();
		Connection conn = null;
		boolean result = false;

		try{
			// An empty array gets the same null-parameter code as a null one.
			if(wfReq == null || wfReq.length ==0){
				logger.error("complete job parameter is null");				
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_INVALID_PARAMETER_IS_NULL);
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
				return resp;
			}
			conn = this.getConnection(false);
			if(conn == null){
				logger.error("conn is null");
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);	
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
				return resp;
			}
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();	
			WorkflowRequest tempWfReq = null;
			String jobId = null;
			for(int i = 0; i < wfReq.length; i++){
				tempWfReq = wfReq[i];
				// A null element or a null or empty id ends the loop; any earlier completions in
				// this call are rolled back in finally under "Y".
				if(tempWfReq == null || tempWfReq.getJobId() == null || tempWfReq.getJobId().length() == 0){
					logger.error("wfReq["+i+"]"+"is null");
					result = false;
					resp.setResultCode(ResultCodeConstant.RESULT_CODE_INVALID_PARAMETER_IS_NULL);
					break;
				}else{
					jobId = tempWfReq.getJobId();
					logger.debug("WorkflowProcess.completeJobWithArray() jobId :"+jobId);
					// Catches ids that are not empty but hold only whitespace, which the previous
					// check lets through.
					if(jobId == null || jobId.trim().length() == 0){
						resp.setResultCode(ResultCodeConstant.RESULT_CODE_JOB_NOT_EXIST);
						result = false;
						break;
					}
					
					// Writes back the same id that was just read, so the request is unchanged.
					tempWfReq.setJobId(jobId);
					logger.debug(" updated job param before call complete");
					// Parameters are written before each element's completion, one element at a
					// time.
					wfDao.CreateTableWF_INSTANT_PARAM(tempWfReq, conn);
					resp = wfDao.completeJob(tempWfReq, conn);
					// Set after each completion without checking its code. A break resets result
					// to false, so result ends true only when the last element was processed.
					result = true;
				}
			}			
		}  catch (Exception e) {
			// Exceptions are logged and not rethrown. Any failure takes the rollback path, so the
			// elements completed before it are undone and the response ends as "99".
			logger.error("[completeJobWithArray]..Error : "+e.getMessage());
			result = false;
		}finally {

			try {
				if(result==true){
					if("Y".equalsIgnoreCase(bpmCommit) && conn != null && !conn.getAutoCommit()){
						conn.commit();
						logger.debug( "completeJob completed");
					}

					if(resp != null && (resp.getResultCode() == null || resp.getResultCode().equals(""))){
						resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
					}
				}else{
					if("Y".equalsIgnoreCase(bpmCommit) && conn != null && !conn.getAutoCommit()){
						logger.debug("rollback transaction");
						conn.rollback();
					}
				}

				if(resp == null)
					resp = new WorkflowResponse();

				if(resp.getResultCode() == null || resp.getResultCode().equals(""))
					resp.setResultCode(ResultCodeConstant.RESULT_CODE_OTHER_EXCEPTION);

			}catch(Exception e2){
				logger.error("Error :",e2);
			}

			try {
				if("Y".equalsIgnoreCase(bpmCommit) && !(conn == null)){
					conn.close();
				}
			}catch (Exception e) {
				logger.error("Error :",e);
			}

			if(resp.getResultDesc() == null)
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));

			logger.debug("end completeJob");
		}

		return resp;
	}	

    /**
     * Releases the claims for one user id through a single DAO call on the caller's connection.
     * The connection is checked before the user id, so a null connection is reported even when the
     * id is blank too. Both failures throw WorkflowProcessException.
     */
    @Override
    public WorkflowResponse cancelCliamByUserId(String userId, Connection conn) throws WorkflowProcessException {
		WorkflowResponse resp = new WorkflowResponse();
		try{
			if(conn == null){
				logger.error("conn is null");
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}

			if(BpmTool.isEmptyString(userId)){
				logger.error("userId is null");
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_INVALID_CANCEL_CLAIM_PARAMETER);
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}

			logger.debug("cancelCliamByUserId..."+"userId  "+userId);
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			resp = wfDao.cancelCliamByUserId(userId, conn);
	     }catch (Exception e) {
			logger.fatal("cancelCliamByUserId Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		} finally{
				if(BpmTool.isEmptyString(resp.getResultCode())){
					resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
				}
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
		return resp;
}
    /**
     * Cancels one claim on the caller's connection and records SLA at CANCEL_CLAIM_STATE only when
     * the DAO reports success. The response's activity id is passed as both the from and the to
     * activity. A null request is checked before the connection.
     */
    @Override
    public WorkflowResponse cancelCliamJob(WorkflowCancelCliamRequest cancelClaimReq
    		, Connection conn) throws WorkflowProcessException {

    	WorkflowResponse resp = new WorkflowResponse();
		try{
			if(cancelClaimReq == null){
				logger.error("cancelCliam parameter is null");
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_INVALID_CANCEL_CLAIM_PARAMETER);
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}

			if(conn == null){
				logger.error("conn is null");
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}

			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			resp = wfDao.cancelCliam(cancelClaimReq, conn);
			if(ResultCodeConstant.RESULT_CODE_SUCCESS.equals(resp.getResultCode())){

				/*********************************************************************
				/* Calculate SLA at CANCEL_CLAIM_STATE
				/*********************************************************************
				 */
				wfDao.calculateSLA(cancelClaimReq.getJobId(), resp.getAtid(), resp.getAtid(), resp.getPtid(), "CANCEL_CLAIM_STATE", conn);

			}
	     }catch (Exception e) {
			logger.fatal("cancelCliamJob Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			if(BpmTool.isEmptyString(resp.getResultCode())){
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
			}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}
		return resp;
    }

	/**
	 * Cancels claims on the held connection in three modes chosen by claimType, compared ignoring
	 * case. "M_JOB" cancels each id in jobIdList in turn, "C_JOB" cancels by search criteria, and
	 * any other value cancels the single job in the request. The connection's auto-commit mode is
	 * left as it is, and no commit or rollback is issued; under "Y" the connection is closed.
	 * Exceptions, including ones from closing, are rethrown as WorkflowProcessException.
	 */
	public WorkflowResponse cancelCliam(WorkflowCancelCliamRequest cancelClaimReq) throws WorkflowProcessException {
		logger.debug("begin cancelCliam");
		WorkflowResponse resp = new WorkflowResponse() ;
		Connection conn = null;
		boolean result = false;
		try {

			/*********************************
			/* Validate Here
			/********************************/
			if(cancelClaimReq == null){
				logger.error("cancelCliam parameter is null");
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_INVALID_CANCEL_CLAIM_PARAMETER);
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
				return resp;
			}

			conn = getConnection();
			if(conn == null){
				logger.error("conn is null");
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
				return resp;
			}

			logger.debug("cancelClaim()..."+"claimType :"+cancelClaimReq.getClaimType());

			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();

            // Stops at the first job whose cancel does not return success, and this method does
            // not undo earlier cancels. With jobIdList null or empty, resp stays blank and result
            // stays false, so the code ends as the other-exception code.
            if("M_JOB".equalsIgnoreCase(cancelClaimReq.getClaimType())){
            	ArrayList jobIdList = cancelClaimReq.getJobIdList();
            	if(jobIdList!=null && jobIdList.size()>0){
            		String jobId = null;
            		// One request object is reused for every id, carrying only the user id and the
            		// current job id.
            		WorkflowCancelCliamRequest tempCancelClaimReq = new WorkflowCancelCliamRequest();
            		tempCancelClaimReq.setUserId(cancelClaimReq.getUserId());
            		boolean cancelClaimSuccess = true;
            		for(int i=0;cancelClaimSuccess && i< jobIdList.size();i++){
            			jobId = (String)jobIdList.get(i);
            			tempCancelClaimReq.setJobId(jobId);
        				resp = wfDao.cancelCliam(tempCancelClaimReq, conn);
            			if(!ResultCodeConstant.RESULT_CODE_SUCCESS.equals(resp.getResultCode())){
            				result = false;
            				cancelClaimSuccess = false;
            			}
            		}
            	}
            }else if("C_JOB".equalsIgnoreCase(cancelClaimReq.getClaimType())){
        		// A missing or empty parameter map returns the invalid-search code at once;
        		// finally still closes the connection and fills the description.
        		HashMap wfParameterHm = cancelClaimReq.getWfParameterHm();
        		if(wfParameterHm == null || wfParameterHm.size()== 0){
        			logger.debug("WorkflowProcess.searchWorkQueue()...wfParameterHm is null or zero");
        			resp.setResultCode(ResultCodeConstant.RESULT_CODE_INVALID_SEARCH_JOB_PARAMETER);
        			return resp;
        		}
              // Maps the fixed keys, then the template's search fields, onto a WfSearchM. The
              // casts hold because the same WfSearchM instance is passed in and returned.
              WfSearchM wfSearchM = new WfSearchM();
              wfSearchM = (WfSearchM) mapWfParameterToWorkflowRequest(wfParameterHm,wfSearchM);

              /*********************************
      		 * get Jobinfo column name from cache
      		 ********************************/
      		HashMap searchFieldHm = wfDao.getSearchFieldInCache(wfSearchM.getPtid(),conn);
      		wfSearchM = (WfSearchM) mapSearchField(wfSearchM,wfParameterHm,searchFieldHm);
      		resp = wfDao.cancelCliamByCriteria(wfSearchM, conn);

            }else{
				resp = wfDao.cancelCliam(cancelClaimReq, conn);
            }

			// Depends only on the final response; for "M_JOB" that is the last cancel attempted.
			if(ResultCodeConstant.RESULT_CODE_SUCCESS.equals(resp.getResultCode())){
				result = true;
			}
		}  catch (Exception e) {
			e.printStackTrace();
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			try {
				if(result){
					logger.debug("cancelCliam completed");
					if(resp!=null && (resp.getResultCode()==null || resp.getResultCode().equals(""))){
						resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
					}
				}else {
					logger.debug("cancelCliam Not completed");
				}
				if(resp == null ){
					resp = new WorkflowResponse();
				}
				// A DAO failure code is kept as it is; only an empty code becomes the
				// other-exception code.
				if(resp.getResultCode()==null || resp.getResultCode().equals("")){
					resp.setResultCode(ResultCodeConstant.RESULT_CODE_OTHER_EXCEPTION);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new WorkflowProcessException(e.getMessage());
			}
			try {
				// Only a close here: neither commit nor rollback is issued first.
				if("Y".equalsIgnoreCase(bpmCommit)){
				   if(conn!=null){
					   conn.close();
				   }
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new WorkflowProcessException(e.getMessage());
			}
			if(resp.getResultDesc()==null){
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
			logger.debug("end cancelCliam");
		}
		return resp;
	}


	/**
	 * Claims jobs on the held connection with the same three claimType modes as cancelCliam. For
	 * "M_JOB" and single-job claims, the comma-separated roleId is turned into internal roles by
	 * getInteralRoleId, joined back with commas and passed to claimWithRole. For "C_JOB" the roles
	 * come from the USER_ROLE parameter instead and replace the user role in the search. No commit
	 * or rollback is issued; under "Y" the connection is closed.
	 */
	public WorkflowResponse cliam(WorkflowClaimRequest claimReq) throws WorkflowProcessException {
		logger.debug("begin cliam");
		WorkflowResponse resp = new WorkflowResponse() ;
		Connection conn = null;
		boolean result = false;
		try {

			/*********************************
			/* Validate Here
			/********************************/
			if(claimReq == null){
				logger.error("cliam parameter is null");
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_INVALID_CLAIM_PARAMETER);
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
				return resp;
			}

			conn = getConnection();

			if(conn == null){
				logger.error("conn is null");
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
				return resp;
			}
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			logger.debug("claim()..."+"claimType :"+claimReq.getClaimType());

			String userRoleId =  claimReq.getRoleId();
			ArrayList internalRoleList = null;
			String internalRole = null;
			// Skipped for "C_JOB", whose roles are read from the parameter map below. A null or
			// empty roleId leaves internalRole null; for example "A,B" is split into two ids
			// before lookup.
			if(!"C_JOB".equalsIgnoreCase(claimReq.getClaimType()) && userRoleId!=null&&userRoleId.length()>0){
				internalRoleList = wfDao.getInteralRoleId(userRoleId.split(","),conn);
				internalRole = new StringUtil().convertArrayListToString(internalRoleList, ",");
			}
			logger.debug("internalRole >> "+internalRole);
            if("M_JOB".equalsIgnoreCase(claimReq.getClaimType())){
            	ArrayList jobIdList = claimReq.getJobIdList();
            	if(jobIdList!=null && jobIdList.size()>0){
            		String jobId = null;
            		boolean claimSuccess = true;
            		// Claims stop at the first non-success code; claims already made in the loop
            		// stay as they are.
            		for(int i=0;claimSuccess && i< jobIdList.size();i++){
            			jobId = (String)jobIdList.get(i);
						resp = wfDao.claimWithRole(jobId, claimReq.getUserId() ,internalRole, conn);
            			if(!ResultCodeConstant.RESULT_CODE_SUCCESS.equals(resp.getResultCode())){
            				result = false;
            				claimSuccess = false;
            			}
            		}
            	}
            }else if("C_JOB".equalsIgnoreCase(claimReq.getClaimType())){
        		HashMap wfParameterHm = claimReq.getWfParameterHm();
        		if(wfParameterHm == null || wfParameterHm.size()== 0){
        			logger.debug("WorkflowProcess.searchWorkQueue()...wfParameterHm is null or zero");
        			resp.setResultCode(ResultCodeConstant.RESULT_CODE_INVALID_SEARCH_JOB_PARAMETER);
        			return resp;
        		}

        		 // An absent USER_ROLE leaves internalRole null, and that null still replaces the
        		 // user role mapped in the next step.
        		 userRoleId = (String)wfParameterHm.get("USER_ROLE");
        		 if(userRoleId!=null&&userRoleId.length()>0){
        			internalRoleList = wfDao.getInteralRoleId(userRoleId.split(","),conn);
     				internalRole = new StringUtil().convertArrayListToString(internalRoleList, ",");
        		}

         		WfSearchM wfSearchM = new WfSearchM();
         		wfSearchM = (WfSearchM) mapWfParameterToWorkflowRequest(wfParameterHm,wfSearchM);
         		wfSearchM.setUserRole(internalRole); //force usrRole
         		/*********************************
         		 * get Jobinfo column name from cache
         		 ********************************/
         		HashMap searchFieldHm = wfDao.getSearchFieldInCache(wfSearchM.getPtid(),conn);
         		wfSearchM = (WfSearchM) mapSearchField(wfSearchM,wfParameterHm,searchFieldHm);
         		// The search object carries the mapped fixed keys, the internal roles and the
         		// template's search fields into the criteria claim.
         		resp = wfDao.claimJobByCriteria(wfSearchM, conn);
            }else{
				resp = wfDao.claimWithRole(claimReq.getJobId(), claimReq.getUserId() ,internalRole, conn);
            }
			if(ResultCodeConstant.RESULT_CODE_SUCCESS.equals(resp.getResultCode())){
				result = true;
			}
		}  catch (Exception e) {
			logger.error("Error :"+e.getMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			try {
				if(result&&resp!=null&&(resp.getResultCode()==null || resp.getResultCode().equals(""))){
						resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
				}
				if(resp == null ){
					resp = new WorkflowResponse();
				}
				// An empty code here comes from paths that set none, such as an "M_JOB" request
				// with an empty jobIdList.
				if(resp.getResultCode()==null || resp.getResultCode().equals("")){
					resp.setResultCode(ResultCodeConstant.RESULT_CODE_OTHER_EXCEPTION);
				}
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
			try {
				if("Y".equalsIgnoreCase(bpmCommit)){
				   if(conn!=null){
					   conn.close();
				   }
				}
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
			if(resp.getResultDesc()==null){
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
			logger.debug("end cliam..result.."+resp.getResultCode()+":"+resp.getResultDesc());
		}
		return resp;
	}

	/**
	 * Validates, resolves the request's roleId to one internal role string with
	 * GetInternalWorkflowRole, and claims with it. On success it records SLA at CLAIM_STATE, with
	 * the activity id given as both ends. Unlike startFlow, a validation failure comes back as a
	 * response rather than being thrown.
	 */
	@Override
	public WorkflowResponse cliamJob(WorkflowClaimRequest claimReq, Connection conn)
			throws WorkflowProcessException {
		WorkflowResponse resp = new WorkflowResponse();
		try {
			StandardResponse validateResp = validateParamForClaimJob(claimReq,
					conn);
			if (!ResultCodeConstant.RESULT_CODE_SUCCESS.equals(validateResp.getResultCode())) {
				logger.error("[cliamJob]..Parameter for cliamJob has error ");
				resp.setResultCode(validateResp.getResultCode());
				resp.setResultDesc(ResultMessageConstant
						.getResultMessage(resp.getResultCode()));
				return resp;
			}
			logger.debug("[cliamJob]..Parameter for cliamJob has Success ");
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			String internalRole = wfDao.GetInternalWorkflowRole(
					claimReq.getRoleId(), conn);
			resp = wfDao.claimWithRole(claimReq, internalRole, conn);
			if (ResultCodeConstant.RESULT_CODE_SUCCESS.equals(resp.getResultCode())) {
				wfDao.calculateSLA(claimReq.getJobId(), resp.getAtid(), resp.getAtid(), resp.getPtid() , "CLAIM_STATE", conn);
			}

		} catch (Exception e) {
			logger.fatal("cliamJob Error ", e);
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			if (BpmTool.isEmptyString(resp.getResultCode())) {
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
			}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp
					.getResultCode()));
		}
		return resp;
	}

	/**
	 * Marks the request with the action "UPDATE" and runs completeJob on it, so the caller's
	 * request object is changed. All of completeJob's validation, SLA and exception rules apply. A
	 * null request fails at setAction before any validation.
	 */
	public WorkflowResponse updateJob(WorkflowRequest wfReq, Connection conn)
			throws Exception {
		logger.debug("begin updateJob");
		WorkflowResponse resp = new WorkflowResponse();
		wfReq.setAction("UPDATE");
		resp = this.completeJob(wfReq, conn);
		logger.debug("updateJob completed");
		return resp;
	}

	/**
	 * Returns a job on the held connection in manual-commit mode. Exceptions are printed and
	 * swallowed, so a failure shows only as a rollback under "Y" and an empty code turned into the
	 * other-exception code.
	 */
	public WorkflowResponse returnJob(WorkflowRequest wfReq) throws Exception {
		logger.debug("begin returnJob");
		WorkflowResponse resp = new WorkflowResponse();
		Connection conn = null;
		boolean result = false;

		try {
			if (wfReq == null) {
				logger.error("returnJob job parameter is null");
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_INVALID_PARAMETER_IS_NULL);
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp
						.getResultCode()));
				return resp;
			}
			conn = getConnection(false);
			if (conn == null) {
				logger.error("conn is null");
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp
						.getResultCode()));
				return resp;
			}

			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			resp = wfDao.returnJob(wfReq, conn);
			// Set as soon as the DAO call returns, whatever code it carries, so under "Y" that
			// work is committed.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// ** Close DB Connection ** //
			try {
				if (result) {
					if ("Y".equalsIgnoreCase(this.bpmCommit) && conn != null) {
						if (!conn.getAutoCommit()) {
							conn.commit();
							logger.debug("returnJob completed");
						}
					}

					// True when the code is null or the empty string.
					if (resp != null
							&& (resp.getResultCode() == null || (resp
									.getResultCode() != null && resp
									.getResultCode().equals("")))) {
						resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
					}

				} else {
					if ("Y".equalsIgnoreCase(this.bpmCommit) && conn != null) {
						if (!conn.getAutoCommit()) {
							logger.debug("rollback transaction");
							conn.rollback();
						}
					}
				}
				// ** Set Response Code if Exception **//
				if (resp == null) {
					resp = new WorkflowResponse();
				}
				if (resp.getResultCode() == null
						|| resp.getResultCode().equals("")) {
					resp.setResultCode(ResultCodeConstant.RESULT_CODE_OTHER_EXCEPTION);
				}

			} catch (Exception commitEx) {
				commitEx.printStackTrace();
			}
			// Runs after commit or rollback, so under "Y" the transaction is finished before the
			// connection closes.
			try {
				if ("Y".equalsIgnoreCase(bpmCommit) && conn != null) {
					conn.close();
				}
			} catch (Exception et) {
				et.printStackTrace();
			}

			if (resp.getResultDesc() == null) {
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp
						.getResultCode()));
			}
			logger.debug("end returnJob ");
		}
		return resp;
	}

	/**
	 * Returns the held connection without changing its auto-commit mode; the result may be null.
	 */
	public Connection getConnection() {
		return wfConn;
	}

	public Connection getConnection(boolean autoCommit) throws SQLException {
		// This changes the auto-commit mode of the single shared connection, which affects every
		// method that later uses wfConn. Without a connection null is returned, which the callers
		// answer with "60".
		if (wfConn != null)
			wfConn.setAutoCommit(autoCommit);
		return wfConn;
	}

	/**
	 * Loads the template group for an entity id on the held connection, in whatever auto-commit
	 * mode it has. It neither commits nor rolls back, and it closes the connection under "Y". A
	 * DAO exception is logged and swallowed, so the response ends with the other-exception code
	 * and no template group.
	 */
	public ProcessTemplateResponse getProcessTemplate(ProcessTemplateRequest req) throws Exception {
		logger.debug("begin getProcessTemplate ");
		ProcessTemplateResponse resp = new ProcessTemplateResponse();
		Connection conn = null;
		boolean result = false;

		try {
			// A null request, a null entity id and an empty one all get the null-parameter code.
			if (req == null || req.getEntityId() == null || req.getEntityId().length() == 0) {
				logger.error("getProcessTemplate parameter is null");
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_INVALID_PARAMETER_IS_NULL);
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp
						.getResultCode()));
				return resp;
			}
			conn = getConnection();
			if (conn == null) {
				logger.error("conn is null");
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp
						.getResultCode()));
				return resp;
			}

			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			Vector templateGroup = wfDao.getProcessTemplateGroup(req.getEntityId(), conn);
			
			// A fresh response replaces the earlier one; it has no code, so the success code is
			// added in finally.
			resp = new ProcessTemplateResponse();
			resp.setProcessTemplate(templateGroup);
			result = true;
		} catch (Exception e) {
			logger.error("getProcessTemplate has error :", e);
			
		} finally {
			// ** Close DB Connection ** //
			try {
				if(result && resp!=null &&  ( resp.getResultCode() == null || resp.getResultCode().equals("") )  ) {
					resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
				}
				//** Set Response Code if Exception **//
				if(resp==null) {
					resp = new ProcessTemplateResponse ();
				}
				if( resp.getResultCode() == null || resp.getResultCode().equals("")  ) {
					resp.setResultCode(ResultCodeConstant.RESULT_CODE_OTHER_EXCEPTION);
				}
			} catch (Exception commitEx) {
				logger.error("getProcessTemplate in finally has error :", commitEx);
			}
			try {
				if (  "Y".equalsIgnoreCase(bpmCommit) && conn != null) {
					conn.close();
				}
			}catch(Exception et) {
				et.printStackTrace();
			}

			if (resp.getResultDesc() == null) {
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
			logger.debug("getProcessTemplate completed");
		}
		return resp;
	}

	/**
	 * Loads a template's attributes by ptid on the held connection without commit or rollback, and
	 * closes it under "Y". A DAO exception is logged and swallowed, so the response ends with the
	 * other-exception code.
	 */
	public TemplateAttributeResponse getProcessAttributeByPtid(
			TemplateAttributeRequest req) throws Exception {
		logger.debug("begin getProcessAttributeByPtid ");
		TemplateAttributeResponse resp = new TemplateAttributeResponse();
		Connection conn = null;
		boolean result = false;

		try {
			if (req == null || req.getPtid() == null || req.getPtid().length() == 0) {
				logger.error("getProcessAttributeByPtid parameter is null");
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_INVALID_PARAMETER_IS_NULL);
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp
						.getResultCode()));
				return resp;
			}
			conn = getConnection();
			if (conn == null) {
				logger.error("conn is null");
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp
						.getResultCode()));
				return resp;
			}

			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			Vector templateAttributeVt = wfDao.getProcessAttributeByPtid(req.getPtid(), conn);
			// Fills the response built at the start; its code is still empty, and finally turns it
			// into success.
			resp.setAttributeVector(templateAttributeVt);
			result = true;
		} catch (Exception e) {
			logger.error("getProcessAttributeByPtid has error :", e);
			
		} finally {
			// ** Close DB Connection ** //
			try {
				if(result && resp!=null &&  ( resp.getResultCode() == null || resp.getResultCode().equals("") )  ) {
					resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
				}
				//** Set Response Code if Exception **//
				if(resp==null) {
					resp = new TemplateAttributeResponse ();
				}
				if( resp.getResultCode() == null || resp.getResultCode().equals("")  ) {
					resp.setResultCode(ResultCodeConstant.RESULT_CODE_OTHER_EXCEPTION);
				}
			} catch (Exception commitEx) {
				logger.error("getProcessAttributeByPtid in finally has error :", commitEx);
			}
			try {
				if (  "Y".equalsIgnoreCase(bpmCommit) && conn != null) {
					conn.close();
				}
			}catch(Exception et) {
				et.printStackTrace();
			}

			if (resp.getResultDesc() == null) {
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
			logger.debug("getProcessAttributeByPtid completed");
		}
		return resp;
	}

	/**
	 * searchWorkQueue..searches the work queue using the request parameters
	 * 
	 * @param searchReq
	 * 
	 * @return SearchWqResponse
	 */ 	
	public SearchWqResponse searchWorkQueue(SearchWqRequest searchReq)throws Exception {
		// The parameter map is checked before any connection is taken, and a null searchReq throws
		// NullPointerException here, outside the try. The held connection is then switched to
		// manual commit. On success nothing is committed; under "Y" the connection is just closed.
		// On failure the exception is printed, a rollback is issued under "Y" and the code becomes
		// the other-exception code.
		SearchWqResponse searchResp = new SearchWqResponse();
		WfSearchM wfSearchM = new WfSearchM();
		HashMap wfParameterHm = searchReq.getWfParameterHm();		
		if(wfParameterHm == null || wfParameterHm.size() == 0){
			logger.debug("WorkflowProcess.searchWorkQueue()...wfParameterHm is null or zero");
			searchResp.setResultCode(ResultCodeConstant.RESULT_CODE_INVALID_SEARCH_JOB_PARAMETER);
			searchResp.setResultDesc(ResultMessageConstant.getResultMessage(searchResp.getResultCode()));			
			return searchResp;
		}
		
		
		boolean result = false;
		
		Connection conn=null;
		try {
			// ============ [Logic about searchWorkQueue] :
			//
			// 1. Map wfParameterHm to WorkflowRequest Object
			//
			// 2. Map the search fields of the PTID onto the request
			//
			// 3. Search WorkQueue [with attribute paramenter]
			//
			// ============

			
			// ========== Get database connection begin ==========
		
			try {
				// A null connection and an SQLException from setAutoCommit both end in the catch
				// below. conn is null in both cases, so the finally block neither rolls back nor
				// closes.
				conn = this.getConnection(false);
				if(conn==null){
					throw new SQLException("conn is null");
				}

			} catch (SQLException ex) {
				logger.error("conn is null");
				searchResp.setResultCode(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
				searchResp.setResultDesc(ResultMessageConstant.getResultMessage(searchResp.getResultCode()));
				return searchResp;
			}
			
			// ========== Get database connection end ==========

			// 1. Map wfParameterHm to WorkflowRequest Object
			wfSearchM = (WfSearchM) mapWfParameterToWorkflowRequest(wfParameterHm, wfSearchM);

			// 2. Map the search fields of the PTID onto the request
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			
			// Search fields come from the DAO's cache for the template id taken from the PTID
			// parameter.
			HashMap searchFieldHm = wfDao.getSearchFieldInCache(wfSearchM.getPtid(), conn);
			
			wfSearchM = (WfSearchM) mapSearchField(wfSearchM, wfParameterHm, searchFieldHm);
			
			// 3. Search WorkQueue [with attribute paramenter]
			ArrayList wfWorkQueueList = wfDao.searchWorkQueue(wfSearchM, conn);
			searchResp.setWfWorkQueueList(wfWorkQueueList);

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(result){
					// Under "Y" a success only writes a log line: no commit is issued before the
					// connection is closed below.
					if("Y".equalsIgnoreCase(this.bpmCommit)){
						if(conn != null && conn.getAutoCommit() ==false){
							logger.debug("searchWorkQueue completed");	
						}
					}
					
					if(searchResp!=null){
						if(null == searchResp.getResultCode()||searchResp.getResultCode().equals("")){
							searchResp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
						}						
					}
				}else{
					if("Y".equalsIgnoreCase(this.bpmCommit)){
						if(conn != null && conn.getAutoCommit() ==false){
							logger.debug("rollback transaction");
							conn.rollback();
							
						}						
					}
				}
				
				if(searchResp == null){
					searchResp = new SearchWqResponse();
				}
				
				if(null == searchResp.getResultCode()||searchResp.getResultCode().equals("")){
					searchResp.setResultCode(ResultCodeConstant.RESULT_CODE_OTHER_EXCEPTION);
				}
				
			} catch (Exception e) {
				e.printStackTrace();

			}			

			try {
				if("Y".equalsIgnoreCase(this.bpmCommit)){
					if(conn!=null){
						conn.close();
					}
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			if(null == searchResp.getResultDesc()){
				searchResp.setResultDesc(ResultMessageConstant.getResultMessage(searchResp.getResultCode()));
			}
			
			logger.debug("end searchWorkQueue.."+searchResp.getResultCode()+":"+searchResp.getResultDesc());
		}
		
		return searchResp;
	}
	
	/**
	 * searchWorkflowInstant..searches the workflow instances using the request parameters
	 * 
	 * @param searchReq
	 * 
	 * @return SearchWqResponse
	 */ 	
	public SearchWqResponse searchWorkflowInstant(SearchWqRequest searchReq)throws Exception {
		// Follows searchWorkQueue step for step except for the final DAO query,
		// searchWorkflowInstant. Its log lines reuse searchWorkQueue's name.
		SearchWqResponse searchResp = new SearchWqResponse();
		
		WfSearchM wfSearchM = new WfSearchM();
		HashMap wfParameterHm = searchReq.getWfParameterHm();		
		if(wfParameterHm == null || wfParameterHm.size() == 0){
			logger.debug("WorkflowProcess.searchWorkQueue()...wfParameterHm is null or zero");
			searchResp.setResultCode(ResultCodeConstant.RESULT_CODE_INVALID_SEARCH_JOB_PARAMETER);
			searchResp.setResultDesc(ResultMessageConstant.getResultMessage(searchResp.getResultCode()));			
			return searchResp;
		}
		
		
		boolean result = false;
		Connection conn=null;
		try {
			// ============ [Logic about searchWorkflowInstant] :
			//
			// 1. Map wfParameterHm to WorkflowRequest Object
			//
			// 2. Map the search fields of the PTID onto the request
			//
			// 3. Search WorkQueue [with attribute paramenter]
			//
			// ============

			
			// ========== Get database connection begin ==========
		
			try {
				conn = this.getConnection(false);
				if(conn==null){
					throw new SQLException("conn is null");
				}

			} catch (SQLException ex) {
				logger.error("conn is null");
				searchResp.setResultCode(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
				searchResp.setResultDesc(ResultMessageConstant.getResultMessage(searchResp.getResultCode()));
				return searchResp;
			}
			
			// ========== Get database connection end ==========

			// 1. Map wfParameterHm to WorkflowRequest Object
			wfSearchM = (WfSearchM) mapWfParameterToWorkflowRequest(wfParameterHm, wfSearchM);

			// 2. Map the search fields of the PTID onto the request
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			HashMap searchFieldHm = wfDao.getSearchFieldInCache(wfSearchM.getPtid(), conn);
			wfSearchM = (WfSearchM) mapSearchField(wfSearchM, wfParameterHm, searchFieldHm);
			
			// 3. Search WorkQueue [with attribute paramenter]
			ArrayList wfWorkQueueList = wfDao.searchWorkflowInstant(wfSearchM, conn);
			searchResp.setWfWorkQueueList(wfWorkQueueList);

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(result){
					if("Y".equalsIgnoreCase(this.bpmCommit)){
						if(conn != null && conn.getAutoCommit() ==false){
							logger.debug("searchWorkQueue completed");	
						}
					}
					
					if(searchResp!=null){
						if(null == searchResp.getResultCode()||searchResp.getResultCode().equals("")){
							searchResp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
						}						
					}
				}else{
					if("Y".equalsIgnoreCase(this.bpmCommit)){
						if(conn != null && conn.getAutoCommit() ==false){
							logger.debug("rollback transaction");
							conn.rollback();
							
						}						
					}
				}
				
				if(searchResp == null){
					searchResp = new SearchWqResponse();
				}
				
				if(null == searchResp.getResultCode()||searchResp.getResultCode().equals("")){
					searchResp.setResultCode(ResultCodeConstant.RESULT_CODE_OTHER_EXCEPTION);
				}
				
			} catch (Exception e) {
				e.printStackTrace();

			}			

			try {
				if("Y".equalsIgnoreCase(this.bpmCommit)){
					if(conn!=null){
						conn.close();
					}
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			if(null == searchResp.getResultDesc()){
				searchResp.setResultDesc(ResultMessageConstant.getResultMessage(searchResp.getResultCode()));
			}
			
			logger.debug("end searchWorkQueue");
		}
		
		return searchResp;
	}
	
	
	/**
	 * mapWfParameterToWorkflowRequest
	 * 
	 * @param wfParameterHm
	 * @param wfRequest
	 * 
	 * @return WorkflowRequest
	 */
	private WorkflowRequest mapWfParameterToWorkflowRequest(HashMap wfParameterHm, WorkflowRequest wfRequest){

		// A null target produces a plain WorkflowRequest, which the map-based start and complete
		// methods rely on. The search methods pass a WfSearchM so that they can cast the result
		// back.
		if(wfRequest == null){
			wfRequest = new WorkflowRequest();			
		}
		
		
		// Each of the six keys overwrites its field, so an absent key sets that field to null. A
		// value that is not a String fails the cast with ClassCastException.
		wfRequest.setPtid((String) wfParameterHm.get("PTID"));

		wfRequest.setAction((String) wfParameterHm.get("ACTION"));
		
		wfRequest.setUserId((String) wfParameterHm.get("USERID"));
		wfRequest.setUserRole((String) wfParameterHm.get("USER_ROLE"));

		wfRequest.setJobId((String)wfParameterHm.get("JOB_ID"));
		wfRequest.setOwner((String)wfParameterHm.get("OWNER"));		

		return wfRequest;
	}
	
	/**
	 * mapWfParameterToWqAttribute 
	 * 
	 * @param wfParameterHm
	 * @param wqAttributeList
	 * 
	 * @return HashMap wqAttrHm
	 */
	@SuppressWarnings("unchecked")
	private HashMap mapWfParameterToWqAttribute(HashMap wfParameterHm, ArrayList wqAttributeList) throws Exception{
		// Returns null when the attribute list is null. Otherwise every listed name becomes a key,
		// with null for names missing from the parameters. Example: the list [A, B] with
		// parameters {A=1} gives {A=1, B=null}.
		HashMap wqAttrHm = null;
		if(wqAttributeList != null){
			String attributeName = null;
			wqAttrHm = new HashMap();
			for(int i=0;i<wqAttributeList.size();i++){
				attributeName = (String)wqAttributeList.get(i);				
				wqAttrHm.put(attributeName, wfParameterHm.get(attributeName));
			}
		}
		
		
		if(logger.isDebugEnabled()){
			logger.debug("mapWfParameterToWqAttribute()...wqAttrHm :"+wqAttrHm);
		}
		
		return wqAttrHm;

	}
	
	/**
	 * mapSearchField..searchFieldHm -> map -> WorkflowRequest
	 * 
	 * @param wfRequest
	 * @param wfParameterHm
	 * @param searchFieldHm
	 * 
	 * @return WorkflowRequest
	 */
	
	private WorkflowRequest mapSearchField(WorkflowRequest wfRequest,
			HashMap wfParameterHm, HashMap searchFieldHm){

		// A template with no search fields leaves the request unchanged.
		if(searchFieldHm == null || searchFieldHm.size() == 0){
			return wfRequest;
		}
		
		// Each key of searchFieldHm names a request field, FIELD_01 to FIELD_15, and its value
		// names the parameter to copy. Example: the entry FIELD_03 -> X with parameters {X=abc}
		// sets field03 to "abc". Keys outside that range are ignored, and a missing parameter sets
		// the field to null.
		Iterator iterator = searchFieldHm.keySet().iterator();
				
		Object searchFieldName = null;
		Object attrName = null;
		while(iterator.hasNext()){
			
			// get searchFieldHm's key / value [attrName]
			searchFieldName = iterator.next();
			attrName = searchFieldHm.get(searchFieldName);
			
			// map parameter to request by attribute
			if("FIELD_01".equals(searchFieldName)){
				wfRequest.setField01((String)wfParameterHm.get(attrName));
			}else if("FIELD_02".equals(searchFieldName)){
				wfRequest.setField02((String)wfParameterHm.get(attrName));				
			}else if("FIELD_03".equals(searchFieldName)){
				wfRequest.setField03((String)wfParameterHm.get(attrName));								
			}else if("FIELD_04".equals(searchFieldName)){
				wfRequest.setField04((String)wfParameterHm.get(attrName));												
			}else if("FIELD_05".equals(searchFieldName)){
				wfRequest.setField05((String)wfParameterHm.get(attrName));																
			}else if("FIELD_06".equals(searchFieldName)){
				wfRequest.setField06((String)wfParameterHm.get(attrName));																				
			}else if("FIELD_07".equals(searchFieldName)){
				wfRequest.setField07((String)wfParameterHm.get(attrName));																								
			}else if("FIELD_08".equals(searchFieldName)){
				wfRequest.setField08((String)wfParameterHm.get(attrName));																												
			}else if("FIELD_09".equals(searchFieldName)){
				wfRequest.setField09((String)wfParameterHm.get(attrName));																																
			}else if("FIELD_10".equals(searchFieldName)){
				wfRequest.setField10((String)wfParameterHm.get(attrName));
			}else if("FIELD_11".equals(searchFieldName)){
				wfRequest.setField11((String)wfParameterHm.get(attrName));
			}else if("FIELD_12".equals(searchFieldName)){
				wfRequest.setField12((String)wfParameterHm.get(attrName));
			}else if("FIELD_13".equals(searchFieldName)){
				wfRequest.setField13((String)wfParameterHm.get(attrName));
			}else if("FIELD_14".equals(searchFieldName)){
				wfRequest.setField14((String)wfParameterHm.get(attrName));
			}if("FIELD_15".equals(searchFieldName)){
				wfRequest.setField15((String)wfParameterHm.get(attrName));
			}		
			
		}
		
		return wfRequest;
	}

	/**
	 * Starts a flow from a parameter map on the caller's connection, with no commit and no SLA.
	 * The steps run in this order: fill in the job id, check that the job does not exist, map
	 * search fields, write the parameter table, store work-queue attributes at the next sequence,
	 * then call startFlow.
	 */
	private WorkflowResponse startWorkFlowByMap(HashMap wfParameterHm,Connection conn) throws Exception{
		
		logger.debug("begin startWorkFlowByMap ");
		WorkflowResponse resp = new WorkflowResponse();
		boolean result = false;
		WorkflowDAO wfDao = null;
		// Validation runs outside the try, so its exceptions reach the caller; later DAO
		// exceptions are logged and swallowed.
		StandardResponse validateResp = validateParamForStartFlow(wfParameterHm);
		if(!ResultCodeConstant.RESULT_CODE_SUCCESS.equals(validateResp.getResultCode())) {
			logger.error("Parameter for start flow has error ");
			resp.setResultCode(validateResp.getResultCode());
			if(resp.getResultDesc() == null) {resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));}
			return resp;
		}
		try {
			WorkflowRequest startWfReq = mapWfParameterToWorkflowRequest(wfParameterHm,null);
			wfDao = WorkflowDAOFactory.getWorkflowDAO();
			String jobId = startWfReq.getJobId();
			// A missing or empty job id is replaced by one from createInstanId before the
			// existence check.
			if(jobId == null || jobId.length() == 0){
				jobId = wfDao.createInstanId(conn);
				startWfReq.setJobId(jobId);
			}
			
			boolean isExistingJob = wfDao.ValidateExistWorkflow(jobId,conn);
			// An existing job gets the job-exists code. result is still set true below, but the
			// code is already non-empty, so finally does not replace it with success.
			if(isExistingJob){
				resp.setResultCode(ResultCodeConstant.RESULT_CODE_JOB_EXIST_IN_WORKFLOW);
				result = false;
			}else{
			
				HashMap searchFieldHm = wfDao.getSearchFieldInCache(startWfReq.getPtid(),conn);
				startWfReq = this.mapSearchField(startWfReq,wfParameterHm,searchFieldHm);
				logger.debug(" insert job param before call start flow");
				wfDao.CrateWorkflowParamTable(startWfReq,conn);
				HashMap wqAttrHm = this.mapWfParameterToWqAttribute(wfParameterHm,wfDao.getWqAttributeByPtid(startWfReq.getPtid(),conn));
				// Attributes are stored under the sequence one past the current maximum; a maximum
				// of 3 gives 4.
				int seq = wfDao.getWorkQueueAttrMaxSeq(startWfReq.getJobId(),conn);
				seq ++;
				wfDao.insertWorkQueueAttr(startWfReq.getJobId(),seq,wqAttrHm,true,startWfReq.getUserId(),conn);
				resp = wfDao.startFlow(startWfReq,conn);
				
			}
			result = true;
		} catch (Exception e) {
			
			logger.error("Error :" + e.getMessage());
			
		}finally{
			if(result == true && resp != null){
				if(resp.getResultCode() == null || "".equals(resp.getResultCode())) resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
			}
			// An empty code is left only after a swallowed exception, and it becomes the
			// other-exception code.
			if(resp.getResultCode() == null || "".equals(resp.getResultCode())) resp.setResultCode(ResultCodeConstant.RESULT_CODE_OTHER_EXCEPTION);
			logger.debug("end startWorkFlowByMap");
		}
		return resp;
	}
	/**
	 * Completes a job from a parameter map on the caller's connection without commit.
	 * validateParam runs inside the try, so unlike startWorkFlowByMap every exception is logged
	 * and swallowed and ends as the other-exception code.
	 */
	private WorkflowResponse completeWorkFlowByMap(HashMap wfParameterHm,Connection conn) throws Exception{
		logger.debug("begin completeWorkFlowByMap");
		WorkflowResponse resp = new WorkflowResponse();
		boolean result = false;
		
		try{
			StandardResponse validateResp = validateParam(wfParameterHm);
		
			if(!ResultCodeConstant.RESULT_CODE_SUCCESS.equals(validateResp.getResultCode())) {
				resp.setResultCode(validateResp.getResultCode());
				if(resp.getResultDesc() == null) {resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));}
				logger.error("completeWorkFlowByMap()..Parameter has error :" +resp.getResultCode()+":" + resp.getResultDesc());
				
				return resp;
			}
			
			WorkflowRequest wfReq = mapWfParameterToWorkflowRequest(wfParameterHm,null);
		
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			HashMap searchFieldHm = wfDao.getSearchFieldInCache(wfReq.getPtid(),conn);
			// Search fields are mapped before the job id is resolved, so findActiveInstantId
			// receives a request that already carries them.
			wfReq = this.mapSearchField(wfReq,wfParameterHm,searchFieldHm);
			String jobId = wfReq.getJobId();
		
			// With no JOB_ID parameter the active instance is looked up; a miss returns the
			// job-not-exist code before anything is written.
			if(jobId == null|| jobId.length()==0){
				jobId = wfDao.findActiveInstantId(wfReq,conn);
				if(jobId == null|| jobId.length()==0){
					resp.setResultCode(ResultCodeConstant.RESULT_CODE_JOB_NOT_EXIST);
					logger.debug("completeWorkFlowByMap()...cann't find jobId");
					return resp;
				}
				wfReq.setJobId(jobId);
			}
			
			logger.debug(" updated job param before call complete");
			wfDao.CreateTableWF_INSTANT_PARAM(wfReq,conn);
			HashMap wqAttrHm = this.mapWfParameterToWqAttribute(wfParameterHm,wfDao.getWqAttributeByPtid(wfReq.getPtid(),conn));
			int seq = wfDao.getWorkQueueAttrMaxSeq(wfReq.getJobId(),conn);
			seq ++;
			// updateLastUpdFlWorkQueueAttr_N is called for the job before insertWorkQueueAttr
			// stores the new attributes at max+1 with true as its flag argument.
			// startWorkFlowByMap makes the same insert without that earlier call.
			wfDao.updateLastUpdFlWorkQueueAttr_N(wfReq.getJobId(),conn);
			wfDao.insertWorkQueueAttr(wfReq.getJobId(),seq,wqAttrHm,true,wfReq.getUserId(),conn);
			resp = wfDao.completeJob(wfReq,conn);
			result = true;
			
		} catch (Exception e) {
			logger.error("Error :" + e.getMessage());
		
		}finally{
			if(result == true && resp != null){
				if(resp.getResultCode() == null || "".equals(resp.getResultCode())) resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
			}
			if(resp == null) resp = new WorkflowResponse(); 
			if(resp.getResultCode() == null || "".equals(resp.getResultCode())) resp.setResultCode(ResultCodeConstant.RESULT_CODE_OTHER_EXCEPTION);
		}
		
		return resp;
	}
	

	/**
	 * Maps an application record id to its job id with findJobid. Only when that id is not empty
	 * does it ask ValidateExistWorkflow whether the workflow exists; an empty id gives false
	 * without a second query.
	 */
	@Override
	public boolean ValidateExistMainWorkflow(String appRecID,Connection conn) throws WorkflowProcessException{
	
		boolean isExistAppFlow=false;
		try {
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			WorkflowResponse wfRepJob = wfDao.findJobid(appRecID,conn);
			if (!BpmTool.isEmptyString(wfRepJob.getJobId())){
				logger.debug("ValidateExistMainWorkflow..jobId "+wfRepJob.getJobId());
				isExistAppFlow = wfDao.ValidateExistWorkflow(wfRepJob.getJobId(),conn);
			}
			else
			isExistAppFlow = false;
		} catch (Exception e) {
			logger.fatal("ValidateExistMainWorkflow Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		}
		
		return isExistAppFlow;
	}


	/**
	 * Runs the same steps as startFlow on the caller's connection without commit: start-flow
	 * validation, parameter table, startFlow, then SLA from the response's ids.
	 */
	@Override
	public WorkflowResponse reOpenFlow(WorkflowRequest startWfReq,Connection conn) throws WorkflowProcessException{

		WorkflowResponse resp = new WorkflowResponse();
		
		try {
			
			StandardResponse validateResp = validateParamForStartFlow(startWfReq,conn);
			if(!ResultCodeConstant.RESULT_CODE_SUCCESS.equals(validateResp.getResultCode())) {
				logger.error("[OpenFlow]..Parameter for start flow has error ");
				resp.setResultCode(validateResp.getResultCode());
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
			else{
				logger.debug("[OpenFlow]..Parameter for Start flow Success ");
				WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
				wfDao.CrateWorkflowParamTable(startWfReq,conn);
		        resp = wfDao.startFlow(startWfReq,conn);
		        
				wfDao.calculateSLA(resp.getJobId(),resp.getFromAtid(),resp.getToAtid(),resp.getPtid(),"",conn);
			}
		} catch (Exception e) {
			logger.error("Error :" + e.getMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			if(BpmTool.isEmptyString(resp.getResultCode())){resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}

		return resp;
	}

	/**
	 * Carries out a reassignment as a completeJob, after validateParamForReassigJob checks the
	 * request against ReassingJobType, then records SLA with the request's template id. A
	 * validation failure throws with the raw result code as its message, not the looked-up text.
	 */
	@Override
	public WorkflowResponse reAssignJob(WorkflowRequest wfReq,String ReassingJobType,Connection conn) throws WorkflowProcessException{
		

		WorkflowResponse resp = new WorkflowResponse();
		
		try {
			StandardResponse validateResp = validateParamForReassigJob(wfReq,ReassingJobType,conn);
			if(!ResultCodeConstant.RESULT_CODE_SUCCESS.equals(validateResp.getResultCode())) {
				logger.error("[reAssignJob]..Parameter for reAssignJob has error ");
				resp.setResultCode(validateResp.getResultCode());
				throw new WorkflowProcessException(resp.getResultCode());
			}
			else{
				logger.error("[reAssignJob]..Parameter for reAssignJob has success ");
				WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
				wfDao.CreateTableWF_INSTANT_PARAM(wfReq,conn);
				resp = wfDao.completeJob(wfReq,conn);	
				wfDao.calculateSLA(resp.getJobId(),resp.getFromAtid(),resp.getToAtid(),wfReq.getPtid(),"",conn);
			}
		} catch (Exception e) {
			logger.error("ReAssignJob Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			if(BpmTool.isEmptyString(resp.getResultCode())){resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}

		return resp;
	}

	
	
	

	/**
	 * Validates with the parallel-start rules and hands the request to the DAO's
	 * startParallelFlow; it writes no parameter table and computes no SLA.
	 */
	@Override
	public WorkflowResponse startParallelFlow(WorkflowRequest startWfReq,Connection conn) throws WorkflowProcessException{

		WorkflowResponse resp = new WorkflowResponse();
	

		try {
			StandardResponse validateResp = validateParamForStartFlowParallel(startWfReq,conn);
			if(!ResultCodeConstant.RESULT_CODE_SUCCESS.equals(validateResp.getResultCode())) {
				logger.error("[startParallelFlow]..Parameter for startParallelFlow has error ");
				resp.setResultCode(validateResp.getResultCode());
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
			else{
				logger.debug("[startParallelFlow]..Parameter for startParallelFlow Success ");
				WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();		
				resp = wfDao.startParallelFlow(startWfReq,conn);

			}
		} catch (Exception e) {
			logger.error("startParallelFlow Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			if(BpmTool.isEmptyString(resp.getResultCode())){resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}

		return resp;
	}
	
	/**
	 * Asks the DAO for a main-process job id for the template; the DAO takes the connection as its
	 * first argument.
	 */
	@Override
	public String CreateJobid(String ptid,Connection conn) throws WorkflowProcessException{
		String jobId = null;
		try {
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			jobId = wfDao.createMainProcessJobId(conn,ptid);
		} catch (Exception e) {
			logger.fatal("CreateJobid Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		}
		
		return jobId;
	}
	

	/**
	 * Returns the DAO's response for an application record id and role unchanged; no result code
	 * or description is filled in here.
	 */
	@Override
	public WorkflowResponse GetJobidWithRole(String appRecordId,String role,Connection conn)throws WorkflowProcessException{

		WorkflowResponse wfReqResp = new WorkflowResponse();
		try {
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			wfReqResp = wfDao.GetJobidWithRole(appRecordId,role,conn);
		} catch (Exception e) {
			logger.fatal("GetJobidWithRole Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		}
		logger.debug("[GetJobidWithRole]...Job ID "+ wfReqResp.getJobId());
		return wfReqResp;
	} 


	/**
	 * Gets a parallel job id from the DAO, based on a parent job id and a template id.
	 */
	@Override
	public String CreateParallelJobid(String jobid, String ptid,Connection conn) throws WorkflowProcessException {
		
		String jobId = null;
		try {
		
			WorkflowDAO wfDAO = WorkflowDAOFactory.getWorkflowDAO();
			jobId = wfDAO.createParallelJobId(jobid, ptid,conn);
		} catch (Exception e) {
			logger.error("Error :" + e.getMessage());
			throw new WorkflowProcessException(e.getMessage());
		}
		
		logger.debug("[Create Job Id ]..."+jobId);
		return jobId;
	}

	/**
	 * Fills an empty WfToDoListM through LoadTodoListJob using the value-list filter. It then
	 * renders the list to an XML string with the module from
	 * WorkflowAPIService.getWorkflowXmlModule.
	 */
	@Override
	public String SearchworkQueue(WfValueListM wfValueListM,Connection conn)throws WorkflowProcessException {
		String xmlSring = null;
		
		try{
			WfToDoListM wfTodoListM = new WfToDoListM();
			WorkflowDAO wfDAO = WorkflowDAOFactory.getWorkflowDAO();
			wfDAO.LoadTodoListJob(wfValueListM,wfTodoListM,conn);
			WorkflowXmlModule wfXML = WorkflowAPIService.getWorkflowXmlModule();
			xmlSring = wfXML.CrateToDoListXML(wfTodoListM);
		}catch(Exception e){
			logger.error("SearchworkQueue Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		}
		
		logger.debug("[SearchworkQueue]..end ");
		return xmlSring;
		
	}

	/**
	 * Only the job id is validated; priority and userId go to UpdatePriorityWorkQueue as given.
	 */
	@Override
	public WorkflowResponse setPriorityWorkQueue(String jobId, int priority,String userId,Connection conn)throws WorkflowProcessException {
	  
		WorkflowResponse resp = new WorkflowResponse();
		
		try {
			StandardResponse validateResp = validateParamForSetPriority(jobId,conn);
			if(!ResultCodeConstant.RESULT_CODE_SUCCESS.equals(validateResp.getResultCode())) {
				logger.error("[setPriorityWorkQueue]..Parameter for setPriorityWorkQueue has error ");
				resp.setResultCode(validateResp.getResultCode());
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}else{
				logger.debug("[setPriorityWorkQueue]..Parameter for setPriorityWorkQueue Success ");
				WorkflowDAO wfDAO = WorkflowDAOFactory.getWorkflowDAO();
				resp = wfDAO.UpdatePriorityWorkQueue(jobId, priority,userId,conn);			
			}
		} catch (Exception e) {
			logger.fatal("setPriorityWorkQueue Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			if(BpmTool.isEmptyString(resp.getResultCode())){resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}

		return resp;
	}

	/**
	 * Returns whatever job id the DAO finds for the application record id, null included.
	 */
	@Override
	public String FindJobidWithAppRecId(String appRecordId,Connection conn) throws WorkflowProcessException {
		String jobId = null;
		logger.debug("[findJobidWithAppRecordId]..."+"appRecordId "+appRecordId);
		try {
			WorkflowDAO wfDAO = WorkflowDAOFactory.getWorkflowDAO();
			jobId = wfDAO.findJobIdWithAppRecordId(appRecordId,conn);
		} catch (Exception e) {
			logger.error("findJobidWithAppRecordId Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		}
		
		
		return jobId;
	}

	/**
	 * Returns the to-do list box for a list id and user; nothing is validated here, and an empty
	 * code becomes success.
	 */
	@Override
	public WorkflowResponse WorkQueueBox(String tdID,String userID,Connection conn) throws WorkflowProcessException {
		WorkflowResponse resp = new WorkflowResponse();
		try {
			WorkflowDAO wfDAO = WorkflowDAOFactory.getWorkflowDAO();
			resp = wfDAO.getTodoList(tdID,userID,conn);
			
		} catch (Exception e) {
			logger.error("WorkQueueBox Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		}
		finally{
			if(BpmTool.isEmptyString(resp.getResultCode())){resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}
		
		return resp;
	}

	/**
	 * Validates only the status, sets it on the to-do list, then reloads the list, so the response
	 * shows the state after the change.
	 */
	@Override
	public WorkflowResponse SetToDoListOnJob(String tdID, String userID, String status,Connection conn)throws WorkflowProcessException {
		WorkflowResponse resp = new WorkflowResponse();

		try {
			StandardResponse validateResp = validateParamForSetWorkQueueJobOn(status,conn);
			if(!ResultCodeConstant.RESULT_CODE_SUCCESS.equals(validateResp.getResultCode())) {
				logger.error("[SetToDoListOnJob]..Parameter for validateParamForSetWorkQueueJobOn has error ");
				resp.setResultCode(validateResp.getResultCode());
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
			WorkflowDAO wfDAO = WorkflowDAOFactory.getWorkflowDAO();
			wfDAO.SetToDoListOnJob(tdID,userID, status,conn);
			resp = wfDAO.getTodoList(tdID,userID,conn);
			
		} catch (Exception e) {
			logger.error("SetToDoListOnJob Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		}
		finally{
			if(BpmTool.isEmptyString(resp.getResultCode())){resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}
		
		return resp;
	}

	/**
	 * Validates list id, user and job count together, then delegates to the DAO's PullJob; success
	 * is logged at error level.
	 */
	@Override
	public WorkflowResponse PullJob(String todoListId, String userID,int totalJob,Connection conn) throws WorkflowProcessException{
		
		WorkflowResponse resp = new WorkflowResponse();

		try {
			StandardResponse validateResp = validateParamPullJob(todoListId,userID,totalJob,conn);
			if(!ResultCodeConstant.RESULT_CODE_SUCCESS.equals(validateResp.getResultCode())) {
				logger.error("[PullJob]..Parameter for validateParamForSetWorkQueueJobOn has error");
				resp.setResultCode(validateResp.getResultCode());
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}else{
			logger.error("[PullJob]..Parameter for validateParamForSetWorkQueueJobOn has success");
			WorkflowDAO wfDAO = WorkflowDAOFactory.getWorkflowDAO();
			resp = wfDAO.PullJob(todoListId, userID,totalJob,conn);			
			}
		} catch (Exception e) {
			logger.error("PullJob Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			if(BpmTool.isEmptyString(resp.getResultCode())){resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}

		return resp;
	}

	/**
	 * Only the connection is checked; workflowM goes to the DAO without validation.
	 */
	@Override
	public WorkflowResponse getWorkQueueDataM(WorkflowDataM workflowM, Connection conn)
			throws WorkflowProcessException {
		WorkflowResponse resp = new WorkflowResponse();
		
		try {
			//check null param
            if (conn == null) {
                logger.error("conn is null");
                resp.setResultCode(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN);
                throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
            }
			WorkflowDAO wfDAO = WorkflowDAOFactory.getWorkflowDAO();
			resp = wfDAO.getWorkQueueDataM(workflowM, conn);

		} catch (Exception e) {
			logger.error("getWorkQueueDataM Error ", e);
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			if(BpmTool.isEmptyString(resp.getResultCode())) resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}
		return resp;
	}
	
	/**
	 * Validates the job id taken from workflowM and then stores the app info. The DAO call's
	 * result is not used, so the response carries only the defaulted success code. A null
	 * workflowM throws NullPointerException, which the catch wraps.
	 */
	@Override
	public WorkflowResponse SetAppInfo(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException{
		WorkflowResponse resp = new WorkflowResponse();
		try {
			//validate param
			StandardResponse validateResp = validateParamForSetAppInfo(workflowM.getJobID(), conn);
			if(!ResultCodeConstant.RESULT_CODE_SUCCESS.equals(validateResp.getResultCode())){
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
			if(BpmTool.isEmptyString(resp.getResultCode())) resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		} 
		return resp;
	}	
		
	/**
	 * Returns the DAO's response unchanged; unlike most methods here, no code or description is
	 * filled in.
	 */
	@Override
	public WorkflowResponse findJobid(String appRecordId, Connection conn) throws WorkflowProcessException {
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

	/**
	 * Has the same shape as cliamJob but passes the whole request to the DAO's cliamFlow without
	 * resolving an internal role. SLA at CLAIM_STATE is recorded only on success.
	 */
	@Override
	public WorkflowResponse cliamFlow(WorkflowClaimRequest claimReq, Connection conn)
			throws WorkflowProcessException {
		WorkflowResponse resp = new WorkflowResponse();
			try {
				//validate param
				StandardResponse validateResp = validateParamForClaimJob(claimReq, conn);
				if(!ResultCodeConstant.RESULT_CODE_SUCCESS.equals(validateResp.getResultCode())){
					logger.error("[cliamFlow]..Parameter for cliamJob has error ");
					resp.setResultCode(validateResp.getResultCode());
			    	resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
					return resp;
				}else{
					logger.error("[cliamFlow]..Parameter for cliamJob has Success ");
					WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
					resp = wfDao.cliamFlow(claimReq, conn);
					if(ResultCodeConstant.RESULT_CODE_SUCCESS.equals(resp.getResultCode())){
						wfDao.calculateSLA(claimReq.getJobId(), resp.getAtid(), resp.getAtid(), resp.getPtid(), "CLAIM_STATE", conn);
					}
				}
			} catch (Exception e) {
				logger.error("Error :"+e.getMessage());
				throw new WorkflowProcessException(e.getMessage());
			} finally{
				if(BpmTool.isEmptyString(resp.getResultCode())) resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
		    	resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
		    return resp;
	}

	/**
	 * Gets a template id from the DAO for a business class.
	 */
	@Override
	public String GetProcessTemplate(String busClass, Connection conn)
			throws WorkflowProcessException {
		logger.debug("[GetProcessTemplate] BusClass "+busClass);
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

	/**
	 * Gets from the DAO the template id for a parallel path, based on the source activity, the
	 * source template and the action.
	 */
	@Override
	public String GetParallelProcessTemplate(String fromAtId, String fromPtId,
			String action, Connection conn) throws WorkflowProcessException {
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
	
	/**
	 * Passes the to-do list id, user and role from workflowM to the DAO's count query; an empty
	 * code becomes success.
	 */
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
				if(BpmTool.isEmptyString(resp.getResultCode())) resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
		    	resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
		    return resp;
	}

	/**
	 * Passes the job id, activity id, action and block flag from workflowM to the DAO; an empty
	 * code becomes success.
	 */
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
				if(BpmTool.isEmptyString(resp.getResultCode())) resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
		    	resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
		    return resp;
	}

	/**
	 * Any exception is logged and answered with false, so a failed lookup looks the same as a
	 * denial, and nothing is thrown.
	 */
	@Override
	public boolean isCreditLimitAuthorize(String userId, String tdID, double finalCreditLine, String jobType,
			Connection conn) throws WorkflowProcessException {
		boolean isAuthorize = false ;
			try {
				WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
				isAuthorize = wfDao.isCreditLimitAuthorize(userId, tdID, finalCreditLine, jobType, conn);
			} catch (Exception e) {
				logger.error("Error :"+e.getMessage());
			} 
		    return isAuthorize;
	}
	
	/**
	 * As with the credit check, an exception is logged and turned into false.
	 */
	@Override
	public boolean isOverrideAuthorize(String userId, String tdID, String ruleIds, Connection conn)
			throws WorkflowProcessException {
		boolean isAuthorize = false ;
			try {
				WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
				isAuthorize = wfDao.isOverrideAuthorize(userId, tdID, ruleIds, conn);
			} catch (Exception e) {
				logger.error("Error :"+e.getMessage());
			} 
		    return isAuthorize;
	}

	/**
	 * No try block here: whatever the DAO throws reaches the caller unwrapped.
	 */
	@Override
	public Timestamp getStartQueueInRole(String role, String jobID,  Connection conn)
			throws WorkflowProcessException {
		WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
		return wfDao.getStartQueueInRole(role, jobID, conn);
	}

	/**
	 * Applies workflowM's app status to the work-queue and instance tables. If a history row
	 * exists, it updates the latest one, then inserts a copy with the next sequence and the new
	 * status; for example, a latest seq of 5 leads to a new entry with seq 6. All of this runs on
	 * the caller's connection without commit.
	 */
	@Override
	public void ChangeStatusWorkflow(WorkflowDataM workflowM, Connection conn)
			throws WorkflowProcessException {
		WfHistoryM historyM = null;
		try {
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			wfDao.UpdateAppStatusTableWF_WORK_QUEUE(workflowM, conn);
			wfDao.UpdateAppStatusTableWF_INSTANT(workflowM, conn);
			historyM = wfDao.LoadMaxSeqTableWF_INSTANT_HISTORY(workflowM.getJobID(), conn);
			// Without a history row only the two status updates take place, and no history entry
			// is written.
			if(historyM != null){
				wfDao.UpdateMaxSeqTableWF_INSTANT_HISTORY(historyM, workflowM, conn);
				// The loaded object is reused for the insert, so every field except seq and app
				// status is copied from the latest history row.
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

	/**
	 * Returns the DAO's response as it is, without filling in its code or description.
	 */
	@Override
	public WorkflowResponse forceChangeProcessState(WorkflowDataM workflowM, Connection conn)
			throws WorkflowProcessException {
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

	/**
	 * Has the same shape as cliamFlow but uses the DAO's ClaimFlowWorkQueue. It records SLA at
	 * CLAIM_STATE only when that call succeeds.
	 */
	@Override
	public WorkflowResponse ClaimFlowWorkQueue(WorkflowClaimRequest claimReq, Connection conn)
			throws WorkflowProcessException {
		WorkflowResponse resp = new WorkflowResponse();
			try {
				//validate param
				StandardResponse validateResp =validateParamForClaimJob(claimReq, conn);
				if(!ResultCodeConstant.RESULT_CODE_SUCCESS.equals(validateResp.getResultCode())){
					logger.error("[ClaimFlowWorkQueue]..Parameter for cliamJob has error ");
					resp.setResultCode(validateResp.getResultCode());
			    	resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
					return resp;
				}else{
					logger.error("[ClaimFlowWorkQueue]..Parameter for cliamJob has Success ");
					WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
					resp = wfDao.ClaimFlowWorkQueue(claimReq, conn);
					if(ResultCodeConstant.RESULT_CODE_SUCCESS.equals(resp.getResultCode())){
						wfDao.calculateSLA(claimReq.getJobId(), resp.getAtid(), resp.getAtid(), resp.getPtid(), "CLAIM_STATE", conn);
					}
				}
			} catch (Exception e) {
				logger.error("Error :"+e.getMessage());
				throw new WorkflowProcessException(e.getMessage());
			} finally{
				if(BpmTool.isEmptyString(resp.getResultCode())) resp.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
		    	resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
		    return resp;
	}

	/**
	 * Returns the owner the DAO finds for workflowM, with DAO exceptions wrapped in
	 * WorkflowProcessException.
	 */
	@Override
	public String GetLastBlockOwner(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException {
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
