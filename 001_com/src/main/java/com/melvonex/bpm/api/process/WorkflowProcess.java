package com.melvonex.bpm.api.process;

import com.melvonex.bpm.dao.WorkflowDAO;
import com.melvonex.bpm.dao.WorkflowDAOFactory;
import com.melvonex.bpm.model.request.WorkflowAutoPushJobRequest;
import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.model.response.StandardResponse;
import com.melvonex.bpm.model.response.WorkflowResponse;
import com.melvonex.bpm.util.BpmTool;
import com.melvonex.bpm.util.ResultMessageConstant;

import java.sql.Connection;

import org.apache.log4j.Logger;

public class WorkflowProcess extends WorkflowProcessValidate implements WorkflowProcessAPI{
	
	private Logger logger = Logger.getLogger(getClass());
	private Connection wfConn = null;
	/**
	 * Only "Y", in any case, lets this class roll back and close the connection. Any other value
	 * leaves both steps to the caller.
	 */
	private String bpmCommit = "Y";	//Y=> Workflow closes or rolls back the connection, N=> Caller does
	
	public WorkflowProcess() { }
	
	public WorkflowProcess(Connection conn){
		wfConn = conn;
	}
	
	public WorkflowProcess(Connection conn, String bpmCommit){
		wfConn = conn;
		this.bpmCommit = bpmCommit;
	}
	
	@Override
	public WorkflowResponse startFlow(WorkflowRequest startWfReq, Connection conn) throws WorkflowProcessException {
		WorkflowResponse resp = new WorkflowResponse();
		try { 

//validate parameter
			StandardResponse validateResp = validateParamForStartFlow(startWfReq, conn);
			
			// Any validation code other than "00" stops the flow. The code is copied onto resp
			// before the throw so the finally block describes that code rather than "00".
			if(!"00".equals(validateResp.getResultCode())) {
				logger.error("[startFlow]..Parameter for start flow has error" );
				resp.setResultCode(validateResp.getResultCode());
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}			

			logger.debug("[startFlow]..Parameter for Start flow Success");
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
			// This runs even when an exception is thrown. An empty result code here means every
			// step passed, so it becomes "00" before the description is looked up.
			if(BpmTool.isEmptyString(resp.getResultCode())){
				resp.setResultCode("00");
			} 
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}
		
		return resp;
	}
	
	public WorkflowResponse autoPushJob(WorkflowAutoPushJobRequest wfAutoPushReq) throws Exception{

		logger.debug("begin autoPushJob");
		WorkflowResponse resp = new WorkflowResponse();
		Connection conn = null;
		boolean result = false;

		try{
			// A null request returns "70" before any connection is opened, so the finally block
			// has nothing to roll back or close.
			if(wfAutoPushReq == null){
				logger.error("autoPushJob parameter is null");
				resp.setResultCode("70");
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
				return resp;
			}
			// If no connection is available, "60" is returned and no DAO call is made.
			conn = this.getConnection(false);
			if(conn == null){
				logger.error("conn is null");
				resp.setResultCode("60");
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
				return resp;
			}
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			resp = wfDao.autoPushJob(wfAutoPushReq, conn);
			
			
				// This is reached only when the DAO call returns without throwing. Every other
				// path takes the rollback branch below.
				result = true;
		}  catch (Exception e) {
			logger.error ("[autoPushJob]..Error " + e.getMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally {

			try {
				if(result==true){
					if("Y".equalsIgnoreCase(bpmCommit) && conn != null && !conn.getAutoCommit()){
						logger.debug( "autoPushJob completed");
					}

					if(resp != null && (resp.getResultCode() == null || resp.getResultCode().equals(""))){
						resp.setResultCode("00");
					}
				}else{
					// Rollback happens only when this class owns the connection and auto-commit is
					// off. Otherwise nothing was held open to undo.
					if("Y".equalsIgnoreCase(bpmCommit) && conn != null && !conn.getAutoCommit()){
						logger.debug("rollback transaction");
						conn.rollback();
					}
				}

				// If the DAO returned null or left the code empty on a failed path, the response
				// ends with "99".
				if(resp == null)
					resp = new WorkflowResponse();

				if(resp.getResultCode() == null || resp.getResultCode().equals(""))
					resp.setResultCode("99");

			}catch(Exception e2){
				logger.error("Error ",e2);
			}

			// Closing sits in its own try so a failing rollback or getAutoCommit still lets the
			// connection close.
			try {
				if("Y".equalsIgnoreCase(bpmCommit) && !(conn == null)){
					conn.close();
				}
			}catch (Exception e) {
				 e.printStackTrace();
			}

			// A description the DAO already set is kept. Only a missing one is looked up from the
			// final code.
			if(resp.getResultDesc() == null)
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));

			logger.debug("end autoPushJob");
		}

		return resp;
	}
	
	@Override
	public WorkflowResponse completeJob(WorkflowRequest wfReq, Connection conn) throws WorkflowProcessException {

		WorkflowResponse resp = new WorkflowResponse();
		try { 

//validate parameter
			StandardResponse validateResp = validateParamForCompleteFlow(wfReq, conn);
			
	
			if(!"00".equals(validateResp.getResultCode())) {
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
				resp.setResultCode("00");
			}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}
		
		return resp;
	}
	
	public WorkflowResponse completeJobWithArray(WorkflowRequest[] wfReq) throws Exception{

		logger.debug("begin completeJobWithArray");
		WorkflowResponse resp = new WorkflowResponse();
		Connection conn = null;
		boolean result = false;

		try{
			// A null or empty array returns "67" without opening a connection.
			if(wfReq == null || wfReq.length ==0){
				logger.error("complete job parameter is null");				
				resp.setResultCode("67");
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
				return resp;
			}
			conn = this.getConnection(false);
			if(conn == null){
				logger.error("conn is null");
				resp.setResultCode("60");	
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
				return resp;
			}
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();	
			WorkflowRequest tempWfReq = null;
			String jobId = null;
			for(int i = 0; i < wfReq.length; i++){
				tempWfReq = wfReq[i];
				// The first null element or element with an empty job id stops the loop with "67".
				// Because result is false, the rollback path undoes work already done for earlier
				// elements on this connection.
				if(tempWfReq == null || tempWfReq.getJobId() == null || tempWfReq.getJobId().length() == 0){
					logger.error("wfReq["+i+"]"+"is null");
					result = false;
					resp.setResultCode("67");
					break;
				}else{
					logger.debug("WorkflowProcess.completeJobWithArray() jobId :"+jobId);
					// every request is completed under the shared job id
					if(jobId == null || jobId.trim().length() == 0){
						resp.setResultCode("61");
						result = false;
						break;
					}
					
					tempWfReq.setJobId(jobId);
					logger.debug(" updated job param before call complete");
					wfDao.CreateTableWF_INSTANT_PARAM(tempWfReq, conn);
					// resp is replaced on each pass, so the response returned belongs to the last
					// element processed.
					resp = wfDao.completeJob(tempWfReq, conn);
					result = true;
				}
			}			
		}  catch (Exception e) {
			// Exceptions are logged at debug level and not rethrown. The outcome then depends on
			// result as last set, so a failure after a completed element still takes the success
			// path.
			logger.debug("[completeJobWithArray]..Error : "+e.getMessage());
		}finally {

			try {
				if(result==true){
					if("Y".equalsIgnoreCase(bpmCommit) && conn != null && !conn.getAutoCommit()){
						logger.debug( "completeJob completed");
					}

					if(resp != null && (resp.getResultCode() == null || resp.getResultCode().equals(""))){
						resp.setResultCode("00");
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
					resp.setResultCode("99");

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
	
}
