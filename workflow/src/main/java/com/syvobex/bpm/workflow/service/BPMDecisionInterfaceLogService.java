/*
 * Records the traffic exchanged with the decision service and the policy reasons that come back.
 * Each log method fills a ServiceReqRespDataM, serialises the payload to JSON and passes the
 * record to BPMUtilDAO.createLog. Records are tagged "O" for outgoing or "I" for incoming and
 * error records. Each method creates its own DAO. Exceptions from the DAO call are logged and
 * swallowed, so a failed write does not reach the caller. getFicoAction builds a station-screen
 * label from a workflow request.
 */
package com.syvobex.bpm.workflow.service;

import com.syvobex.bpm.ulo.workflow.model.WorkflowRequestDataM;
import com.syvobex.bpm.workflow.dao.BPMUtilDAO;
import com.syvobex.bpm.workflow.dao.BPMUtilDAOImp;
import com.syvobex.bpm.workflow.service.model.BPMPolicyReasonLog;
import com.syvobex.bpm.workflow.service.model.ReasonDataM;
import com.syvobex.bpm.workflow.service.model.ReasonLogDataM;
import com.syvobex.bpm.workflow.service.model.ServiceLog;
import com.syvobex.bpm.workflow.service.model.ServiceReqRespDataM;
import com.syvobex.bpm.workflow.util.JSONUtil;

import java.util.List;

import org.apache.log4j.Logger;

public class BPMDecisionInterfaceLogService extends BPMService{

	/**
	 * Service id written on every request/response record made here.
	 */
	private static final String SERVICE_ID = "DecisionEngine";
	private static final String OUT_GOING = "O";
	private static final String INCOMING = "I";
	
	private static final Logger log = Logger.getLogger(BPMDecisionInterfaceLogService.class);
	private static final int MAX_ERROR_MSG_LENGTH =  4000;
	private static final int MAX_ERROR_DESC_LENGTH =  1600;
	/**
	 * Uses a newly generated reqRespId, so this record cannot be matched to an incoming record by
	 * id. It leaves serviceData and createBy unset.
	 */
	public static void createDecisionOutGoingLog(Object obj,String appId,String tranId,String refCode){
		BPMUtilDAO dao = new BPMUtilDAOImp();
		ServiceReqRespDataM reqResp = new ServiceReqRespDataM();
		reqResp.setTransId(tranId);
		reqResp.setServiceId(SERVICE_ID);
		reqResp.setActivityType(OUT_GOING);
		reqResp.setContentMsg(JSONUtil.parseJavaModelToJSON(obj) );
		// The id is the application-date timestamp plus three random characters, 18 characters in
		// all.
		reqResp.setReqRespId(generateServiceReqResId());
		reqResp.setAppId(appId);
		reqResp.setRefCode(refCode);
		try {
			dao.createLog(reqResp);
		} catch (Exception e) {
			log.error("createDecisionOutGoingLog() : " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes reqRespId from the caller's ServiceLog, so outgoing and incoming records built from
	 * the same ServiceLog share an id. serviceLog must not be null, because it is read outside the
	 * try.
	 */
	public static void createDecisionOutGoingLog(Object obj,ServiceLog serviceLog){
		BPMUtilDAO dao = new BPMUtilDAOImp();
		ServiceReqRespDataM reqResp = new ServiceReqRespDataM();
		reqResp.setTransId(serviceLog.getTranId());
		reqResp.setServiceId(SERVICE_ID);
		reqResp.setActivityType(OUT_GOING);
		reqResp.setContentMsg(JSONUtil.parseJavaModelToJSON(obj) );
		reqResp.setReqRespId(serviceLog.getReqRespId());
		reqResp.setAppId(serviceLog.getAppId());
		reqResp.setRefCode(serviceLog.getRefId());
		reqResp.setServiceData(serviceLog.getFicoAction());
		reqResp.setCreateBy(serviceLog.getUserId());
		try {
			dao.createLog(reqResp);
		} catch (Exception e) {
			log.error("createDecisionOutGoingLog() : " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same fields as the ServiceLog outgoing variant, plus the result code as respCode.
	 */
	public static void createDecisionIncomeingLog(Object obj,ServiceLog serviceLog){
		BPMUtilDAO dao = new BPMUtilDAOImp();
		ServiceReqRespDataM reqResp = new ServiceReqRespDataM();
		reqResp.setTransId(serviceLog.getTranId());
		reqResp.setServiceId(SERVICE_ID);
		reqResp.setActivityType(INCOMING);
		reqResp.setContentMsg(JSONUtil.parseJavaModelToJSON(obj) );
		reqResp.setReqRespId(serviceLog.getReqRespId());
		reqResp.setAppId(serviceLog.getAppId());
		reqResp.setRefCode(serviceLog.getRefId());
		reqResp.setServiceData(serviceLog.getFicoAction());
		reqResp.setCreateBy(serviceLog.getUserId());
		reqResp.setRespCode(serviceLog.getResultCode());
		try {
			dao.createLog(reqResp);
		} catch (Exception e) {
			log.error("createDecisionOutGoingLog() : " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Error records are also tagged incoming. They additionally carry the error message and result
	 * description, cut down to fit their limits.
	 */
	public static void createDecisionErrorLog(Object obj,ServiceLog serviceLog){
		BPMUtilDAO dao = new BPMUtilDAOImp();
		ServiceReqRespDataM reqResp = new ServiceReqRespDataM();
		String errorMsg = serviceLog.getErrorMsg();
		String respDesc = serviceLog.getResultDesc();
		// A null value is stored as null. A 4500-character message keeps only its first 4000
		// characters.
		if(errorMsg != null
		&& errorMsg.length() > MAX_ERROR_MSG_LENGTH){
			errorMsg = errorMsg.substring(0, MAX_ERROR_MSG_LENGTH);
		}
		// Same rule with a 1600-character limit. A 1600-character description is kept whole.
		if(respDesc != null
		&& respDesc.length() > MAX_ERROR_DESC_LENGTH){
			respDesc = respDesc.substring(0, MAX_ERROR_DESC_LENGTH);
		}
		reqResp.setTransId(serviceLog.getTranId());
		reqResp.setServiceId(SERVICE_ID);
		reqResp.setActivityType(INCOMING);
		reqResp.setContentMsg(JSONUtil.parseJavaModelToJSON(obj) );
		reqResp.setReqRespId(serviceLog.getReqRespId());
		reqResp.setAppId(serviceLog.getAppId());
		reqResp.setErrorMessage(errorMsg);
		reqResp.setRefCode(serviceLog.getRefId());
		reqResp.setRespCode(serviceLog.getResultCode());
		reqResp.setRespDesc(respDesc);
		reqResp.setServiceData(serviceLog.getFicoAction());
		reqResp.setCreateBy(serviceLog.getUserId());
		
		try {
			dao.createLog(reqResp);
		} catch (Exception e) {
			log.error("createDecisionOutGoingLog() : " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * A null holder is ignored. Each list is saved in its own try, so a failure saving reasons
	 * still lets the reason logs be saved.
	 */
	public static void createPolicyReasonLog(BPMPolicyReasonLog reason){
		if(reason == null){
			return;
		}
		BPMUtilDAO dao = new BPMUtilDAOImp();
		List<ReasonDataM> reasons = reason.getReasons();
		
		// Null and empty lists are skipped with only a debug message, so the DAO is never called
		// with nothing to save.
		if(reasons != null 
		&& !reasons.isEmpty()){
			try{
				dao.saveOrigReason(reasons);
			}catch(Exception e){
				log.error("createPolicyReasonLog() e : "+e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
		else{log.debug("createPolicyReasonLog() No Policy reason to log!");}
		
		List<ReasonLogDataM> reasonLogs = reason.getReasonLogs();
		if(reasonLogs != null
		&& !reasonLogs.isEmpty()){
			try{
				dao.saveReasonLog(reasonLogs);
			}catch(Exception e){
				log.error("createPolicyReasonLog() e : "+e.getLocalizedMessage());
				e.printStackTrace();
			}
		}else{log.debug("createPolicyReasonLog() No Policy reason(log) to log!");}
		
	}

	
	/**
	 * A null request gives "". Station "S1" with screen "X" gives "S1-X". A null station with
	 * screen "X" gives "-X". Station "S1" with a null screen gives "S1".
	 */
	public static String getFicoAction(WorkflowRequestDataM request){
		if(request == null){
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(request.getDecisionStation() == null ? "" : request.getDecisionStation());
		if(request.getCallerScreen() != null){
			sb.append("-");
			sb.append(request.getCallerScreen());
		}
		return sb.toString();
	}

}
