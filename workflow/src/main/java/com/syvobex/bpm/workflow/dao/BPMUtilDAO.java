/*
 * Contract for utility data access: the application date, service request/response logging, reason
 * and reason-log saving, task read dates and lookup of an application group by instance id. Unlike
 * WorkflowDAO, no method takes a Connection.
 */
package com.syvobex.bpm.workflow.dao;

import com.syvobex.bpm.workflow.service.model.ReasonDataM;
import com.syvobex.bpm.workflow.service.model.ReasonLogDataM;
import com.syvobex.bpm.workflow.service.model.ServiceReqRespDataM;

import java.util.Date;
import java.util.List;

public interface BPMUtilDAO {
	
	public Date getAppCurrentDate()throws Exception;
	public void createLog(ServiceReqRespDataM servicereqM) throws Exception;
	/**
	 * The only method here with no throws clause, so implementations must handle their own
	 * failures.
	 */
	public void updateWorkflowState(int bpdinstantId,String actionorigName);
	public void insertTableORIG_REASON_LOG(ReasonLogDataM reasonLogTransM) throws Exception;
	public void saveOrigReason(List<ReasonDataM> reasonTransMs)throws Exception;
	public void saveReasonLog(List<ReasonLogDataM> reasonLogTransMs)throws Exception;
	public int setTaskReadDate(Long taskId, Date readDate) throws Exception;
	public String getApplicationGroupIdByInstanceId(String bpdinstantId)throws Exception;
}
