package com.melvonex.bpm.api.process;

import com.melvonex.bpm.dao.WorkflowDAO;
import com.melvonex.bpm.dao.WorkflowDAOFactory;
import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.model.response.StandardResponse;
import com.melvonex.bpm.model.response.WorkflowResponse;
import com.melvonex.bpm.model.todolist.WfToDoListM;
import com.melvonex.bpm.model.todolist.WfValueListM;
import com.melvonex.bpm.util.BpmTool;
import com.melvonex.bpm.util.ResultMessageConstant;

import java.sql.Connection;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class WorkflowProcess extends WorkflowProcessValidate implements WorkflowProcessAPI {
	private Logger logger = Logger.getLogger(this.getClass());


	
	/**
	 * Starts a process from a parameter map and reports the outcome only through result codes;
	 * this method does not throw for DAO failures.
	 */
	private WorkflowResponse startWorkFlowByMap(HashMap wfParameterHm,Connection conn) throws Exception{
		
		logger.debug("begin startWorkFlowByMap ");
		WorkflowResponse resp = new WorkflowResponse();
		boolean result = false;
		WorkflowDAO wfDao = null;
		// Validation runs before the try block, so a failed check returns its own code and a
		// description looked up from that code; no DAO is touched.
		StandardResponse validateResp = validateParamForStartFlow(wfParameterHm);
		if(!"00".equals(validateResp.getResultCode())) {
			logger.error("Parameter for start flow has error ");
			resp.setResultCode(validateResp.getResultCode());
			if(resp.getResultDesc() == null) {resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));}
			return resp;
		}
		try {
			WorkflowRequest startWfReq = mapWfParameterToWorkflowRequest(wfParameterHm,null);
			wfDao = WorkflowDAOFactory.getWorkflowDAO();
			String jobId = startWfReq.getJobId();
			// A missing or empty job id is generated from the DAO so the start can go on; a
			// caller-supplied id is used as is.
			if(jobId == null || jobId.length() == 0){
				jobId = wfDao.createInstanId(conn);
				startWfReq.setJobId(jobId);
			}
			
			// An id that already has a workflow is rejected with "75" and nothing is inserted.
			// result still becomes true below, so the "75" is kept by the finally block.
			boolean isExistingJob = wfDao.ValidateExistWorkflow(jobId,conn);
			if(isExistingJob){
				resp.setResultCode("75");
				result = false;
			}else{
			
				HashMap searchFieldHm = wfDao.getSearchFieldInCache(startWfReq.getPtid(),conn);
				startWfReq = this.mapSearchField(startWfReq,wfParameterHm,searchFieldHm);
				logger.debug(" insert job param before call start flow");
				// The job parameters are written before startFlow is called, and the work queue
				// attributes right after them.
				wfDao.CrateWorkflowParamTable(startWfReq,conn);
				HashMap wqAttrHm = this.mapWfParameterToWqAttribute(wfParameterHm,wfDao.getWqAttributeByPtid(startWfReq.getPtid(),conn));
				// The new attribute row takes the next sequence after the current maximum for the
				// job, e.g. a max of 3 gives 4.
				int seq = wfDao.getWorkQueueAttrMaxSeq(startWfReq.getJobId(),conn);
				seq ++;
				wfDao.insertWorkQueueAttr(startWfReq.getJobId(),seq,wqAttrHm,true,startWfReq.getUserId(),conn);
				resp = wfDao.startFlow(startWfReq,conn);
				
			}
			result = true;
		} catch (Exception e) {
			
			logger.error("Error :" + e.getMessage());
			
		}finally{
			// A successful path with no code from the DAO is reported as "00"; a code the DAO set
			// is kept.
			if(result == true && resp != null){
				if(resp.getResultCode() == null || "".equals(resp.getResultCode())) resp.setResultCode("00");
			}
			// Runs even when an exception was swallowed above: a failed start returns a response
			// with code "99" instead of throwing, since the catch only logs.
			if(resp.getResultCode() == null || "".equals(resp.getResultCode())) resp.setResultCode("99");
			logger.debug("end startWorkFlowByMap");
		}
		return resp;
	}
	/**
	 * Completes the current step of a job given by a parameter map, finding the active job when
	 * the map carries no id.
	 */
	private WorkflowResponse completeWorkFlowByMap(HashMap wfParameterHm,Connection conn) throws Exception{
		logger.debug("begin completeWorkFlowByMap");
		WorkflowResponse resp = new WorkflowResponse();
		boolean result = false;
		
		try{
			StandardResponse validateResp = validateParam(wfParameterHm);
		
			if(!"00".equals(validateResp.getResultCode())) {
				resp.setResultCode(validateResp.getResultCode());
				if(resp.getResultDesc() == null) {resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));}
				logger.error("completeWorkFlowByMap()..Parameter has error :" +resp.getResultCode()+":" + resp.getResultDesc());
				
				return resp;
			}
			
			WorkflowRequest wfReq = mapWfParameterToWorkflowRequest(wfParameterHm,null);
		
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			HashMap searchFieldHm = wfDao.getSearchFieldInCache(wfReq.getPtid(),conn);
			wfReq = this.mapSearchField(wfReq,wfParameterHm,searchFieldHm);
			String jobId = wfReq.getJobId();
		
			// Without a job id the active instance is looked up from the request fields; if none
			// is found the call ends with "61" before any write.
			if(jobId == null|| jobId.length()==0){
				jobId = wfDao.findActiveInstantId(wfReq,conn);
				if(jobId == null|| jobId.length()==0){
					resp.setResultCode("61");
					logger.debug("completeWorkFlowByMap()...cann't find jobId");
					return resp;
				}
				wfReq.setJobId(jobId);
			}
			
			logger.debug(" updated job param before call complete");
			wfDao.CreateTableWF_INSTANT_PARAM(wfReq,conn);
			HashMap wqAttrHm = this.mapWfParameterToWqAttribute(wfParameterHm,wfDao.getWqAttributeByPtid(wfReq.getPtid(),conn));
			// The next sequence is read before older rows are marked by
			// updateLastUpdFlWorkQueueAttr_N, and the new row is inserted after that, so only the
			// new row is left unmarked.
			int seq = wfDao.getWorkQueueAttrMaxSeq(wfReq.getJobId(),conn);
			seq ++;
			wfDao.updateLastUpdFlWorkQueueAttr_N(wfReq.getJobId(),conn);
			wfDao.insertWorkQueueAttr(wfReq.getJobId(),seq,wqAttrHm,true,wfReq.getUserId(),conn);
			resp = wfDao.completeJob(wfReq,conn);
			result = true;
			
		} catch (Exception e) {
			// Errors are only logged; the caller sees them as result code "99", not as an
			// exception.
			logger.error("Error :" + e.getMessage());
		
		}finally{
			if(result == true && resp != null){
				if(resp.getResultCode() == null || "".equals(resp.getResultCode())) resp.setResultCode("00");
			}
			// Unlike the start path, a null response from completeJob is replaced here so the "99"
			// default can still be set.
			if(resp == null) resp = new WorkflowResponse(); 
			if(resp.getResultCode() == null || "".equals(resp.getResultCode())) resp.setResultCode("99");
		}
		
		return resp;
	}
	

	@Override
	public boolean ValidateExistMainWorkflow(String appRecID,Connection conn) throws WorkflowProcessException{
	
		boolean isExistAppFlow=false;
		try {
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			WorkflowResponse wfRepJob = wfDao.findJobid(appRecID,conn);
			// With no job id for the record, the answer is false without asking about the
			// workflow.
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


	@Override
	public WorkflowResponse reOpenFlow(WorkflowRequest startWfReq,Connection conn) throws WorkflowProcessException{

		WorkflowResponse resp = new WorkflowResponse();
		
		try {
			
			// Any validation code other than "00" is turned into an exception whose message is the
			// text for that code; the finally block still fills the response, but it is not
			// returned.
			StandardResponse validateResp = validateParamForStartFlow(startWfReq,conn);
			if(!"00".equals(validateResp.getResultCode())) {
				logger.error("[OpenFlow]..Parameter for start flow has error ");
				resp.setResultCode(validateResp.getResultCode());
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
			else{
				logger.debug("[OpenFlow]..Parameter for Start flow Success ");
				WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
				wfDao.CrateWorkflowParamTable(startWfReq,conn);
		        resp = wfDao.startFlow(startWfReq,conn);
		        
				// SLA is worked out from the activities startFlow returns, so it has to follow the
				// start call.
				wfDao.calculateSLA(resp.getJobId(),resp.getFromAtid(),resp.getToAtid(),resp.getPtid(),"",conn);
			}
		} catch (Exception e) {
			logger.error("Error :" + e.getMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			// An empty code after a normal return means success; the description is always
			// refreshed from the final code.
			if(BpmTool.isEmptyString(resp.getResultCode())){resp.setResultCode("00");}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}

		return resp;
	}

	@Override
	public WorkflowResponse reAssignJob(WorkflowRequest wfReq,String ReassingJobType,Connection conn) throws WorkflowProcessException{
		

		WorkflowResponse resp = new WorkflowResponse();
		
		try {
			StandardResponse validateResp = validateParamForReassigJob(wfReq,ReassingJobType,conn);
			if(!"00".equals(validateResp.getResultCode())) {
				logger.error("[reAssignJob]..Parameter for reAssignJob has error ");
				resp.setResultCode(validateResp.getResultCode());
				// This path puts the raw result code in the exception message, not its description
				// as the other methods do.
				throw new WorkflowProcessException(resp.getResultCode());
			}
			else{
				// This success message is logged at error level.
				logger.error("[reAssignJob]..Parameter for reAssignJob has success ");
				WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
				wfDao.CreateTableWF_INSTANT_PARAM(wfReq,conn);
				resp = wfDao.completeJob(wfReq,conn);	
				// The SLA uses the ptid from the request, not the one in the completeJob response.
				wfDao.calculateSLA(resp.getJobId(),resp.getFromAtid(),resp.getToAtid(),wfReq.getPtid(),"",conn);
			}
		} catch (Exception e) {
			logger.error("ReAssignJob Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			if(BpmTool.isEmptyString(resp.getResultCode())){resp.setResultCode("00");}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}

		return resp;
	}

	
	
	

	@Override
	public WorkflowResponse startParallelFlow(WorkflowRequest startWfReq,Connection conn) throws WorkflowProcessException{

		WorkflowResponse resp = new WorkflowResponse();
	

		try {
			StandardResponse validateResp = validateParamForStartFlowParallel(startWfReq,conn);
			if(!"00".equals(validateResp.getResultCode())) {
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
			if(BpmTool.isEmptyString(resp.getResultCode())){resp.setResultCode("00");}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}

		return resp;
	}
	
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

	@Override
	public String SearchworkQueue(WfValueListM wfValueListM,Connection conn)throws WorkflowProcessException {
		String xmlSring = null;
		
		try{
			WfToDoListM wfTodoListM = new WfToDoListM();
			WorkflowDAO wfDAO = WorkflowDAOFactory.getWorkflowDAO();
			wfDAO.LoadTodoListJob(wfValueListM,wfTodoListM,conn);
			WorkflowXmlModule wfXML = WorkflowAPIService.getWorkflowXmlModule();
			// The to-do list is filled by the DAO first and then turned into an XML string.
			xmlSring = wfXML.CrateToDoListXML(wfTodoListM);
		}catch(Exception e){
			logger.error("SearchworkQueue Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		}
		
		logger.debug("[SearchworkQueue]..end ");
		return xmlSring;
		
	}

	@Override
	public WorkflowResponse setPriorityWorkQueue(String jobId, int priority,String userId,Connection conn)throws WorkflowProcessException {
	  
		WorkflowResponse resp = new WorkflowResponse();
		
		try {
			StandardResponse validateResp = validateParamForSetPriority(jobId,conn);
			if(!"00".equals(validateResp.getResultCode())) {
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
			if(BpmTool.isEmptyString(resp.getResultCode())){resp.setResultCode("00");}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}

		return resp;
	}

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
			if(BpmTool.isEmptyString(resp.getResultCode())){resp.setResultCode("00");}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}
		
		return resp;
	}

	@Override
	public WorkflowResponse SetToDoListOnJob(String tdID, String userID, String status,Connection conn)throws WorkflowProcessException {
		WorkflowResponse resp = new WorkflowResponse();

		try {
			StandardResponse validateResp = validateParamForSetWorkQueueJobOn(status,conn);
			if(!"00".equals(validateResp.getResultCode())) {
				logger.error("[SetToDoListOnJob]..Parameter for validateParamForSetWorkQueueJobOn has error ");
				resp.setResultCode(validateResp.getResultCode());
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
			WorkflowDAO wfDAO = WorkflowDAOFactory.getWorkflowDAO();
			// The job is marked first and the to-do list read afterwards, so the returned list
			// reflects the new status.
			wfDAO.SetToDoListOnJob(tdID,userID, status,conn);
			resp = wfDAO.getTodoList(tdID,userID,conn);
			
		} catch (Exception e) {
			logger.error("SetToDoListOnJob Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		}
		finally{
			if(BpmTool.isEmptyString(resp.getResultCode())){resp.setResultCode("00");}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}
		
		return resp;
	}

	@Override
	public WorkflowResponse PullJob(String todoListId, String userID,int totalJob,Connection conn) throws WorkflowProcessException{
		
		WorkflowResponse resp = new WorkflowResponse();

		try {
			// totalJob is checked together with the list and user before any job is pulled.
			StandardResponse validateResp = validateParamPullJob(todoListId,userID,totalJob,conn);
			if(!"00".equals(validateResp.getResultCode())) {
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
			if(BpmTool.isEmptyString(resp.getResultCode())){resp.setResultCode("00");}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}

		return resp;
	}


}
