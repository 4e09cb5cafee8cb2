/*
 * Declares the data-access contract of the workflow engine. It covers starting and completing
 * flows, and pushing, pulling, claiming, returning and cancelling jobs. It also reads process
 * templates, actions, history and search fields, and keeps work-queue attributes, to-do lists, SLA
 * clocks and authorisation checks. Every method except updateWorkflowState receives a
 * java.sql.Connection from the caller, so the caller chooses the connection and several calls can
 * share one. Results come back as WorkflowResponse, booleans, ids or raw Vector, HashMap and
 * ArrayList collections whose element types the signatures leave open.
 */
package com.melvonex.bpm.dao;

import com.melvonex.bpm.api.process.WorkflowProcessException;
import com.melvonex.bpm.model.base.WfHistoryM;
import com.melvonex.bpm.model.base.WfSearchM;
import com.melvonex.bpm.model.request.WorkflowAutoPushJobRequest;
import com.melvonex.bpm.model.request.WorkflowCancelCliamRequest;
import com.melvonex.bpm.model.request.WorkflowClaimRequest;
import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.model.request.WorkflowSearchJobRequest;
import com.melvonex.bpm.model.response.WorkflowResponse;
import com.melvonex.bpm.model.todolist.WfToDoListM;
import com.melvonex.bpm.model.todolist.WfValueListM;
import com.syvobex.bpm.ulo.model.WorkflowDataM;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * The abstract modifier changes nothing for an interface: every method here is implicitly public
 * and abstract, so each implementation must declare all of them public.
 */
public abstract interface WorkflowDAO
{
  /**
   * Failures come back as the checked WorkflowProcessException. Methods declared with plain
   * Exception, such as autoPushJob, let any checked exception escape, so their callers must catch
   * more broadly.
   */
  public abstract WorkflowResponse startFlow(WorkflowRequest request, Connection conn)
    throws WorkflowProcessException;
  
  public abstract WorkflowResponse autoPushJob(WorkflowAutoPushJobRequest request, Connection conn)
    throws Exception;
  
  public abstract WorkflowResponse completeJob(WorkflowRequest request, Connection conn)
    throws WorkflowProcessException;
  
  /**
   * Takes the same WorkflowSearchJobRequest as searchJob and, like it, may throw any Exception.
   */
  public abstract WorkflowResponse pullJobFromIQ(WorkflowSearchJobRequest job, Connection conn)
		    throws Exception;
  
  public abstract WorkflowResponse searchJob(WorkflowSearchJobRequest job, Connection conn)
	    throws Exception;
  
  public abstract boolean ValidateExistWorkflow ( String jobId,Connection conn)
	      throws WorkflowProcessException;  
  
  /**
   * Claims can be cancelled three ways: by request, by WfSearchM criteria or by userId. The
   * criteria form throws plain Exception, while the other two throw WorkflowProcessException.
   */
  public abstract WorkflowResponse cancelCliam(WorkflowCancelCliamRequest cancelRequest, Connection conn)
	      throws WorkflowProcessException;
  
  public abstract WorkflowResponse cancelCliamByCriteria(WfSearchM sc, Connection conn)
		    throws Exception;
  
  public abstract WorkflowResponse cancelCliamByUserId(String userId, Connection conn)
	      throws WorkflowProcessException;
  
  public abstract WorkflowResponse returnJob(WorkflowRequest request,Connection conn)
      throws Exception;
  
  /**
   * Criteria counterpart of cancelCliamByCriteria, taking the same WfSearchM.
   */
  public abstract WorkflowResponse claimJobByCriteria(WfSearchM sc, Connection conn)
		    throws Exception;
  
  /**
   * Two claimWithRole overloads exist: one takes bare ids, the other a claim request plus an
   * internal role.
   */
  public abstract WorkflowResponse claimWithRole(String jobId,String userId,String internalRole, Connection conn)
	      throws WorkflowProcessException;
  
  public abstract WorkflowResponse claimWithRole(WorkflowClaimRequest claimRequest,String internalRole, Connection conn)
	      throws WorkflowProcessException;
  
  /**
   * The Vector, HashMap and ArrayList returns are raw types, so callers receive Object elements
   * and must cast them to whatever the implementation stores.
   */
  public abstract Vector getProcessAttributeByPtid(String ptid,Connection conn) 
		    throws Exception; 
  
  public abstract Vector getProcessTemplateGroup(String entityId, Connection conn)
			throws Exception;
  
  public abstract Vector getNextAction(String jobId, Connection conn)
			throws Exception;
  
  public abstract Vector getStartAction(String ptid, Connection conn)
			throws Exception;
  
  public abstract Vector getWfHistory(String jobId, Connection conn)
			throws Exception;
  
  public abstract HashMap getSearchField(String ptid, Connection conn)
			throws Exception;
  
  /**
   * Same parameters and return type as getSearchField, so a caller can switch between the two
   * without other changes.
   */
  public abstract HashMap getSearchFieldInCache(String ptid, Connection conn)
			throws Exception;
  
  public abstract String getClaimedUser(String jobId, Connection conn) 
		    throws Exception;
  
  /**
   * seq and lastUpdateFlag travel with the attribute map to the insert; the int return is left to
   * the implementation.
   */
  public abstract int insertWorkQueueAttr(String jobId,int seq,HashMap attributeHm, boolean lastUpdateFlag,String userId, Connection conn)
			throws Exception;
  
  /**
   * Keyed by ptid, while the insert and max-seq methods for work-queue attributes are keyed by
   * jobId.
   */
  public abstract ArrayList getWqAttributeByPtid(String ptid, Connection conn)
	      throws Exception;
  
  /**
   * Paired with insertWorkQueueAttr: the returned maximum sequence is the base for the seq of the
   * next insert.
   */
  public abstract int getWorkQueueAttrMaxSeq(String jobId, Connection conn)
	      throws Exception; 
  
  public abstract int updateLastUpdFlWorkQueueAttr_N(String jobId, Connection conn)
		      throws Exception;
  
  public abstract ArrayList searchWorkQueue(WfSearchM searchM, Connection conn)
	      throws Exception;
  
  public abstract ArrayList searchWorkflowInstant(WfSearchM searchM, Connection conn)
	      throws Exception;
  
  public abstract String createInstanId(Connection conn)
		    throws Exception;
  
  public abstract String findActiveInstantId(WorkflowRequest wfRequest , Connection conn)
	      throws Exception;
  
  public abstract  ArrayList getInteralRoleId(String[] sourceRoleArray,Connection conn)
		      throws Exception;
  
  /**
   * Method names mix a leading capital and lower case, as in GetJobIsReadyState and
   * getJobIsHaveOwner. Java matches names exactly, so calls and implementations must use each
   * spelling as declared.
   */
  public abstract  boolean GetJobIsReadyState(String jobId,Connection conn)
	      throws WorkflowProcessException;
  
  public abstract  boolean getJobIsHaveOwner(String jobId,Connection conn)
	      throws WorkflowProcessException;
  
  /**
   * Unlike the other methods, this one takes the Connection first; swapped arguments fail to
   * compile because the types differ.
   */
  public abstract String createMainProcessJobId(Connection conn, String ptid)
		    throws WorkflowProcessException;
  
  public abstract  boolean isActiveJobid(String jobId,Connection conn)
		      throws WorkflowProcessException;
  
  /**
   * Updates the SLA clocks of a job as it moves from atidStart to atidEnd in process ptid;
   * triggerType names the event that moved it.
   */
  public abstract void calculateSLA(String jobId,String atidStart,String atidEnd,String ptid,String triggerType,Connection conn)
		      throws WorkflowProcessException;
  
  /**
   * CrateWorkflowParamTable and CreateTableWF_INSTANT_PARAM have the same parameters and a void
   * return, yet they are separate methods and both must be implemented.
   */
  public abstract void CrateWorkflowParamTable(WorkflowRequest wfReqM,Connection conn)
	      throws WorkflowProcessException;
  
  
  
  public abstract WorkflowResponse startParallelFlow(WorkflowRequest nextActionReqM,Connection conn)
	      throws WorkflowProcessException;
  
  public abstract WorkflowResponse GetJobidWithRole(String appRecordId,String role,Connection conn)
	      throws WorkflowProcessException;
  
  public abstract String createParallelJobId(String jobId, String ptid,Connection conn)
	      throws WorkflowProcessException;
  
  /**
   * Returns nothing, so whatever it loads can reach the caller only through the two model objects
   * passed in or through the database.
   */
  public abstract void LoadTodoListJob(WfValueListM wfValueListM,WfToDoListM wfTodoListM,Connection conn)
	      throws WorkflowProcessException;
  
  public abstract String findJobIdWithAppRecordId(String appRecordId, Connection conn)
		      throws WorkflowProcessException;
  
  public abstract WorkflowResponse UpdatePriorityWorkQueue (String jobId,int priority, String userId,Connection conn)
	      throws WorkflowProcessException;
  
  public abstract boolean ValidateAppRecID(String appRecID,Connection conn)
	      throws WorkflowProcessException;
  
  public abstract boolean ValidateExistJobWorkQueue(String jobId,String ptid,Connection conn)
		      throws WorkflowProcessException;
  
  /**
   * getTodoList, SetToDoListOnJob and PullJob each take a to-do list id and a user id as strings.
   */
  public abstract WorkflowResponse getTodoList(String tdID, String userID, Connection conn)
	      throws WorkflowProcessException;
  
  public abstract void SetToDoListOnJob(String tdID, String userID, String status,Connection conn)
	      throws WorkflowProcessException;
  
  /**
   * totalJob is how many jobs of the to-do list are pulled to the user at most.
   */
  public abstract WorkflowResponse PullJob(String todoListId, String userID, int totalJob,Connection conn)
	      throws WorkflowProcessException;
  
  public abstract WorkflowResponse getWorkQueueDataM(WorkflowDataM wfDataM,Connection conn)
	      throws WorkflowProcessException;
  
  /**
   * Returns nothing, so its effect lands on wfDataM or in the database.
   */
  public abstract void SetAppInfo(WorkflowDataM wfDataM,Connection conn)
	      throws WorkflowProcessException;
  
  public abstract WorkflowResponse findJobid(String appId,Connection conn)
	      throws WorkflowProcessException;
  
  public abstract WorkflowResponse cliamFlow(WorkflowClaimRequest claimRequest,Connection conn)
	      throws WorkflowProcessException;
  
  public abstract String GetProcessTemplate(String busClass,Connection conn)
	      throws WorkflowProcessException;
  
  public abstract String GetParallelProcessTemplate(String fromAtId,String fromPtId, String action,Connection conn)
	      throws WorkflowProcessException;
  
  public abstract void CreateTableWF_INSTANT_PARAM(WorkflowRequest request, Connection conn)
	      throws WorkflowProcessException;
  
  public abstract String GetInternalWorkflowRole(String roleId,Connection conn)
	      throws WorkflowProcessException;
  
  public abstract WorkflowResponse GetTotalJobDoneCurrentDate(String tdID,String userName,String roleId,Connection conn)
	      throws WorkflowProcessException;
  
  public abstract WorkflowResponse GetOfficialAction(String jobId,String fromAtid,String processState,String blockFlag,Connection conn)
	      throws WorkflowProcessException;
  
  /**
   * finalCreditLine is a double, so exact comparisons against limits can suffer binary rounding.
   */
  public abstract boolean isCreditLimitAuthorize(String userId,String tdID,double finalCreditLine,String jobType,Connection conn)
	      throws WorkflowProcessException;
  
  /**
   * ruleIds is one String, so any set of rule ids travels in a single value whose format the
   * implementation defines.
   */
  public abstract boolean isOverrideAuthorize(String userId,String tdID,String ruleIds,Connection conn)
	      throws WorkflowProcessException;	
  
  public abstract Timestamp getStartQueueInRole(String role,String jobId,Connection conn)
	      throws WorkflowProcessException;
  
  /**
   * Both app-status updates take one WorkflowDataM, so a caller can pass the same object to each.
   */
  public abstract void UpdateAppStatusTableWF_WORK_QUEUE(WorkflowDataM wfNextM,Connection conn)
	      throws WorkflowProcessException;
  
  public abstract void UpdateAppStatusTableWF_INSTANT(WorkflowDataM wfNextM,Connection conn)
	      throws WorkflowProcessException;
  
  public abstract void InsertWF_INSTANT_HISTORY(WfHistoryM wfHistM,Connection conn)
	      throws WorkflowProcessException;
  
  /**
   * Returns the history row with the highest sequence for a job, which
   * UpdateMaxSeqTableWF_INSTANT_HISTORY then updates.
   */
  public abstract WfHistoryM LoadMaxSeqTableWF_INSTANT_HISTORY(String jobId,Connection conn)
	      throws WorkflowProcessException;
  
  public abstract void UpdateMaxSeqTableWF_INSTANT_HISTORY(WfHistoryM wfHistM,WorkflowDataM wfDataM,Connection conn)
	      throws WorkflowProcessException;
  
  public abstract WorkflowResponse fchangeProcessState(WorkflowDataM wfNextM,Connection conn)
	      throws WorkflowProcessException;	
  
  public abstract WorkflowResponse ClaimFlowWorkQueue(WorkflowClaimRequest claimRequest,Connection conn)
	      throws WorkflowProcessException;	
  
  public abstract String GetLastBlockOwner(WorkflowDataM wfDataM,Connection conn)
	      throws WorkflowProcessException;	
  /**
   * The only method with neither a Connection nor a throws clause: an implementation must get its
   * own database access and handle failures without checked exceptions.
   */
  public abstract void updateWorkflowState(String instantId);	
}
