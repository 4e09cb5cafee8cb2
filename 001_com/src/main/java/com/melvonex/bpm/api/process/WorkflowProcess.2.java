package com.melvonex.bpm.api.process;

import com.melvonex.bpm.dao.WorkflowDAO;
import com.melvonex.bpm.dao.WorkflowDAOFactory;
import com.melvonex.bpm.model.base.WfSearchM;
import com.melvonex.bpm.model.request.WorkflowCancelCliamRequest;
import com.melvonex.bpm.model.request.WorkflowClaimRequest;
import com.melvonex.bpm.model.response.WorkflowResponse;
import com.melvonex.bpm.util.BpmTool;
import com.melvonex.bpm.util.ResultMessageConstant;
import com.melvonex.bpm.util.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class WorkflowProcess extends WorkflowProcessValidate implements WorkflowProcessAPI {

    // "Y" means the connection is closed when a call finishes
    private String bpmCommit = "Y";
    private Logger logger = Logger.getLogger(this.getClass());






    @Override
    public WorkflowResponse cancelCliamByUserId(String userId, Connection conn) throws WorkflowProcessException {
		// Validation failures set the result code before throwing, so the message is looked up
		// from that code. The catch below rewraps them, and the finally still fills the
		// description on the local response. The caller's connection is never closed here.
		WorkflowResponse resp = new WorkflowResponse();
		try{
			if(conn == null){
				logger.error("conn is null");
				resp.setResultCode("60");
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}

			if(BpmTool.isEmptyString(userId)){
				logger.error("userId is null");
				resp.setResultCode("68");
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}

			logger.debug("cancelCliamByUserId..."+"userId  "+userId);
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			// The DAO's response replaces the local one, so a blank code from it becomes "00" in
			// the finally.
			resp = wfDao.cancelCliamByUserId(userId, conn);
	     }catch (Exception e) {
			logger.fatal("cancelCliamByUserId Error ",e);
			throw new WorkflowProcessException(e.getMessage());
		} finally{
				if(BpmTool.isEmptyString(resp.getResultCode())){
					resp.setResultCode("00");
				}
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
		return resp;
}
    /**
     * This works on a connection the caller supplies and never closes it. SLA is recorded only
     * when the cancel returns "00".
     */
    @Override
    public WorkflowResponse cancelCliamJob(WorkflowCancelCliamRequest cancelClaimReq
    		, Connection conn) throws WorkflowProcessException {

    	WorkflowResponse resp = new WorkflowResponse();
		try{
			if(cancelClaimReq == null){
				logger.error("cancelCliam parameter is null");
				resp.setResultCode("68");
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}

			if(conn == null){
				logger.error("conn is null");
				resp.setResultCode("60");
				throw new WorkflowProcessException(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}

			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			resp = wfDao.cancelCliam(cancelClaimReq, conn);
			if("00".equals(resp.getResultCode())){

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
				resp.setResultCode("00");
			}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
		}
		return resp;
    }

	/**
	 * Opens its own connection and closes it only when bpmCommit is "Y". The early returns inside
	 * the try still pass through the finally, so the close and the description fill-in run for
	 * them too.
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
				resp.setResultCode("68");
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
				return resp;
			}

			conn = getConnection();
			if(conn == null){
				logger.error("conn is null");
				resp.setResultCode("60");
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
				return resp;
			}

			logger.debug("cancelClaim()..."+"claimType :"+cancelClaimReq.getClaimType());

			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();

            // "M_JOB" cancels each id in jobIdList, "C_JOB" cancels by search criteria, and any
            // other type cancels the single job in the request.
            if("M_JOB".equalsIgnoreCase(cancelClaimReq.getClaimType())){
            	ArrayList jobIdList = cancelClaimReq.getJobIdList();
            	if(jobIdList!=null && jobIdList.size()>0){
            		String jobId = null;
            		// One request object is reused for every id. Only userId and jobId are copied
            		// from the caller's request.
            		WorkflowCancelCliamRequest tempCancelClaimReq = new WorkflowCancelCliamRequest();
            		tempCancelClaimReq.setUserId(cancelClaimReq.getUserId());
            		boolean cancelClaimSuccess = true;
            		// The loop stops at the first code other than "00", and resp keeps that
            		// failing response. Jobs cancelled before it stay cancelled on this
            		// connection. With a null or empty list, resp stays blank and ends as "99".
            		for(int i=0;cancelClaimSuccess && i< jobIdList.size();i++){
            			jobId = (String)jobIdList.get(i);
            			tempCancelClaimReq.setJobId(jobId);
        				resp = wfDao.cancelCliam(tempCancelClaimReq, conn);
            			if(!"00".equals(resp.getResultCode())){
            				result = false;
            				cancelClaimSuccess = false;
            			}
            		}
            	}
            }else if("C_JOB".equalsIgnoreCase(cancelClaimReq.getClaimType())){
        		HashMap wfParameterHm = cancelClaimReq.getWfParameterHm();
        		// An empty parameter map returns "65" without a description. The finally adds the
        		// description and closes the connection.
        		if(wfParameterHm == null || wfParameterHm.size()== 0){
        			logger.debug("WorkflowProcess.searchWorkQueue()...wfParameterHm is null or zero");
        			resp.setResultCode("65");
        			return resp;
        		}
              WfSearchM wfSearchM = new WfSearchM();
              wfSearchM = (WfSearchM) mapWfParameterToWorkflowRequest(wfParameterHm,wfSearchM);

              /*********************************
      		 * get Jobinfo column name from cache
      		 ********************************/
      		HashMap searchFieldHm = wfDao.getSearchFieldInCache(wfSearchM.getPtid(),conn);
      		// Search-field names come from the ptid-specific cache, so ptid must be mapped from
      		// the parameters before this call.
      		wfSearchM = (WfSearchM) mapSearchField(wfSearchM,wfParameterHm,searchFieldHm);
      		resp = wfDao.cancelCliamByCriteria(wfSearchM, conn);

            }else{
				resp = wfDao.cancelCliam(cancelClaimReq, conn);
            }

			// Only an exact "00" counts as success. Other codes are returned as they are.
			if("00".equals(resp.getResultCode())){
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
						resp.setResultCode("00");
					}
				}else {
					logger.debug("cancelCliam Not completed");
				}
				if(resp == null ){
					resp = new WorkflowResponse();
				}
				// Any response still without a code at this point reports "99".
				if(resp.getResultCode()==null || resp.getResultCode().equals("")){
					resp.setResultCode("99");
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new WorkflowProcessException(e.getMessage());
			}
			try {
				// With any other value, the connection is left open for the holder of bpmCommit to
				// finish.
				if("Y".equalsIgnoreCase(bpmCommit)){
				   if(conn!=null){
					   conn.close();
				   }
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new WorkflowProcessException(e.getMessage());
			}
			// A description already set by the DAO or an early return is kept.
			if(resp.getResultDesc()==null){
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
			logger.debug("end cancelCliam");
		}
		return resp;
	}


	/**
	 * Claims follow the same connection and result-code rules as cancelCliam. Missing input
	 * returns "69" here, not "68".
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
				resp.setResultCode("69");
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
				return resp;
			}

			conn = getConnection();

			if(conn == null){
				logger.error("conn is null");
				resp.setResultCode("60");
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
				return resp;
			}
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			logger.debug("claim()..."+"claimType :"+claimReq.getClaimType());

			String userRoleId =  claimReq.getRoleId();
			ArrayList internalRoleList = null;
			String internalRole = null;
			// roleId is a comma-separated list mapped to internal role ids. "C_JOB" skips this
			// lookup because it reads its roles from the USER_ROLE parameter instead. With no
			// role, internalRole stays null and is passed to the DAO as null.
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
            		// The loop stops at the first code other than "00", leaving that job's
            		// response in resp. Claims already made are not undone.
            		for(int i=0;claimSuccess && i< jobIdList.size();i++){
            			jobId = (String)jobIdList.get(i);
						resp = wfDao.claimWithRole(jobId, claimReq.getUserId() ,internalRole, conn);
            			if(!"00".equals(resp.getResultCode())){
            				result = false;
            				claimSuccess = false;
            			}
            		}
            	}
            }else if("C_JOB".equalsIgnoreCase(claimReq.getClaimType())){
        		HashMap wfParameterHm = claimReq.getWfParameterHm();
        		if(wfParameterHm == null || wfParameterHm.size()== 0){
        			logger.debug("WorkflowProcess.searchWorkQueue()...wfParameterHm is null or zero");
        			resp.setResultCode("65");
        			return resp;
        		}

        		 // USER_ROLE overrides any roleId on the request for criteria claims.
        		 userRoleId = (String)wfParameterHm.get("USER_ROLE");
        		 if(userRoleId!=null&&userRoleId.length()>0){
        			internalRoleList = wfDao.getInteralRoleId(userRoleId.split(","),conn);
     				internalRole = new StringUtil().convertArrayListToString(internalRoleList, ",");
        		}

         		WfSearchM wfSearchM = new WfSearchM();
         		wfSearchM = (WfSearchM) mapWfParameterToWorkflowRequest(wfParameterHm,wfSearchM);
         		// This is set after the parameter mapping, so it replaces any user role taken from
         		// the map. It is null when USER_ROLE is absent.
         		wfSearchM.setUserRole(internalRole); //force usrRole
         		/*********************************
         		 * get Jobinfo column name from cache
         		 ********************************/
         		HashMap searchFieldHm = wfDao.getSearchFieldInCache(wfSearchM.getPtid(),conn);
         		wfSearchM = (WfSearchM) mapSearchField(wfSearchM,wfParameterHm,searchFieldHm);
         		resp = wfDao.claimJobByCriteria(wfSearchM, conn);
            }else{
				resp = wfDao.claimWithRole(claimReq.getJobId(), claimReq.getUserId() ,internalRole, conn);
            }
			if("00".equals(resp.getResultCode())){
				result = true;
			}
		}  catch (Exception e) {
			logger.error("Error :"+e.getMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			try {
				// A successful result with a blank code reports "00"; any other blank code becomes
				// "99" below.
				if(result&&resp!=null&&(resp.getResultCode()==null || resp.getResultCode().equals(""))){
						resp.setResultCode("00");
				}
				if(resp == null ){
					resp = new WorkflowResponse();
				}
				if(resp.getResultCode()==null || resp.getResultCode().equals("")){
					resp.setResultCode("99");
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







}
