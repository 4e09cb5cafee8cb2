/*
 * Reads and writes the workflow tables and calls the WORKFLOW stored packages through a JDBC
 * connection supplied by the caller. Each method turns request or model fields into bind values,
 * runs one statement or stored call, and copies rows, ref cursors or out parameters back into
 * response models. Statements are prepared per call and released in a finally block. Some methods
 * work as chains: the parameter-table writers pair an update with an insert fallback, the two
 * search methods enrich each row from the search-field cache and the job's current work queue
 * attributes, and the to-do list loader fixes the page before it reads it. Function results shaped
 * "code:description" are split at the first colon.
 */
package com.melvonex.bpm.dao;

import com.melvonex.bpm.api.process.WorkflowProcessException;
import com.melvonex.bpm.dao.util.DBStmtConstant;
import com.melvonex.bpm.model.base.WfActivityLinkM;
import com.melvonex.bpm.model.base.WfHistoryM;
import com.melvonex.bpm.model.base.WfProcessAttributeM;
import com.melvonex.bpm.model.base.WfProcessMappingM;
import com.melvonex.bpm.model.base.WfSearchM;
import com.melvonex.bpm.model.base.WfWorkQueueM;
import com.melvonex.bpm.model.request.WorkflowAutoPushJobRequest;
import com.melvonex.bpm.model.request.WorkflowCancelCliamRequest;
import com.melvonex.bpm.model.request.WorkflowClaimRequest;
import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.model.request.WorkflowSearchJobRequest;
import com.melvonex.bpm.model.response.WorkflowResponse;
import com.melvonex.bpm.model.todolist.UserWorkQueueDataM;
import com.melvonex.bpm.model.todolist.WfInfoM;
import com.melvonex.bpm.model.todolist.WfJobDataM;
import com.melvonex.bpm.model.todolist.WfSlaM;
import com.melvonex.bpm.model.todolist.WfSummaryM;
import com.melvonex.bpm.model.todolist.WfToDoListM;
import com.melvonex.bpm.model.todolist.WfValueListM;
import com.melvonex.bpm.util.BpmTool;
import com.melvonex.bpm.util.ResultCodeConstant;
import com.syvobex.bpm.ulo.model.WorkflowDataM;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import oracle.jdbc.OracleTypes;

import org.apache.log4j.Logger;

/**
 * Workflow data-access implementation backed by SQL statements and stored
 * procedure calls, with logging and statement cleanup around each call.
 *
 * DAO for workflow database operations, among them writing and reading instant
 * history rows, updating sequence state, calling stored procedures for process
 * state changes and work queue claims, and looking up the owner of the last
 * blocked step.
 */
public class WorkflowDAOImpl extends WorkflowObjectDAO implements WorkflowDAO  {
	/**
	 * Per-instance cache from a process template id to the search-field map built by
	 * getSearchField. getSearchFieldInCache fills it lazily and nothing here clears it, so after
	 * the first lookup for a ptid this instance keeps returning that map even if WF_PROCESS_ATTR
	 * changes later.
	 */
	private HashMap searchFieldHmCache;
	private Logger logger = Logger.getLogger(this.getClass());
	
	@Override
	public WorkflowResponse autoPushJob(WorkflowAutoPushJobRequest wfAutoPushReq, Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.autoPushJob()");
		WorkflowResponse wfResp = new WorkflowResponse();
		// A null connection returns a null response here instead of throwing, as in the other
		// methods declared with "throws Exception"; callers must check for null before reading the
		// response.
		if(conn == null) {
			logger.debug(" conn is null");
			return null;
		}
			
		CallableStatement callStmt = null;
	
		try {
			callStmt = conn.prepareCall("{call WORKFLOW.PUSH_JOB(?)}");
			logger.debug("WorkflowDAOImpl.autoPushJob()..pl {call WORKFLOW.PUSH_JOB(?)}");
			
			callStmt.setString(1,wfAutoPushReq.getRoleId());
			callStmt.execute();
			
			// PUSH_JOB has no out parameter, so nothing identifies a job; the response's job id
			// field carries the role id that was passed in.
			wfResp.setJobId(wfAutoPushReq.getRoleId());
		}
		catch (Exception e) {
			logger.debug("autoPushJob has error "+e.getMessage());
			// The original exception is rethrown after logging without wrapping, so callers see
			// its own type and stack trace.
			throw (e);
		}
		finally {
			if(callStmt != null) {
				logger.debug("WorkflowDAOImpl.autoPushJob() completed ");
				// A failure while closing is swallowed so it cannot replace the result or the
				// exception already leaving the try block.
				try{callStmt.close();}catch(Exception e) {}
			}
			
		}
		
		logger.debug("end WorkflowDAOImpl.autoPushJob()");
		return wfResp;
	}
	
	@Override
	public WorkflowResponse completeJob(WorkflowRequest wfReq, Connection conn) throws WorkflowProcessException {

		WorkflowResponse wfResp = new WorkflowResponse();
		
		// Unlike autoPushJob, this method and the others that declare WorkflowProcessException
		// treat a null connection as an error.
		if(conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException(" conn is null ");
		}
			
		CallableStatement callStmt = null;
		
		try {

			// COMPLETE_JOB receives only the job id. It reports the move through out parameters 2
			// to 4, which must be registered before execute so they can be read afterwards.
			callStmt = conn.prepareCall("{call WORKFLOW.COMPLETE_JOB(?,?,?,?)}");
			logger.debug("completeJob..pl {call WORKFLOW.COMPLETE_JOB(?,?,?,?)}");
			
			callStmt.setString(1,wfReq.getJobId());
			callStmt.registerOutParameter(2,Types.VARCHAR); 
			callStmt.registerOutParameter(3,Types.VARCHAR); 
			callStmt.registerOutParameter(4,Types.VARCHAR); 
			callStmt.execute();
			
			// Only from-activity, to-activity and application status come from the database.
			// Record id, job id, action, user and ptid are echoed from the request, so they are
			// only as correct as the caller's values.
			wfResp.setAppRecordID(wfReq.getAppRecordID());
			wfResp.setJobId(wfReq.getJobId());
			wfResp.setAction(wfReq.getAction());
			wfResp.setFromAtid(callStmt.getString(2));
			wfResp.setToAtid(callStmt.getString(3));
			wfResp.setAppStatus(callStmt.getString(4));
			
			wfResp.setUserName(wfReq.getUserId());
			wfResp.setPtid(wfReq.getPtid());
		}
		catch (Exception e) {
			logger.fatal("completeJob  Error "+e.getLocalizedMessage());
			// Any failure, including a JDBC error while reading an out value, is rewrapped in
			// WorkflowProcessException that carries only the cause's message.
			throw (new WorkflowProcessException(e.getMessage()));
		} finally {
			// An exception thrown from this finally block replaces any exception already leaving
			// the try or catch, so a close failure can hide the original error message.
			try {
				closeConnection(callStmt);
			} catch (Exception e) {
				throw (new WorkflowProcessException(e.getMessage()));
			}
		}
		
		return wfResp;
	}

	@Override
	public WorkflowResponse pullJobFromIQ(WorkflowSearchJobRequest pullReq, Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.pullJobFromIQ()");
		WorkflowResponse wfResp = new WorkflowResponse();
		if(conn == null) {
			logger.debug(" conn is null");
			return null;
		}
			
		CallableStatement callStmt = null;
	
		try {
			// PULL_JOB is a function, so marker 1 receives its return value and the role and user
			// ids shift to positions 2 and 3.
			callStmt = conn.prepareCall("{? = call WORKFLOW.PULL_JOB(?,?)}");
			
			logger.debug("WorkflowDAOImpl.pullJobFromIQ()..pl {? = call WORKFLOW.PULL_JOB(?,?)} userRole"+pullReq.getUserRole()+" userId "+pullReq.getUserId());
			callStmt.registerOutParameter(1,Types.VARCHAR);
			callStmt.setString(2,pullReq.getUserRole());
			callStmt.setString(3,pullReq.getUserId());
	
			callStmt.execute();
	
			// The job id is whatever the function returned, null included; the caller still gets a
			// non-null response and must test the job id itself.
			wfResp.setJobId(callStmt.getString(1));
			logger.debug("result job_id "+wfResp.getJobId());
		}
		catch (Exception e) {
			logger.debug(" pullJobFromIQ has error "+e.getMessage());
			throw (e);
		}
		finally {
			if(callStmt != null) {
				logger.debug("WorkflowDAOImpl.pullJobFromIQ() completed ");
				try{callStmt.close();}catch(Exception e) {}
			}
		}
		logger.debug("end WorkflowDAOImpl.pullJobFromIQ()");
		return wfResp;
	}

	@Override
	public WorkflowResponse searchJob(WorkflowSearchJobRequest searchReq, Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.searchJob()");
		WorkflowResponse wfResp = new WorkflowResponse();
		
		if(conn == null) {
			logger.debug(" conn is null");
			return null;
		}
			
		CallableStatement callStmt = null;
	
		try {
			// SEARCH_JOB's return goes to marker 1, and positions 2 to 4 carry job id, user id and
			// role in that order.
			callStmt = conn.prepareCall("{? = call WORKFLOW.SEARCH_JOB(?,?,?)}");
	
			callStmt.registerOutParameter(1,Types.VARCHAR);
			logger.debug("searchJob()..pl {? = call WORKFLOW.SEARCH_JOB(?,?,?)} jobId"+searchReq.getJobId()+" userId "+searchReq.getUserId()+" UserRole "+searchReq.getUserRole());
			callStmt.setString(2,searchReq.getJobId());
			callStmt.setString(3,searchReq.getUserId());
			callStmt.setString(4,searchReq.getUserRole());
	
			callStmt.execute();
	
			// As in pullJobFromIQ, the returned value is stored unchanged, so a null result
			// reaches the caller as a response whose job id is null.
			wfResp.setJobId(callStmt.getString(1));
			logger.debug("result job_id "+wfResp.getJobId());
		}
		catch (Exception e) {
			logger.debug(" searchJob has error "+e.getMessage());
			throw (e);
		}
		finally {
			if(callStmt != null) {
				logger.debug("WorkflowDAOImpl.searchJob() completed ");
				try{callStmt.close();}catch(Exception e) {}
			}
		}
		logger.debug("end WorkflowDAOImpl.searchJob()");
		return wfResp;
	}

	@Override
	public WorkflowResponse startFlow(WorkflowRequest startWfReq, Connection conn) throws WorkflowProcessException {
		
		WorkflowResponse wfResp = new WorkflowResponse();
		
		if(conn == null) {
			logger.debug(" conn is null ");
			throw new WorkflowProcessException("conn is null ");
		}
			
		
		CallableStatement callStmt = null;
		
		try {
			
			// START_FLOW takes only the job id. It reports from-activity, to-activity and
			// application status through out parameters 2 to 4, the same layout COMPLETE_JOB uses,
			// so the response is built the same way.
			callStmt = conn.prepareCall("{call WORKFLOW.START_FLOW(?,?,?,?)}");
			logger.debug("startFlow.. pl {call WORKFLOW.START_FLOW(?,?,?,?)}");
			
			callStmt.setString(1,startWfReq.getJobId());
			callStmt.registerOutParameter(2,Types.VARCHAR); 
			callStmt.registerOutParameter(3,Types.VARCHAR);
			callStmt.registerOutParameter(4,Types.VARCHAR); 
			callStmt.execute();
			
			// The identity fields are echoed from the request. Only the three activity and status
			// values are read from the call.
			wfResp.setAppRecordID(startWfReq.getAppRecordID());
			wfResp.setJobId(startWfReq.getJobId());
			wfResp.setAction(startWfReq.getAction());
			wfResp.setFromAtid(callStmt.getString(2));
			wfResp.setToAtid(callStmt.getString(3));
			wfResp.setAppStatus(callStmt.getString(4));
			
			
			
			wfResp.setUserName(startWfReq.getUserId());
			wfResp.setPtid(startWfReq.getPtid());
		}
		catch (Exception e) {
			logger.fatal("startFlow Error "+e.getLocalizedMessage());
			throw (new WorkflowProcessException(e.getMessage()));
		} finally {
			try {
				closeConnection(callStmt);
			} catch (Exception e) {
				throw (new WorkflowProcessException(e.getMessage()));
			}
		}
		
		return wfResp;
	}
	
	/**
	 * Overwrites every column of the WF_INSTANT_PARAM row keyed by job id, including CREATE_DATE
	 * and CREATE_BY, and returns the affected row count widened to double.
	 * CreateTableWF_INSTANT_PARAM treats 0 as "no row yet" and falls back to the insert.
	 */
	private double UpdateTableWF_INSTANT_PARAM(WorkflowRequest wfReq,Connection conn) throws WorkflowProcessException{
		double returnRows = 0;
		PreparedStatement ps = null;
		try{
			ps =  conn.prepareStatement("UPDATE WF_INSTANT_PARAM SET USER_ID=?, USER_ROLE=?, ACTION=?, OWNER=?, APP_STATUS=?, SYSTEMID=?, PTID=?, UPDATE_DATE=SYSDATE, UPDATE_BY=?, CREATE_DATE=SYSDATE, CREATE_BY=?, FIELD_01=?, FIELD_02=?, FIELD_03=?, FIELD_04=?, FIELD_05=?, FIELD_06=?, FIELD_07=?, FIELD_08=?, FIELD_09=?, FIELD_10=?, FIELD_11=?, FIELD_12=?, FIELD_13=?, FIELD_14=?, FIELD_15=? ,APP_INFO=? WHERE JOB_ID=?");
			logger.debug("UpdateTableWF_INSTANT_PARAM..sql UPDATE WF_INSTANT_PARAM SET USER_ID=?, USER_ROLE=?, ACTION=?, OWNER=?, APP_STATUS=?, SYSTEMID=?, PTID=?, UPDATE_DATE=SYSDATE, UPDATE_BY=?, CREATE_DATE=SYSDATE, CREATE_BY=?, FIELD_01=?, FIELD_02=?, FIELD_03=?, FIELD_04=?, FIELD_05=?, FIELD_06=?, FIELD_07=?, FIELD_08=?, FIELD_09=?, FIELD_10=?, FIELD_11=?, FIELD_12=?, FIELD_13=?, FIELD_14=?, FIELD_15=? ,APP_INFO=? WHERE JOB_ID=?");
			// 26 binds for 26 markers, because UPDATE_DATE and CREATE_DATE are SYSDATE in the SQL
			// and take no marker. The user id is bound three times, at 1, 8 and 9, for USER_ID,
			// UPDATE_BY and CREATE_BY, and the job id goes last for the WHERE clause.
			int n = 1;
		
			/*1*/ps.setString(n++, wfReq.getUserId());
			/*2*/ps.setString(n++, wfReq.getUserRole());
			/*3*/ps.setString(n++, wfReq.getAction());
			/*4*/ps.setString(n++, wfReq.getOwner());
			/*5*/ps.setString(n++, wfReq.getAppStatus());
			/*6*/ps.setString(n++, wfReq.getSystemId());
			/*7*/ps.setString(n++, wfReq.getPtid());
			/*8*/ps.setString(n++, wfReq.getUserId());
			/*9*/ps.setString(n++, wfReq.getUserId());
			/*10*/ps.setString(n++, wfReq.getField01());
			/*11*/ps.setString(n++, wfReq.getField02());
			/*12*/ps.setString(n++, wfReq.getField03());
			/*13*/ps.setString(n++, wfReq.getField04());
			/*14*/ps.setString(n++, wfReq.getField05());
			/*15*/ps.setString(n++, wfReq.getField06());
			/*16*/ps.setString(n++, wfReq.getField07());
			/*17*/ps.setString(n++, wfReq.getField08());
			/*18*/ps.setString(n++, wfReq.getField09());
			/*19*/ps.setString(n++, wfReq.getField10());
			/*20*/ps.setString(n++, wfReq.getField11());
			/*21*/ps.setString(n++, wfReq.getField12());
			/*22*/ps.setString(n++, wfReq.getField13());
			/*23*/ps.setString(n++, wfReq.getField14());
			/*24*/ps.setString(n++, wfReq.getField15());
			/*25*/ps.setString(n++, wfReq.getAppInfo());
			/*26*/ps.setString(n++, wfReq.getJobId());
			
			// 0 means no row carried this job id, which is the signal the caller uses to insert
			// instead.
			returnRows = ps.executeUpdate();
		}catch(Exception e){
			logger.fatal("UpdateTableWF_INSTANT_PARAM Error "+e.getLocalizedMessage());
			throw (new WorkflowProcessException(e.getMessage()));
		}finally{
			try {
				closeConnection(ps);
			} catch (Exception e) {
				throw (new WorkflowProcessException(e.getMessage()));
			}
			
		}
		return returnRows;
	}
	
	/**
	 * Creates the WF_INSTANT_PARAM row for a job. Besides the update's columns it writes JOB_ID
	 * and APPLICATION_DATE, and the update never touches APPLICATION_DATE. A later update for the
	 * same job therefore keeps the application date written here.
	 */
	private void InsertTableWF_INSTANT_PARAM(WorkflowRequest wfReq,Connection conn) throws WorkflowProcessException{
		
		if(conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("Connection is null");
		}
			
		PreparedStatement ps = null;
		
		try{
			ps =  conn.prepareStatement("INSERT INTO WF_INSTANT_PARAM (JOB_ID, USER_ID, USER_ROLE, ACTION, OWNER, APP_STATUS, SYSTEMID, PTID, UPDATE_DATE, UPDATE_BY, CREATE_DATE, CREATE_BY, FIELD_01, FIELD_02, FIELD_03, FIELD_04, FIELD_05, FIELD_06, FIELD_07, FIELD_08, FIELD_09, FIELD_10, FIELD_11, FIELD_12, FIELD_13, FIELD_14, FIELD_15,APP_INFO ,APPLICATION_DATE ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, SYSDATE, ?, SYSDATE, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,? ,?)");
			logger.debug("InsertTableWF_INSTANT_PARAM..sql INSERT INTO WF_INSTANT_PARAM (JOB_ID, USER_ID, USER_ROLE, ACTION, OWNER, APP_STATUS, SYSTEMID, PTID, UPDATE_DATE, UPDATE_BY, CREATE_DATE, CREATE_BY, FIELD_01, FIELD_02, FIELD_03, FIELD_04, FIELD_05, FIELD_06, FIELD_07, FIELD_08, FIELD_09, FIELD_10, FIELD_11, FIELD_12, FIELD_13, FIELD_14, FIELD_15,APP_INFO ,APPLICATION_DATE ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, SYSDATE, ?, SYSDATE, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,? ,?)");
			// 27 binds: job id first, the user id at 2, 9 and 10 for USER_ID, UPDATE_BY and
			// CREATE_BY, the fifteen fields at 11 to 25, app info at 26, and the request's
			// timestamp last for APPLICATION_DATE. The two SYSDATE columns take no marker.
			int n = 1;
		
			/*1*/ps.setString(n++, wfReq.getJobId());
			/*2*/ps.setString(n++, wfReq.getUserId());
			/*3*/ps.setString(n++, wfReq.getUserRole());
			/*4*/ps.setString(n++, wfReq.getAction());
			/*5*/ps.setString(n++, wfReq.getOwner());
			/*6*/ps.setString(n++, wfReq.getAppStatus());
			/*7*/ps.setString(n++, wfReq.getSystemId());
			/*8*/ps.setString(n++, wfReq.getPtid());
			/*9*/ps.setString(n++, wfReq.getUserId());
			/*10*/ps.setString(n++, wfReq.getUserId());
			/*11*/ps.setString(n++, wfReq.getField01());
			/*12*/ps.setString(n++, wfReq.getField02());
			/*13*/ps.setString(n++, wfReq.getField03());
			/*14*/ps.setString(n++, wfReq.getField04());
			/*15*/ps.setString(n++, wfReq.getField05());
			/*16*/ps.setString(n++, wfReq.getField06());
			/*17*/ps.setString(n++, wfReq.getField07());
			/*18*/ps.setString(n++, wfReq.getField08());
			/*19*/ps.setString(n++, wfReq.getField09());
			/*20*/ps.setString(n++, wfReq.getField10());
			/*21*/ps.setString(n++, wfReq.getField11());
			/*22*/ps.setString(n++, wfReq.getField12());
			/*23*/ps.setString(n++, wfReq.getField13());
			/*24*/ps.setString(n++, wfReq.getField14());
			/*25*/ps.setString(n++, wfReq.getField15());
			/*26*/ps.setString(n++, wfReq.getAppInfo());
			/*27*/ps.setTimestamp(n++, wfReq.getAppDate());
			ps.executeUpdate();
		}catch(Exception e){
			logger.fatal("InsertTableWF_INSTANT_PARAM Error "+e.getLocalizedMessage());
			throw (new WorkflowProcessException(e.getMessage()));
		}finally{
			try {
				closeConnection(ps);
			} catch (Exception e) {
				throw (new WorkflowProcessException(e.getMessage()));
			}
		}
	}
	
	@Override
	public boolean ValidateExistWorkflow(String jobID,Connection conn)throws WorkflowProcessException {
		if(conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("Connection is null");
		}
			
		boolean result = false;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			// Existence test only. The selected value is never read, and one matching row or
			// several both give true.
			ps = conn.prepareStatement(" SELECT JOB_ID FROM WF_INSTANT WHERE JOB_ID = ? ");
			ps.setString(1, jobID);
			logger.debug("ValidateExistWorkflow..sql  SELECT JOB_ID FROM WF_INSTANT WHERE JOB_ID = ? ");
			rs = ps.executeQuery();
			
			if (rs.next()) {
				result = true;
			} 
		}catch(Exception e){
			logger.fatal("ValidateExistWorkflow Error "+e.getLocalizedMessage());
			throw (new WorkflowProcessException(e.getMessage()));
		}finally{
			try {
				closeConnection(rs,ps);
			} catch (Exception e) {
				throw (new WorkflowProcessException(e.getMessage()));
			}
		}
		logger.debug("ValidateExistWorkflow Result >>"+result);
		return result;
	}

	@Override
	public WorkflowResponse cancelCliam(WorkflowCancelCliamRequest cancelClaimReq, Connection conn) throws WorkflowProcessException {

		WorkflowResponse wfResp = new WorkflowResponse();
		
		if(conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
			
		
		CallableStatement callStmt = null;
		
		try {
			
			// CANCEL_CLAIM_JOB's return goes to marker 1. Its second argument, marker 3, is an out
			// value that is read back as the activity id, and only the job id is passed in.
			callStmt = conn.prepareCall("{? = call WORKFLOW.CANCEL_CLAIM_JOB(?,?)}");
			
			callStmt.registerOutParameter(1,Types.VARCHAR);
			callStmt.setString(2, cancelClaimReq.getJobId());
			callStmt.registerOutParameter(3,Types.VARCHAR);
			logger.debug("cancelCliam..pl {? = call WORKFLOW.CANCEL_CLAIM_JOB(?,?)}");
			logger.debug("cancelCliam..jobId "+cancelClaimReq.getJobId());
			callStmt.execute();
			// Job id and ptid are echoed from the request. The activity id is the value the
			// function left in marker 3.
			wfResp.setJobId(cancelClaimReq.getJobId());
			wfResp.setPtid(cancelClaimReq.getPtid());
			wfResp.setAtid(callStmt.getString(3));
			
			// The function's own return value in parameter 1 is "<code>:<description>"; its code
			// is the result, so a cancel the function refuses is not reported as "00".
			String resultMsg = callStmt.getString(1);
			// A result without a colon makes indexOf return -1, and substring then throws; the
			// catch turns that into WorkflowProcessException. Example: "E1:reason" gives result
			// code "E1".
			wfResp.setResultCode(resultMsg.substring(0,resultMsg.indexOf(":")));
			
		}
		catch (Exception e) { 
			logger.fatal("cancelCliam Error "+e.getLocalizedMessage());
			throw (new WorkflowProcessException(e.getMessage()));
		} finally {
			try {
				closeConnection(callStmt);
			} catch (Exception e) {
				throw (new WorkflowProcessException(e.getMessage()));
			}
		}
		
		return wfResp;
	}
	
	@Override
	public WorkflowResponse cancelCliamByUserId(String userId, Connection conn) throws WorkflowProcessException {

		WorkflowResponse wfResp = new WorkflowResponse();
		
		if(conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
			
		
		CallableStatement callStmt = null;
		
		try {
			
			// Releases the claim held by a user, identified by user id alone. The function's
			// "code:description" result is the only output.
			callStmt = conn.prepareCall("{? = call WORKFLOW.CANCEL_CLAIM_JOB_BY_USERID(?)}");
			
			callStmt.registerOutParameter(1,Types.VARCHAR);
			callStmt.setString(2, userId);
			logger.debug("cancelCliamByUserId..pl {? = call WORKFLOW.CANCEL_CLAIM_JOB_BY_USERID(?)} userId "+userId);
			callStmt.execute();
			
			// result is "<code>:<description>"; on code "00" the description is the job id
			String resultMsg = callStmt.getString(1);
			String resultCode = resultMsg.substring(0,resultMsg.indexOf(":"));
			// The description starts just past the first colon, so later colons stay in it.
			// Example: "C1:JOB:7" gives code "C1" and description "JOB:7".
			String resultDesc = resultMsg.substring(resultMsg.indexOf(":")+":".length());
			wfResp.setResultCode(resultCode);
			// The job id is set only when the code equals the success constant. Any other code
			// leaves it null and does not copy the description into the response.
			if(ResultCodeConstant.RESULT_CODE_SUCCESS.equals(resultCode)){
				wfResp.setJobId(resultDesc);
			}			
		}
		catch (Exception e) { 
			logger.fatal("cancelCliamByUserId Error "+e.getLocalizedMessage());
			throw (new WorkflowProcessException(e.getMessage()));
		} finally {
			try {
				closeConnection(callStmt);
			} catch (Exception e) {
				throw (new WorkflowProcessException(e.getMessage()));
			}
		}
		
		return wfResp;
	}

        	@Override
        	public WorkflowResponse cancelCliamByCriteria(WfSearchM wfSearchM, Connection conn) throws Exception {
        		logger.debug("begin WorkflowDAOImpl.cancelCliamByCriteria()");
        		WorkflowResponse wfResp = new WorkflowResponse();
        		if (conn == null) {
        			logger.debug(" conn is null");
        			return null;
        		}
        		CallableStatement callStmt = null;
        		try {
        			// One return marker plus 18 arguments: user id, role, ptid, then FIELD_01 to
        			// FIELD_15, bound in that order by the incrementing index. A new criterion
        			// must be added both to the marker list and to this binding sequence at the
        			// matching position.
        			String pl = "{? = call WORKFLOW.CANCEL_CLAIM_BY_CRITERIA(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";

        			callStmt = conn.prepareCall(pl);
        			// The guard skips building the criteria's toString text when debug logging is
        			// off.
        			if (logger.isDebugEnabled()) {
        				logger.debug("WorkflowDAOImpl.cancelCliamByCriteria()..exe pl " + pl);
        				logger.debug("wfSearchM.toString()..." + wfSearchM.toString());
        			}
        			int i = 1;
        			callStmt.registerOutParameter(i++, Types.VARCHAR);
        			callStmt.setString(i++, wfSearchM.getUserId());
        			callStmt.setString(i++, wfSearchM.getUserRole());
        			callStmt.setString(i++, wfSearchM.getPtid());
        			callStmt.setString(i++, wfSearchM.getField01());
        			callStmt.setString(i++, wfSearchM.getField02());
        			callStmt.setString(i++, wfSearchM.getField03());
        			callStmt.setString(i++, wfSearchM.getField04());
        			callStmt.setString(i++, wfSearchM.getField05());
        			callStmt.setString(i++, wfSearchM.getField06());
        			callStmt.setString(i++, wfSearchM.getField07());
        			callStmt.setString(i++, wfSearchM.getField08());
        			callStmt.setString(i++, wfSearchM.getField09());
        			callStmt.setString(i++, wfSearchM.getField10());
        			callStmt.setString(i++, wfSearchM.getField11());
        			callStmt.setString(i++, wfSearchM.getField12());
        			callStmt.setString(i++, wfSearchM.getField13());
        			callStmt.setString(i++, wfSearchM.getField14());
        			callStmt.setString(i++, wfSearchM.getField15());
        			callStmt.execute();
        			// The function returns "code:description", as CLAIM_BY_CRITERIA does.
        			String resultMsg = callStmt.getString(1);
        			// Only the code is kept. Unlike claimJobByCriteria, no job id or description
        			// is copied back, whatever the code is.
        			wfResp.setResultCode(resultMsg.substring(0, resultMsg.indexOf(":")));
        		} catch (Exception e) {
        			logger.fatal(" Error ", e);
        			throw e;
        		} finally {
        			if (callStmt != null) {
        				logger.debug("WorkflowDAOImpl.claimJobByCriteria() completed ");
        				try {
        					callStmt.close();
        				} catch (Exception e) {
        				}
        			}
        		}
        		logger.debug("end WorkflowDAOImpl.claimJobByCriteria()");
        		return wfResp;
        	}

        	@Override
        	public WorkflowResponse claimJobByCriteria(WfSearchM wfSearchM, Connection conn) throws Exception {
        		logger.debug("begin WorkflowDAOImpl.claimJobByCriteria()");
        		WorkflowResponse wfResp = new WorkflowResponse();
        		if (conn == null) {
        			logger.debug(" conn is null");
        			return null;
        		}
        		CallableStatement callStmt = null;
        		try {
        			// Uses the same argument layout as CANCEL_CLAIM_BY_CRITERIA, so one WfSearchM
        			// can drive both the claim and its cancellation.
        			String pl = "{? = call WORKFLOW.CLAIM_BY_CRITERIA(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";

        			callStmt = conn.prepareCall(pl);
        			if (logger.isDebugEnabled()) {
        				logger.debug("WorkflowDAOImpl.claimJobByCriteria().. pl" + pl);
        				logger.debug("wfSearchM " + wfSearchM.toString());
        			}
        			int i = 1;
        			callStmt.registerOutParameter(i++, Types.VARCHAR);
        			callStmt.setString(i++, wfSearchM.getUserId());
        			callStmt.setString(i++, wfSearchM.getUserRole());
        			callStmt.setString(i++, wfSearchM.getPtid());
        			callStmt.setString(i++, wfSearchM.getField01());
        			callStmt.setString(i++, wfSearchM.getField02());
        			callStmt.setString(i++, wfSearchM.getField03());
        			callStmt.setString(i++, wfSearchM.getField04());
        			callStmt.setString(i++, wfSearchM.getField05());
        			callStmt.setString(i++, wfSearchM.getField06());
        			callStmt.setString(i++, wfSearchM.getField07());
        			callStmt.setString(i++, wfSearchM.getField08());
        			callStmt.setString(i++, wfSearchM.getField09());
        			callStmt.setString(i++, wfSearchM.getField10());
        			callStmt.setString(i++, wfSearchM.getField11());
        			callStmt.setString(i++, wfSearchM.getField12());
        			callStmt.setString(i++, wfSearchM.getField13());
        			callStmt.setString(i++, wfSearchM.getField14());
        			callStmt.setString(i++, wfSearchM.getField15());
        			callStmt.execute();
        			String resultMsg = callStmt.getString(1);

        			String resultCode = resultMsg.substring(0, resultMsg.indexOf(":"));
        			String resultDesc = resultMsg.substring(resultMsg.indexOf(":") + ":".length());

        			wfResp.setResultCode(resultCode);
        			// On success the text after the colon is taken as the claimed job id. On any
        			// other code the same text is stored as the result description, and the job id
        			// stays null.
        			if (ResultCodeConstant.RESULT_CODE_SUCCESS.equals(resultCode)) {
        				wfResp.setJobId(resultDesc);
        			} else {
        				wfResp.setResultDesc(
        						(resultMsg.substring(resultMsg.indexOf(":") + ":".length())));
        			}
        		} catch (Exception e) {
        			logger.fatal(" Error  ", e);
        			throw e;
        		} finally {
        			if (callStmt != null) {
        				logger.debug("WorkflowDAOImpl.claimJobByCriteria() completed ");
        				try {
        					callStmt.close();
        				} catch (Exception e) {
        				}
        			}
        		}
        		logger.debug("end WorkflowDAOImpl.claimJobByCriteria()");
        		return wfResp;
        	}

        	@Override
        	public WorkflowResponse claimWithRole(String jobId, String userId, String internalRole, Connection conn) throws WorkflowProcessException {
        		logger.debug("begin WorkflowDAOImpl.claimWithRole()");
        		WorkflowResponse wfResp = new WorkflowResponse();
        		if (conn == null) {
        			logger.debug(" conn is null");
        			throw new WorkflowProcessException("conn is null");
        		}
        		CallableStatement callStmt = null;
        		try {
        			// The call declares ten parameter markers; positions one to five are read here
        			// and the claim details in six to eleven are registered but not read.
        			String pl = "{? = call WORKFLOW.CLAIM_JOB_WITH_ROLE"
        					+ "(?,?,?,?,?,?,?,?,?,?)}";

        			callStmt = conn.prepareCall(pl);
        			logger.debug("WorkflowDAOImpl.claimWithRole().. execute pl "+pl+" jobId:"+jobId+" userId :"+userId+" internalRole:"+internalRole);
        			callStmt.registerOutParameter(1, Types.VARCHAR);
        			callStmt.setString(2, jobId);
        			callStmt.setString(3, userId);
        			callStmt.setString(4, internalRole);
        			callStmt.registerOutParameter(5, Types.VARCHAR);
        			// The loop registers positions 6 to 11 as VARCHAR, except 8, which is DATE.
        			// This is the claim-date slot that the WorkflowClaimRequest overload reads
        			// with getDate.
        			for (int i = 6; i <= 11; i++) callStmt.registerOutParameter(i, i == 8 ? Types.DATE : Types.VARCHAR);
        			callStmt.execute();
        			String resultMsg = callStmt.getString(1); 
        			String resultCode = resultMsg.substring(0, resultMsg.indexOf(":"));
        			
        			 logger.debug("Result Massage : "+resultMsg);
        			
        			wfResp.setResultCode(resultCode);
        			// On success only position 5, the activity id, is read; the job id comes from
        			// the argument. On failure the text after the colon becomes the description.
        			if (ResultCodeConstant.RESULT_CODE_SUCCESS.equals(resultCode)) {
        				wfResp.setJobId(jobId);
        				wfResp.setAtid(callStmt.getString(5));
        			} else {
        				wfResp.setResultDesc((resultMsg.substring(resultMsg
        						.indexOf(":") + ":".length())));
        			}
        		} catch (Exception e) {
        			logger.fatal(" Error : ", e);
        			throw new WorkflowProcessException(e.getMessage());
        		} finally {

        			try {
        				closeConnection(callStmt);
        			} catch (Exception e) {
        				throw new WorkflowProcessException(e.getMessage());
        			}
        		}
        		logger.debug("end WorkflowDAOImpl.claimWithRole()");
        		return wfResp;
        	}

        	@Override
        	public WorkflowResponse returnJob(WorkflowRequest wfReq, Connection conn) throws Exception {
        		logger.debug("begin WorkflowDAOImpl.returnJob() ");
        		WorkflowResponse wfResp = new WorkflowResponse();
        		if (conn == null) {
        			logger.debug(" conn is null");
        			return null;
        		}
        		CallableStatement callStmt = null;
        		try {
        			// RETURN_JOB gets the job id and user id and returns nothing. The response
        			// only echoes the job id, and a refusal inside the procedure can reach this
        			// code only as an exception.
        			String pl = "{call WORKFLOW.RETURN_JOB(?,?)}";

        			callStmt = conn.prepareCall(pl);
        			logger.debug(" WorkflowDAOImpl.returnJob().. pl :"+pl+"job id:"+wfReq.getJobId()+"  userId :"+wfReq.getUserId()+" ");
        			callStmt.setString(1, wfReq.getJobId());
        			callStmt.setString(2, wfReq.getUserId());

        			callStmt.execute();
        			wfResp.setJobId(wfReq.getJobId());
        		} catch (Exception e) {
        			logger.fatal(" Error : ", e);
        			throw e;
        		} finally {
        			if (callStmt != null) {
        				logger.debug("WorkflowDAOImpl.returnJob() completed ");
        				try {
        					callStmt.close();
        				} catch (Exception e) {
        				}
        			}
        		}
        		logger.debug("end WorkflowDAOImpl.returnJob()");
        		return wfResp;
        	}

        	@Override
        	public String getClaimedUser(String jobId, Connection conn) throws Exception {
        		logger.debug("begin WorkflowDAOImpl.getClaimedUser()..");
        		if (conn == null) {
        			logger.debug(" conn is null");
        			return null;
        		}
        		ResultSet rs = null;
        		PreparedStatement ps = null;
        		String result = null;
        		try {
        			// The database formats CLAIMED_DATE as day/month/year with 24-hour time, so
        			// the message needs no Java date formatting.
        			String sql = "SELECT JOB_ID," + "ACTIVITY_STATE,"
        					+ " OWNER,CLAIMED_BY,"
        					+ "TO_CHAR(CLAIMED_DATE,'DD/MM/YYYY HH24:MI:SS') CLAIMED_DATE"
        					+ " FROM WF_WORK_QUEUE "
        					+ " WHERE JOB_ID = ?";
        			logger.debug(" WorkflowDAOImpl.getClaimedUser().."+"sql :"+sql+" jobId :"+jobId);
        			ps = conn.prepareStatement(sql);
        			ps.setString(1, jobId);
        			rs = ps.executeQuery();

        			// Only the first row is used, and no row gives null. A row whose claim columns
        			// are null still builds a message, because string concatenation writes "null"
        			// for each missing value.
        			if (rs.next()) {
        				String claimedBy = rs.getString("CLAIMED_BY");
        				String claimedDate = rs.getString("CLAIMED_DATE");
        				result = "This job is claimed by " + claimedBy + " from "
        						+ claimedDate;
        			}

        		} catch (Exception e) {
        			logger.fatal(" Error : ", e);
        			throw e;
        		} finally {
        			if (rs != null) {
        				logger.debug("WorkflowDAOImpl.getClaimedUser() completed ");
        				try {
        					rs.close();
        				} catch (Exception e) {
        				}
        			}
        			if (ps != null) {
        				try {
        					ps.close();
        				} catch (Exception e) {

        				}
        			}
        		}
        		return result;
        	}

        	@Override
        	public Vector getProcessTemplateGroup(String entityId, Connection conn) throws Exception {
        		logger.debug("begin WorkflowDAOImpl.getProcessTemplateGroup()..");
        		if (conn == null) {
        			logger.debug(" conn is null");
        			return null;
        		}
        		ResultSet rs = null;
        		PreparedStatement ps = null;
        		Vector templateVt = new Vector();
        		try {
        			// Joins each mapping to its attribute group for one entity and sorts by PTID,
        			// then GRP_SEQ, then MODULE_ID. The loop below starts a new group whenever
        			// PTID or GRP_ID changes from the previous row, so rows of one group must
        			// arrive next to each other in this order.
        			String sql = "SELECT MAP_ID,"
        					+ " PTID,"
        					+ " WPM.GRP_ID,"
        					+ " ATTR_ID,"
        					+ " ATTR_VALUE,"
        					+ " ENTITY_ID,"
        					+ " MODULE_ID,"
        					+ " MF_ID"
        					+ " FROM WF_PROCESS_MAPPING WPM, WF_ATTR_GRP WAG"
        					+ " WHERE WPM.GRP_ID=WAG.GRP_ID AND WPM.ENTITY_ID = ?"
        					+ " ORDER BY PTID,GRP_SEQ, MODULE_ID";
        			logger.debug("WorkflowDAOImpl.getProcessTemplateGroup()..sql :" + sql
        					+ " entityId:" + entityId);
        			ps = conn.prepareStatement(sql);
        			ps.setString(1, entityId);

        			rs = ps.executeQuery();
        			WfProcessMappingM mappingM = null;
        			boolean first = true;
        			String previousPtid = null;
        			String previousGrpId = null;
        			Vector grpVector = new Vector();

        			while (rs.next()) {
        				mappingM = new WfProcessMappingM();
        				mappingM.setMapId(rs.getString("MAP_ID"));
        				mappingM.setPtid(rs.getString("PTID"));
        				mappingM.setGrpId(rs.getString("GRP_ID"));
        				mappingM.setAttrId(rs.getString("ATTR_ID"));
        				mappingM
        						.setAttrValue(rs.getString("ATTR_VALUE"));
        				mappingM
        						.setEntityId(rs.getString("ENTITY_ID"));
        				mappingM
        						.setModuleId(rs.getString("MODULE_ID"));
        				mappingM.setMfId(rs.getString("MF_ID"));

        				// The first row sets the previous keys and registers the first, still
        				// empty, group. With no rows at all the result is an empty Vector, not a
        				// Vector holding one empty group.
        				if (first) {
        					previousPtid = mappingM.getPtid();
        					previousGrpId = mappingM.getGrpId();
        					templateVt.add(grpVector);// initial first template
        																		// group
        					first = false;
        				}

        				// Example: rows (P1,G1), (P1,G1), (P1,G2), (P2,G2) give three groups of
        				// sizes 2, 1 and 1. The comparison ignores case, so a row (p1,g1) would
        				// join a (P1,G1) group.
        				if (previousPtid.equalsIgnoreCase(mappingM.getPtid())
        						&& previousGrpId.equalsIgnoreCase(mappingM.getGrpId())) {
        					// group template case
        				} else {// new group template or new process template
        					grpVector = new Vector();
        					templateVt.add(grpVector);
        					if (logger.isDebugEnabled()) {
        						logger.debug("new grpVector ptid:" + mappingM.getPtid()
        								+ " grpId :" + mappingM.getGrpId());
        					}
        				}
        				// The row is added after any switch, so the row that opens a new group is
        				// its first member. The previous keys then move on to this row.
        				grpVector.add(mappingM);
        				previousGrpId = mappingM.getGrpId();
        				previousPtid = mappingM.getPtid();

        			}
        			// Debug-only dump of every group. The NullPointerException catch logs a bad
        			// entry instead of failing a query that has already been read completely.
        			if (logger.isDebugEnabled()) {
        				Vector grpVt = null;
        				try {
        					for (int i = 0; i < templateVt.size(); i++) {
        						grpVt = (Vector) templateVt.get(i);
        						logger.debug("group counter :" + i);
        						for (int j = 0; j < grpVt.size(); j++) {
        							logger
        									.debug("getProcessTemplateGroup()..."
        											+ ((WfProcessMappingM) grpVt
        													.get(j)).toString());
        						}
        					}
        				} catch (NullPointerException np) {
        					logger.error("processMapping has null value", np);
        				}
        			}
        		} catch (Exception e) {
        			logger.fatal(" Error : ", e);
        			throw e;
        		} finally {
        			if (rs != null) {
        				logger.debug("WorkflowDAOImpl.getProcessTemplateGroup() completed ");
        				try {
        					rs.close();
        				} catch (Exception e) {
        				}
        			}
        			if (ps != null) {
        				try {
        					ps.close();
        				} catch (Exception e) {

        				}
        			}
        		}
        		return templateVt;
        	}

        	@Override
        	public Vector getProcessAttributeByPtid(String ptid, Connection conn) throws Exception {
        		logger.debug("begin WorkflowDAOImpl.getProcessAttributeByPtid()..");

        		if (conn == null) {
        			logger.debug(" conn is null");
        			return null;
        		}
        		ResultSet rs = null;
        		PreparedStatement ps = null;
        		Vector attributeVt = new Vector();
        		try {
        			// Returns the attributes of one template joined with their template
        			// definitions, ordered by DISP_SEQ, so callers receive them in display order.
        			String sql = "SELECT PTID,"
        					+ " ATTR_NAME,"
        					+ " DISP_CAPTION,"
        					+ " ENTITY_ID,"
        					+ " MODULE_ID,"
        					+ " MF_ID,"
        					+ " WQ_FL,"
        					+ " SEARCH_COND_FL,"
        					+ " DISP_FL,"
        					+ " DISP_SEQ,"
        					+ " SEARCH_KEY_FL"
        					+ " FROM WF_PROCESS_ATTR, WF_ATTR_TEMPLATE"
        					+ " WHERE WF_PROCESS_ATTR.ATTR_ID = WF_ATTR_TEMPLATE.ATTR_ID AND PTID = ?"
        					+ " ORDER BY DISP_SEQ";
        			logger.debug("WorkflowDAOImpl.getProcessAttributeByPtid()..sql :"
        					+ sql + " ptid :" + ptid);
        			ps = conn.prepareStatement(sql);
        			ps.setString(1, ptid);

        			rs = ps.executeQuery();
        			WfProcessAttributeM attributeM = null;
        			while (rs.next()) {
        				attributeM = new WfProcessAttributeM();
        				attributeM.setPtid(rs.getString("PTID"));
        				attributeM
        						.setAttrName(rs.getString("ATTR_NAME"));
        				attributeM
        						.setDisplayCaption(rs.getString("DISP_CAPTION"));
        				attributeM
        						.setEntityId(rs.getString("ENTITY_ID"));
        				attributeM
        						.setModuleId(rs.getString("MODULE_ID"));
        				attributeM.setMfId(rs.getString("MF_ID"));
        				// Each flag becomes true only for "Y" in either case. Any other value,
        				// null included, leaves the model's default untouched.
        				String flagEval = rs
        						.getString("WQ_FL");
        				if ("Y".equalsIgnoreCase(flagEval)) {
        					attributeM.setWqFlag(true);
        				}
        				flagEval = rs
        						.getString("SEARCH_COND_FL");
        				if ("Y".equalsIgnoreCase(flagEval)) {
        					attributeM.setSearchConditionFlag(true);
        				}
        				flagEval = rs
        						.getString("DISP_FL");
        				if ("Y".equalsIgnoreCase(flagEval)) {
        					attributeM.setDisplayFlag(true);
        				}
        				// getInt returns 0 for a null DISP_SEQ, so attributes without a sequence
        				// report 0.
        				attributeM.setDisplaySeq(rs
        						.getInt("DISP_SEQ"));
        				flagEval = rs
        						.getString("SEARCH_KEY_FL");
        				if ("Y".equalsIgnoreCase(flagEval)) {
        					attributeM.setSearchKeyFlag(true);
        				}
        				attributeVt.add(attributeM);
        			}
        		} catch (Exception e) {
        			logger.fatal(" Error : ", e);
        			throw e;
        		} finally {
        			if (rs != null) {
        				logger.debug("WorkflowDAOImpl.getProcessAttributeByPtid() completed ");
        				try {
        					rs.close();
        				} catch (Exception e) {
        				}
        			}
        			if (ps != null) {
        				try {
        					ps.close();
        				} catch (Exception e) {

        				}
        			}
        		}
        		return attributeVt;
        	}

        	@Override
        	public ArrayList getWqAttributeByPtid(String ptid, Connection conn) throws Exception {
        		logger.debug("begin WorkflowDAOImpl.getWqAttributeByPtid()..");
        		if (conn == null) {
        			logger.debug(" conn is null");
        			return null;
        		}
        		ResultSet rs = null;
        		PreparedStatement ps = null;
        		ArrayList attributeNameList = new ArrayList();
        		try {
        			// Returns the names of the attributes flagged WQ_FL = 'Y' for the template.
        			// The query has no ORDER BY, so the list keeps whatever order the database
        			// returns.
        			String sql = "SELECT ATTR_NAME FROM WF_PROCESS_ATTR, WF_ATTR_TEMPLATE"
        					+ " WHERE WF_PROCESS_ATTR.ATTR_ID = WF_ATTR_TEMPLATE.ATTR_ID AND WQ_FL = 'Y' AND PTID = ?";
        			logger.debug("WorkflowDAOImpl.getWqAttributeByPtid()..sql :" + sql
        					+ " ptid :" + ptid);
        			ps = conn.prepareStatement(sql);
        			ps.setString(1, ptid);

        			rs = ps.executeQuery();

        			while (rs.next()) {
        				attributeNameList.add(rs.getString("ATTR_NAME"));
        			}

        		} catch (Exception e) {
        			logger.fatal(" Error : ", e);
        			throw e;
        		} finally {
        			if (rs != null) {
        				logger.debug("WorkflowDAOImpl.getWqAttributeByPtid() completed ");
        				try {
        					rs.close();
        				} catch (Exception e) {
        				}
        			}
        			if (ps != null) {
        				try {
        					ps.close();
        				} catch (Exception e) {

        				}
        			}
        		}

        		if (logger.isDebugEnabled()) {
        			logger
        					.debug("WorkflowDAOImpl.getWqAttributeByPtid()  attributeNameList.size :"
        							+ attributeNameList.size());
        		}
        		return attributeNameList;
        	}

	/**
	 * @see com.melvonex.bpm.dao.WorkflowDAO#getNextAction(java.lang.String,
	 *      java.sql.Connection)
	 */
	@Override
	public Vector getNextAction(String jobId, Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.getNextAction()..");
		if (conn == null) {
			logger.debug(" conn is null");
			return null;
		}

		ResultSet rs = null;
		PreparedStatement ps = null;

		Vector nextActionVt = new Vector();
		try {
			logger.debug(new StringBuilder("WorkflowDAOImpl.getNextAction()..sql:")
			    .append("SELECT WAL.FROM_ATID,WAL.ACTION,WAL.TO_ATID,WAL.PROCESS_STATE FROM ")
			    .append("WF_ACTIVITY_LINK WAL,WF_WORK_QUEUE WWQ WHERE WAL.FROM_ATID = WWQ.ATID AND ")
			    .append("WAL.PTID = WWQ.PTID AND WWQ.JOB_ID =? jobId :").append(jobId).toString());

			// Finds the job's current activity through its WF_WORK_QUEUE row and returns every
			// link that leaves that activity within the same template. A job with no work queue
			// row gives an empty Vector.
			ps = conn.prepareStatement("SELECT WAL.FROM_ATID,WAL.ACTION,WAL.TO_ATID,"
			        + "WAL.PROCESS_STATE FROM WF_ACTIVITY_LINK WAL,WF_WORK_QUEUE WWQ "
			        + "WHERE WAL.FROM_ATID = WWQ.ATID AND WAL.PTID = WWQ.PTID"
			        + " AND WWQ.JOB_ID =?");

			ps.setString(1, jobId);

			rs = ps.executeQuery();

			WfActivityLinkM activityM = null;
			while (rs.next()) {
				activityM = new WfActivityLinkM();
				activityM.setFromAtid(rs.getString("FROM_ATID"));
				activityM.setAction(rs.getString("ACTION"));
				activityM.setToAtid(rs.getString("TO_ATID"));
				activityM.setProcessState(rs.getString("PROCESS_STATE"));

				nextActionVt.add(activityM);
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("WorkflowDAOImpl.getNextAction()..")
					    .append(activityM.toString()).toString());
				}
			}
			// Returning inside try still runs finally, so the result set and statement are closed
			// before the caller receives the Vector.
			return nextActionVt;
		} catch (Exception e) {
			logger.fatal(" Error : ", e);
			throw e;
		} finally {
			if (rs != null) {
				logger.debug("WorkflowDAOImpl.getNextAction() completed ");
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}

			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * @see com.melvonex.bpm.dao.WorkflowDAO#getStartAction(java.lang.String,
	 *      java.sql.Connection)
	 */
	@Override
	public Vector getStartAction(String ptid, Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.getStartAction()..");
		if (conn == null) {
			logger.debug(" conn is null");
			return null;
		}

		ResultSet rs = null;
		PreparedStatement ps = null;

		Vector nextActionVt = new Vector();
		try {
			logger.debug(new StringBuilder("WorkflowDAOImpl.getStartAction()..sql:")
			    .append("SELECT WAL.FROM_ATID,WAL.ACTION,WAL.TO_ATID,WAL.PROCESS_STATE FROM ")
			    .append("WF_ACTIVITY_LINK WAL, WF_ACTIVITY_TEMPLATE WAT WHERE ")
			    .append("WAL.FROM_ATID = WAT.ATID AND WAT.ACTIVITY_TYPE='S' AND ")
			    .append("WAL.PTID = ? ptid :").append(ptid).toString());

			// Returns the links whose source activity has ACTIVITY_TYPE 'S' in the given template.
			// They are keyed by template alone, so no job id is involved.
			ps = conn.prepareStatement("SELECT WAL.FROM_ATID,WAL.ACTION,WAL.TO_ATID,"
			        + "WAL.PROCESS_STATE FROM WF_ACTIVITY_LINK WAL, WF_ACTIVITY_TEMPLATE WAT"
			        + " WHERE WAL.FROM_ATID = WAT.ATID AND WAT.ACTIVITY_TYPE='S' AND "
			        + "WAL.PTID = ?");

			ps.setString(1, ptid);

			rs = ps.executeQuery();

			WfActivityLinkM activityM = null;
			while (rs.next()) {
				activityM = new WfActivityLinkM();
				activityM.setFromAtid(rs.getString("FROM_ATID"));
				activityM.setAction(rs.getString("ACTION"));
				activityM.setToAtid(rs.getString("TO_ATID"));
				activityM.setProcessState(rs.getString("PROCESS_STATE"));

				nextActionVt.add(activityM);
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("WorkflowDAOImpl.getStartAction()..")
					    .append(activityM.toString()).toString());
				}
			}
			return nextActionVt;
		} catch (Exception e) {
			logger.fatal(" Error : ", e);
			throw e;
		} finally {
			if (rs != null) {
				logger.debug("WorkflowDAOImpl.getStartAction() completed ");
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}

			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * @see com.melvonex.bpm.dao.WorkflowDAO#getWfHistory(java.lang.String,
	 *      java.sql.Connection)
	 */
	@Override
	public Vector getWfHistory(String jobId, Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.getWfHistory()..");
		if (conn == null) {
			logger.debug(" conn is null");
			return null;
		}

		ResultSet rs = null;
		PreparedStatement ps = null;

		Vector historyVt = new Vector();
		try {
			logger.debug(new StringBuilder("WorkflowDAOImpl.getWfHistory()..sql:")
			    .append("SELECT WIH.JOB_ID, WIH.SEQ, ")
			    .append("WIH.ATID, WIH.ACTION,  ")
			    .append("WIH.OWNER, WIH.ACTIVITY_STATE, ").append("WIH.PROCESS_STATE, ")
			    .append("WIH.APP_STATUS, WIH.CREATE_BY, WIH.CREATE_DATE, ")
			    .append("WIH.LAST_OPEN_BY, WIH.LAST_OPEN_DATE, WIH.COMPLETE_BY, ")
			    .append("WIH.COMPLETE_DATE, WIH.PRIORITY, WAT.ACTIVITY_NAME FROM ")
			    .append("WF_INSTANT_HISTORY WIH, WF_ACTIVITY_TEMPLATE WAT ")
			    .append("WHERE WIH.ATID = WAT.ATID AND ").append("WIH.JOB_ID =? ORDER BY "
			            + "WIH.SEQ jobId :").append(jobId).toString());

			// Inner join with WF_ACTIVITY_TEMPLATE, so a history row whose ATID has no template
			// row is left out. ORDER BY SEQ returns the steps in the order they were recorded.
			ps = conn
			        .prepareStatement("SELECT WIH.JOB_ID, WIH.SEQ, "
			                + "WIH.ATID, WIH.ACTION,  "
			                + "WIH.OWNER, WIH.ACTIVITY_STATE, "
			                + "WIH.PROCESS_STATE, WIH.APP_STATUS, WIH.CREATE_BY, WIH.CREATE_DATE, "
			                + "WIH.LAST_OPEN_BY, WIH.LAST_OPEN_DATE, WIH.COMPLETE_BY, WIH.COMPLETE_DATE, "
			                + "WIH.PRIORITY, WAT.ACTIVITY_NAME FROM WF_INSTANT_HISTORY WIH, WF_ACTIVITY_TEMPLATE WAT "
			                + "WHERE WIH.ATID = WAT.ATID AND WIH.JOB_ID =? ORDER BY WIH.SEQ");

			ps.setString(1, jobId);

			rs = ps.executeQuery();

			WfHistoryM historyM = null;
			while (rs.next()) {
				historyM = new WfHistoryM();
				historyM.setJobId(rs.getString("JOB_ID"));
				historyM.setSeq(rs.getInt("SEQ"));
				historyM.setAtid(rs.getString("ATID"));
				historyM.setAction(rs.getString("ACTION"));
				historyM.setActivityState(rs.getString("ACTIVITY_STATE"));
				historyM.setProcessState(rs.getString("PROCESS_STATE"));
				historyM.setAppStatus(rs.getString("APP_STATUS"));
				historyM.setCreateBy(rs.getString("CREATE_BY"));
				// The dates are read as Timestamp so the time of day is kept.
				historyM.setCreateDate(rs.getTimestamp("CREATE_DATE"));
				historyM.setLastOpenBy(rs.getString("LAST_OPEN_BY"));
				historyM.setLastOpenDate(rs.getTimestamp("LAST_OPEN_DATE"));
				historyM.setCompleteBy(rs.getString("COMPLETE_BY"));
				historyM.setCompleteDate(rs.getTimestamp("COMPLETE_DATE"));
				// getLong returns 0 for a null PRIORITY.
				historyM.setPriority(rs.getLong("PRIORITY"));
				historyM.setActivityName(rs.getString("ACTIVITY_NAME"));
				historyVt.add(historyM);
			}
			return historyVt;
		} catch (Exception e) {
			logger.fatal(" Error : ", e);
			throw e;
		} finally {
			if (rs != null) {
				logger.debug("WorkflowDAOImpl.getWfHistory() completed ");
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}

			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	// ------------------Start work queue attribute------------------------------
	@Override
	public int insertWorkQueueAttr(String jobId, int seq, HashMap attributeHm, boolean lastUpdateFlag,
	        String userId, Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.insertWorkQueueAttr()");

		if (conn == null) {
			logger.debug(" conn is null");
			throw new Exception("connection is null");
		}

		PreparedStatement ps = null;
		int result = 0;
		try {
			// The boolean becomes the 'Y' or 'N' stored in LAST_UPD_FL. getWorkQueueAttr reads
			// only 'Y' rows, and updateLastUpdFlWorkQueueAttr_N is the shown way to turn earlier
			// 'Y' rows to 'N'.
			String lastUpdateFlagStr = "N";
			if (lastUpdateFlag) {
				lastUpdateFlagStr = "Y";
			}

			ps = conn
			        .prepareStatement("INSERT INTO WF_WORK_QUEUE_ATTR (JOB_ID, ATTR_NAME, SEQ, LAST_UPD_FL, ATTR_VALUE, CREATE_BY, CREATE_DATE, UPDATE_BY, UPDATE_DATE) VALUES (?,?,?,?,?,?,SYSDATE,?,SYSDATE)");

			logger.debug(new StringBuilder("WorkflowDAOImpl.insertWorkQueueAttr()..sql:")
			    .append("INSERT INTO WF_WORK_QUEUE_ATTR (JOB_ID, ATTR_NAME, SEQ, ")
			    .append("LAST_UPD_FL, ATTR_VALUE, CREATE_BY, CREATE_DATE, UPDATE_BY, UPDATE_DATE) ")
			    .append("VALUES (?,?,?,?,?,?,SYSDATE,?,SYSDATE)").toString());

			int n = 1;
			Set attributeNameSet = attributeHm.keySet();
			Iterator iterator = attributeNameSet.iterator();
			String attributeName = null;
			// Adds one batched row per map entry, all sharing job id, seq, flag and user. Values
			// are cast to String, so a non-String value throws ClassCastException before anything
			// is sent.
			while (iterator.hasNext()) {
				attributeName = (String) iterator.next();

				// n is reset for each entry because the same statement is reused for every batch
				// row.
				n = 1;
				ps.setString(n++, jobId);
				ps.setString(n++, attributeName);
				ps.setInt(n++, seq);
				ps.setString(n++, lastUpdateFlagStr);
				ps.setString(n++, (String) attributeHm.get(attributeName));
				ps.setString(n++, userId);
				ps.setString(n++, userId);

				ps.addBatch();
			}
			// Returns the length of the update-count array, which is the number of batched rows,
			// not a sum of affected rows. Example: three attributes give 3. An empty map adds no
			// rows.
			result = ps.executeBatch().length;

		} catch (Exception e) {
			logger.fatal(" Error : ", e);
			throw e;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
		}

		logger.debug(new StringBuilder(
		        "end WorkflowDAOImpl.insertOrUpdateWorkQueueAttr()...insert result :")
		        .append(result).toString());
		return result;
	}

	/**
	 * 
	 * @param jobId
	 * @param conn
	 * @return update result
	 * @throws Exception
	 */
	@Override
	public int updateLastUpdFlWorkQueueAttr_N(String jobId, Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.updateLastUpdFlWorkQueueAttr_N()");

		if (conn == null) {
			logger.debug(" conn is null");
			throw new Exception("connection is null");
		}

		PreparedStatement ps = null;
		int result = 0;
		try {
			// Clears the flag on every 'Y' attribute row of the job and returns how many rows
			// changed, which is 0 when the job had none.
			ps =
			        conn.prepareStatement("UPDATE WF_WORK_QUEUE_ATTR SET LAST_UPD_FL='N' WHERE JOB_ID"
			                + " =? AND LAST_UPD_FL='Y'");

			logger.debug(new StringBuilder("WorkflowDAOImpl.updateLastUpdFlWorkQueueAttr_N()..sql:")
			    .append("UPDATE WF_WORK_QUEUE_ATTR SET LAST_UPD_FL='N' ")
			    .append("WHERE JOB_ID =? AND LAST_UPD_FL='Y'").toString());

			ps.setString(1, jobId);

			result = ps.executeUpdate();

		} catch (Exception e) {
			logger.debug(new StringBuilder(" updateLastUpdFlWorkQueueAttr_N has error :")
			    .append(e.getMessage()).toString());
			throw e;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
		}

		logger.debug(new StringBuilder("end WorkflowDAOImpl.updateLastUpdFlWorkQueueAttr_N()..update :")
		        .append(result).toString());
		return result;
	}

	/**
	 * 
	 * @param jobId
	 * @param conn
	 * @return max seq of work queue attribute , defaut return 0
	 * @throws Exception
	 */
	@Override
	public int getWorkQueueAttrMaxSeq(String jobId, Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.getWorkQueueAttrMaxSeq()");

		if (conn == null) {
			logger.debug(" conn is null");
			throw new Exception("connection is null");
		}

		PreparedStatement ps = null;
		ResultSet rs = null;
		int result = 0;
		try {
			// MAX over no rows still returns one row holding null, and getInt turns that null into
			// 0, so a job without attributes yields 0.
			ps =
			        conn.prepareStatement("SELECT MAX(SEQ) MAX_SEQ FROM WF_WORK_QUEUE_ATTR WHERE"
			                + " JOB_ID = ?");

			logger.debug(new StringBuilder("WorkflowDAOImpl.getWorkQueueAttrMaxSeq()..sql :")
			    .append("SELECT MAX(SEQ) MAX_SEQ FROM WF_WORK_QUEUE_ATTR ")
			    .append("WHERE JOB_ID = ? jobId :").append(jobId).toString());

			ps.setString(1, jobId);

			rs = ps.executeQuery();
			if (rs.next()) {
				result = rs.getInt("MAX_SEQ");
			}

		} catch (Exception e) {
			logger.fatal(" Error : ", e);
			throw e;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
		}

		logger.debug(
		        new StringBuilder(" end WorkflowDAOImpl.getWorkQueueAttrMaxSeq()..result :")
		        .append(result).toString());
		return result;
	}

	// ------------------End work queue attribute------------------------------

	// ------------------Start search field------------------------------

	@Override
	public HashMap getSearchFieldInCache(String ptid, Connection conn) throws Exception {
		// The cache map is created on first use.
		if (searchFieldHmCache == null) {
			searchFieldHmCache = new HashMap();
		}

		HashMap searchFieldHm = null;
		// The check uses containsKey rather than a null test. A null map from getSearchField,
		// which is returned when conn is null, is therefore cached as well and handed back for
		// that ptid on later calls without running the query again.
		if (searchFieldHmCache.containsKey(ptid)) {
			searchFieldHm = (HashMap) searchFieldHmCache.get(ptid);
		} else {
			searchFieldHm = getSearchField(ptid, conn);
			searchFieldHmCache.put(ptid, searchFieldHm);
		}
		return searchFieldHm;
	}

	/**
	 * @see com.melvonex.bpm.dao.WorkflowDAO#getSearchField(java.lang.String,
	 *      java.sql.Connection)
	 */
	@Override
	public HashMap getSearchField(String ptid, Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.getSearchField()..");
		if (conn == null) {
			logger.debug(" conn is null");
			return null;
		}

		ResultSet rs = null;
		PreparedStatement ps = null;
		HashMap searchFieldHm = new HashMap();
		try {
			logger.debug(new StringBuilder("WorkflowDAOImpl.getSearchField()..sql:")
			    .append("SELECT WATT.ATTR_NAME SEARCH_FIELD_NAME,")
			    .append("(SELECT ATTR_NAME FROM WF_ATTR_TEMPLATE WHERE ATTR_ID= WPA.ATTR_ID) ATTR_NAME ")
			    .append("FROM WF_PROCESS_ATTR WPA,WF_ATTR_TEMPLATE WATT ")
			    .append("WHERE WPA.SEARCH_FIELD = WATT.ATTR_ID AND WPA.SEARCH_COND_FL='Y' ")
			    .append("AND WPA.PTID =? ptid :").append(ptid).toString());

			// For each attribute flagged SEARCH_COND_FL = 'Y', the scalar subquery maps the name
			// of the attribute that SEARCH_FIELD points to onto the attribute's own name.
			// mapSearchFieldToHm matches these keys against FIELD_01 to FIELD_15.
			ps =
			        conn.prepareStatement("SELECT WATT.ATTR_NAME SEARCH_FIELD_NAME,"
			                + "(SELECT ATTR_NAME FROM WF_ATTR_TEMPLATE WHERE ATTR_ID= WPA.ATTR_ID) "
			                + "ATTR_NAME FROM WF_PROCESS_ATTR WPA,WF_ATTR_TEMPLATE WATT "
			                + "WHERE WPA.SEARCH_FIELD = WATT.ATTR_ID AND WPA.SEARCH_COND_FL='Y' "
			                + "AND WPA.PTID =?");

			ps.setString(1, ptid);

			rs = ps.executeQuery();

			while (rs.next()) {
				// If two rows give the same search field name, the later row's attribute name
				// replaces the earlier one, because put overwrites.
				searchFieldHm.put(rs.getString("SEARCH_FIELD_NAME"), rs.getString("ATTR_NAME"));
			}
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("WorkflowDAOImpl.getSearchField()..")
				        .append(searchFieldHm).toString());
			}
			return searchFieldHm;
		} catch (Exception e) {
			logger.fatal(" Error : ", e);
			throw e;
		} finally {
			if (rs != null) {
				logger.debug("WorkflowDAOImpl.getSearchField() completed ");
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}

			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	// ------------------End search field------------------------------

	@Override
	public ArrayList searchWorkQueue(WfSearchM searchM, Connection conn) throws Exception {
		ArrayList wqList = new ArrayList();
		// Null criteria or a null connection return null rather than an empty list.
		if (searchM == null) {
			logger.debug("Search criteria is null");
			return null;
		}
		if (conn == null) {
			logger.debug(" conn is null");
			return null;
		}
		ResultSet rs = null;
		PreparedStatement ps = null;
		// The base query is the inner join of work queue, instance, activity template and role.
		// Each non-empty criterion below appends one AND clause. The binding block further down
		// must test the same conditions in the same order so that marker positions line up.
		StringBuffer buffer = new StringBuffer(
				"SELECT WWQ.JOB_ID, WWQ.ATID, WAT.ACTIVITY_NAME, WWQ.OWNER, WWQ.APP_STATUS, WWQ.PROCESS_STATE, WWQ.ACTIVITY_STATE, WWQ.PRIORITY, WWQ.CLAIMED_BY, WWQ.CLAIMED_DATE, WWQ.PTID, WWQ.NEW_STATE_DATE UPDATE_DATE, WWQ.NEW_STATE_BY  UPDATE_BY, WAT.ACTIVITY_TYPE, WAT.ROLE_ID, WR.ROLE_NAME, WI.CREATE_BY, WI.CREATE_DATE, WI.ACTION, WI.FIELD_01, WI.FIELD_02, WI.FIELD_03, WI.FIELD_04, WI.FIELD_05, WI.FIELD_06, WI.FIELD_07, WI.FIELD_08, WI.FIELD_09, WI.FIELD_10, WI.FIELD_11, WI.FIELD_12, WI.FIELD_13, WI.FIELD_14, WI.FIELD_15, 'Y' INSTANT_ACTIVE_FL FROM WF_WORK_QUEUE WWQ, WF_INSTANT WI, WF_ACTIVITY_TEMPLATE WAT,WF_ROLE WR WHERE WI.JOB_ID = WWQ.JOB_ID AND WWQ.ATID = WAT.ATID AND WR.ROLE_ID = WAT.ROLE_ID");
		String userRoleId = null;
		ArrayList internalRoleList = null;
		try {
			if (searchM.getJobId() != null && searchM.getJobId().length() > 0) {
				buffer.append(" AND WWQ.JOB_ID=?");
			}
			if (searchM.getOwner() != null && searchM.getOwner().length() > 0) {
				buffer.append(" AND WWQ.OWNER=?");
			}
			if (searchM.getPtid() != null && searchM.getPtid().length() > 0) {
				buffer.append(" AND WWQ.PTID=?");
			}
			// The user role is a comma-separated list of role names, so "R1,R2" becomes two names.
			// The names are resolved to ROLE_IDs before the SQL is finished, and the IN list gets
			// one marker per resolved id. If no name resolves, no role clause is added at all.
			if (searchM.getUserRole() != null && searchM.getUserRole().length() > 0) {
				userRoleId = searchM.getUserRole();
				internalRoleList = getInteralRoleId(userRoleId.split(","), conn);
				if (internalRoleList != null && internalRoleList.size() > 0) {
					buffer.append(" AND WR.ROLE_ID in (");
					// Example: three resolved ids append " AND WR.ROLE_ID in (?, ?, ?)".
					for (int i = 0; i < internalRoleList.size(); i++) {
						if (i == 0) {
							buffer.append("?");
						} else {
							buffer.append(", ?");
						}
					}
					buffer.append(")");
				}
			}
			if (searchM.getField01() != null && searchM.getField01().length() > 0) {
				buffer.append(" AND WI.FIELD_01=?");
			}
			if (searchM.getField02() != null && searchM.getField02().length() > 0) {
				buffer.append(" AND WI.FIELD_02=?");
			}
			if (searchM.getField03() != null && searchM.getField03().length() > 0) {
				buffer.append(" AND WI.FIELD_03=?");
			}
			if (searchM.getField04() != null && searchM.getField04().length() > 0) {
				buffer.append(" AND WI.FIELD_04=?");
			}
			if (searchM.getField05() != null && searchM.getField05().length() > 0) {
				buffer.append(" AND WI.FIELD_05=?");
			}
			if (searchM.getField06() != null && searchM.getField06().length() > 0) {
				buffer.append(" AND WI.FIELD_06=?");
			}
			if (searchM.getField07() != null && searchM.getField07().length() > 0) {
				buffer.append(" AND WI.FIELD_07=?");
			}
			if (searchM.getField08() != null && searchM.getField08().length() > 0) {
				buffer.append(" AND WI.FIELD_08=?");
			}
			if (searchM.getField09() != null && searchM.getField09().length() > 0) {
				buffer.append(" AND WI.FIELD_09=?");
			}
			if (searchM.getField10() != null && searchM.getField10().length() > 0) {
				buffer.append(" AND WI.FIELD_10=?");
			}
			if (searchM.getField11() != null && searchM.getField11().length() > 0) {
				buffer.append(" AND WI.FIELD_11=?");
			}
			if (searchM.getField12() != null && searchM.getField12().length() > 0) {
				buffer.append(" AND WI.FIELD_12=?");
			}
			if (searchM.getField13() != null && searchM.getField13().length() > 0) {
				buffer.append(" AND WI.FIELD_13=?");
			}
			if (searchM.getField14() != null && searchM.getField14().length() > 0) {
				buffer.append(" AND WI.FIELD_14=?");
			}
			if (searchM.getField15() != null && searchM.getField15().length() > 0) {
				buffer.append(" AND WI.FIELD_15=?");
			}

			String sql = buffer.toString();
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder(" WorkflowDAOImpl.searchWorkQueue()..sql :").append(sql).toString());
				logger.debug(new StringBuilder(" searchM.toString()..:").append(searchM.toString()).toString());
			}
			ps = conn.prepareStatement(sql);
			// n counts markers in the order the clauses were appended: job id, owner, ptid, each
			// role id, then FIELD_01 to FIELD_15.
			int n = 1;
			if (searchM.getJobId() != null && searchM.getJobId().length() > 0) {
				ps.setString(n++, searchM.getJobId());
			}
			if (searchM.getOwner() != null && searchM.getOwner().length() > 0) {
				ps.setString(n++, searchM.getOwner());
			}

			if (searchM.getPtid() != null && searchM.getPtid().length() > 0) {
				ps.setString(n++, searchM.getPtid());
			}
			if (internalRoleList != null && internalRoleList.size() > 0) {
				for (int i = 0; i < internalRoleList.size(); i++) {
					ps.setString(n++, (String) internalRoleList.get(i));
				}
			}
			if (searchM.getField01() != null && searchM.getField01().length() > 0) {
				ps.setString(n++, searchM.getField01());
			}
			if (searchM.getField02() != null && searchM.getField02().length() > 0) {
				ps.setString(n++, searchM.getField02());
			}
			if (searchM.getField03() != null && searchM.getField03().length() > 0) {
				ps.setString(n++, searchM.getField03());
			}
			if (searchM.getField04() != null && searchM.getField04().length() > 0) {
				ps.setString(n++, searchM.getField04());
			}
			if (searchM.getField05() != null && searchM.getField05().length() > 0) {
				ps.setString(n++, searchM.getField05());
			}
			if (searchM.getField06() != null && searchM.getField06().length() > 0) {
				ps.setString(n++, searchM.getField06());
			}
			if (searchM.getField07() != null && searchM.getField07().length() > 0) {
				ps.setString(n++, searchM.getField07());
			}
			if (searchM.getField08() != null && searchM.getField08().length() > 0) {
				ps.setString(n++, searchM.getField08());
			}
			if (searchM.getField09() != null && searchM.getField09().length() > 0) {
				ps.setString(n++, searchM.getField09());
			}
			if (searchM.getField10() != null && searchM.getField10().length() > 0) {
				ps.setString(n++, searchM.getField10());
			}
			if (searchM.getField11() != null && searchM.getField11().length() > 0) {
				ps.setString(n++, searchM.getField11());
			}
			if (searchM.getField12() != null && searchM.getField12().length() > 0) {
				ps.setString(n++, searchM.getField12());
			}
			if (searchM.getField13() != null && searchM.getField13().length() > 0) {
				ps.setString(n++, searchM.getField13());
			}
			if (searchM.getField14() != null && searchM.getField14().length() > 0) {
				ps.setString(n++, searchM.getField14());
			}
			if (searchM.getField15() != null && searchM.getField15().length() > 0) {
				ps.setString(n++, searchM.getField15());
			}
			rs = ps.executeQuery();
			WfWorkQueueM workqueueM = null;
			HashMap wqAttrHm = null;
			Timestamp timeStamp = null;
			while (rs.next()) {
				workqueueM = new WfWorkQueueM();
				workqueueM.setJobId(rs.getString("JOB_ID"));
				workqueueM.setAtid(rs.getString("ATID"));
				workqueueM.setActivityName(rs.getString("ACTIVITY_NAME"));
				workqueueM.setOwner(rs.getString("OWNER"));
				workqueueM.setAppStatus(rs.getString("APP_STATUS"));
				workqueueM.setProcessState(rs.getString("PROCESS_STATE"));
				workqueueM.setActivityState(rs.getString("ACTIVITY_STATE"));
				workqueueM.setPriority(rs.getLong("PRIORITY"));
				workqueueM.setClaimBy(rs.getString("CLAIMED_BY"));
				// Each date is read as Timestamp and rewrapped as java.sql.Date from the same
				// milliseconds. A null column leaves the model's date unset.
				timeStamp = rs.getTimestamp("CLAIMED_DATE");
				if (timeStamp != null) {
					workqueueM.setClaimDate(new Date(timeStamp.getTime()));
				}

				workqueueM.setPtid(rs.getString("PTID"));
				timeStamp = rs.getTimestamp("UPDATE_DATE");
				if (timeStamp != null) {
					workqueueM.setUpdateDate(new Date(timeStamp.getTime()));
				}
				workqueueM.setUpdateBy(rs.getString("UPDATE_BY"));
				workqueueM.setActivityType(rs.getString("ACTIVITY_TYPE"));
				workqueueM.setRoleId(rs.getString("ROLE_ID"));
				workqueueM.setUserRole(rs.getString("ROLE_NAME"));
				workqueueM.setCreateBy(rs.getString("CREATE_BY"));
				timeStamp = rs.getTimestamp("CREATE_DATE");
				if (timeStamp != null) {
					workqueueM.setCreateDate(new Date(timeStamp.getTime()));
				}
				workqueueM.setAction(rs.getString("ACTION"));

				// INSTANT_ACTIVE_FL is the constant 'Y' in this query, because every row comes
				// through the work queue join. searchWorkflowInstant computes it instead.
				if ("Y".equalsIgnoreCase(rs.getString("INSTANT_ACTIVE_FL"))) {
					workqueueM.setInstantActiveFlag(true);
				}
				// For each row, the FIELD columns named by the ptid's search fields are copied
				// under their attribute names, and the job's current work queue attributes are
				// then merged over them. Each row issues another query on the same connection
				// while this result set is still open.
				wqAttrHm = mapSearchFieldToHm(workqueueM.getPtid(), rs, conn);
				wqAttrHm = getWorkQueueAttr(workqueueM.getJobId(), conn, wqAttrHm);
				workqueueM.setWqAttrHm(wqAttrHm);

				wqList.add(workqueueM);
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("WorkflowDAOImpl.searchWorkQueue()..").append(workqueueM).toString());
				}
			}
		} catch (Exception e) {
			logger.fatal(" Error : ", e);
			throw e;
		} finally {
			if (rs != null) {
				logger.debug("WorkflowDAOImpl.searchWorkQueue() completed ");
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
		}
		logger.debug(
				new StringBuilder(" end WorkflowDAOImpl.searchWorkQueue()..result :").append(wqList.size()).toString());
		return wqList;
	}

	@Override
	public ArrayList searchWorkflowInstant(WfSearchM searchM, Connection conn) throws Exception {
		ArrayList wqList = new ArrayList();
		if (searchM == null) {
			logger.debug("Search criteria is null");
			return null;
		}
		if (conn == null) {
			logger.debug(" conn is null");
			return null;
		}
		ResultSet rs = null;
		PreparedStatement ps = null;
		// Reads WF_INSTANT alone, so instances without a work queue row are included too. nvl2
		// over a work queue lookup makes INSTANT_ACTIVE_FL 'Y' when the job still has a
		// WF_WORK_QUEUE row and 'N' otherwise.
		StringBuffer sqlBuffer = new StringBuffer(
				"SELECT WI.JOB_ID, WI.OWNER, WI.APP_STATUS, WI.PROCESS_STATE, WI.PRIORITY, WI.PTID, WI.UPDATE_DATE, WI.UPDATE_BY, WI.CREATE_BY, WI.CREATE_DATE, WI.ACTION, WI.FIELD_01, WI.FIELD_02, WI.FIELD_03, WI.FIELD_04, WI.FIELD_05, WI.FIELD_06, WI.FIELD_07, WI.FIELD_08, WI.FIELD_09, WI.FIELD_10, WI.FIELD_11, WI.FIELD_12, WI.FIELD_13, WI.FIELD_14, WI.FIELD_15, nvl2((SELECT JOB_ID FROM WF_WORK_QUEUE WHERE JOB_ID = WI.JOB_ID), 'Y','N') INSTANT_ACTIVE_FL FROM WF_INSTANT WI ");
		// Conditions are collected apart from the base query so that WHERE is written only when at
		// least one condition exists.
		StringBuffer buffer = new StringBuffer();
		boolean hasCondition = false;
		try {
			if (searchM.getJobId() != null && searchM.getJobId().length() > 0) {
				buffer.append(" AND JOB_ID=?");
			}
			if (searchM.getOwner() != null && searchM.getOwner().length() > 0) {
				buffer.append(" AND OWNER=?");
			}

			if (searchM.getPtid() != null && searchM.getPtid().length() > 0) {
				buffer.append(" AND PTID=?");
			}

			if (searchM.getField01() != null && searchM.getField01().length() > 0) {
				buffer.append(" AND FIELD_01=?");
			}
			if (searchM.getField02() != null && searchM.getField02().length() > 0) {
				buffer.append(" AND FIELD_02=?");
			}
			if (searchM.getField03() != null && searchM.getField03().length() > 0) {
				buffer.append(" AND FIELD_03=?");
			}
			if (searchM.getField04() != null && searchM.getField04().length() > 0) {
				buffer.append(" AND FIELD_04=?");
			}
			if (searchM.getField05() != null && searchM.getField05().length() > 0) {
				buffer.append(" AND FIELD_05=?");
			}
			if (searchM.getField06() != null && searchM.getField06().length() > 0) {
				buffer.append(" AND FIELD_06=?");
			}
			if (searchM.getField07() != null && searchM.getField07().length() > 0) {
				buffer.append(" AND FIELD_07=?");
			}
			if (searchM.getField08() != null && searchM.getField08().length() > 0) {
				buffer.append(" AND FIELD_08=?");
			}
			if (searchM.getField09() != null && searchM.getField09().length() > 0) {
				buffer.append(" AND FIELD_09=?");
			}
			if (searchM.getField10() != null && searchM.getField10().length() > 0) {
				buffer.append(" AND FIELD_10=?");
			}
			if (searchM.getField11() != null && searchM.getField11().length() > 0) {
				buffer.append(" AND FIELD_11=?");
			}
			if (searchM.getField12() != null && searchM.getField12().length() > 0) {
				buffer.append(" AND FIELD_12=?");
			}
			if (searchM.getField13() != null && searchM.getField13().length() > 0) {
				buffer.append(" AND FIELD_13=?");
			}
			if (searchM.getField14() != null && searchM.getField14().length() > 0) {
				buffer.append(" AND FIELD_14=?");
			}
			if (searchM.getField15() != null && searchM.getField15().length() > 0) {
				buffer.append(" AND FIELD_15=?");
			}
			if (buffer.length() > 0) {
				// the first condition follows WHERE, so its leading AND is dropped
				sqlBuffer.append(" WHERE ");
				String andStr = "AND";
				// Example: " AND OWNER=? AND PTID=?" has its first "AND" at index 1. Cutting
				// through it leaves " OWNER=? AND PTID=?", which gives " WHERE  OWNER=? AND
				// PTID=?".
				int firstAndIndex = buffer.indexOf(andStr);
				sqlBuffer.append(buffer.substring(firstAndIndex + andStr.length()));
				hasCondition = true;
			}

			String sql = sqlBuffer.toString();
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder(" WorkflowDAOImpl.searchWorkflowInstant()..sql:")
						.append(sql).toString());
				logger.debug(new StringBuilder(" searchM.toString()..:").append(searchM.toString()).toString());
			}
			ps = conn.prepareStatement(sql);
			int n = 1;
			// With no conditions the SQL has no markers and nothing is bound. Otherwise the order
			// matches the clause order above.
			if (hasCondition) {
				if (searchM.getJobId() != null && searchM.getJobId().length() > 0) {
					ps.setString(n++, searchM.getJobId());
				}
				if (searchM.getOwner() != null && searchM.getOwner().length() > 0) {
					ps.setString(n++, searchM.getOwner());
				}

				if (searchM.getPtid() != null && searchM.getPtid().length() > 0) {
					ps.setString(n++, searchM.getPtid());
				}

				if (searchM.getField01() != null && searchM.getField01().length() > 0) {
					ps.setString(n++, searchM.getField01());
				}
				if (searchM.getField02() != null && searchM.getField02().length() > 0) {
					ps.setString(n++, searchM.getField02());
				}
				if (searchM.getField03() != null && searchM.getField03().length() > 0) {
					ps.setString(n++, searchM.getField03());
				}
				if (searchM.getField04() != null && searchM.getField04().length() > 0) {
					ps.setString(n++, searchM.getField04());
				}
				if (searchM.getField05() != null && searchM.getField05().length() > 0) {
					ps.setString(n++, searchM.getField05());
				}
				if (searchM.getField06() != null && searchM.getField06().length() > 0) {
					ps.setString(n++, searchM.getField06());
				}
				if (searchM.getField07() != null && searchM.getField07().length() > 0) {
					ps.setString(n++, searchM.getField07());
				}
				if (searchM.getField08() != null && searchM.getField08().length() > 0) {
					ps.setString(n++, searchM.getField08());
				}
				if (searchM.getField09() != null && searchM.getField09().length() > 0) {
					ps.setString(n++, searchM.getField09());
				}
				if (searchM.getField10() != null && searchM.getField10().length() > 0) {
					ps.setString(n++, searchM.getField10());
				}
				if (searchM.getField11() != null && searchM.getField11().length() > 0) {
					ps.setString(n++, searchM.getField11());
				}
				if (searchM.getField12() != null && searchM.getField12().length() > 0) {
					ps.setString(n++, searchM.getField12());
				}
				if (searchM.getField13() != null && searchM.getField13().length() > 0) {
					ps.setString(n++, searchM.getField13());
				}
				if (searchM.getField14() != null && searchM.getField14().length() > 0) {
					ps.setString(n++, searchM.getField14());
				}
				if (searchM.getField15() != null && searchM.getField15().length() > 0) {
					ps.setString(n++, searchM.getField15());
				}
			}
			rs = ps.executeQuery();
			WfWorkQueueM workqueueM = null;
			HashMap wqAttrHm = null;
			Timestamp timeStamp = null;
			while (rs.next()) {
				workqueueM = new WfWorkQueueM();
				workqueueM.setJobId(rs.getString("JOB_ID"));

				workqueueM.setOwner(rs.getString("OWNER"));
				workqueueM.setAppStatus(rs.getString("APP_STATUS"));
				workqueueM.setProcessState(rs.getString("PROCESS_STATE"));

				workqueueM.setPriority(rs.getLong("PRIORITY"));

				workqueueM.setPtid(rs.getString("PTID"));
				timeStamp = rs.getTimestamp("UPDATE_DATE");
				if (timeStamp != null) {
					workqueueM.setUpdateDate(new Date(timeStamp.getTime()));
				}
				workqueueM.setUpdateBy(rs.getString("UPDATE_BY"));
				workqueueM.setCreateBy(rs.getString("CREATE_BY"));
				timeStamp = rs.getTimestamp("CREATE_DATE");
				if (timeStamp != null) {
					workqueueM.setCreateDate(new Date(timeStamp.getTime()));
				}
				workqueueM.setAction(rs.getString("ACTION"));

				if ("Y".equalsIgnoreCase(rs.getString("INSTANT_ACTIVE_FL"))) {
					workqueueM.setInstantActiveFlag(true);
				}
				// Enrichment is the same as in searchWorkQueue: search-field columns first, then
				// the job's current attributes, which win on equal names.
				wqAttrHm = mapSearchFieldToHm(workqueueM.getPtid(), rs, conn);
				wqAttrHm = getWorkQueueAttr(workqueueM.getJobId(), conn, wqAttrHm);
				workqueueM.setWqAttrHm(wqAttrHm);
				wqList.add(workqueueM);
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("WorkflowDAOImpl.searchWorkflowInstant()..").append(workqueueM)
							.toString());
				}
			}
		} catch (Exception e) {
			logger.fatal(" Error : ", e);
			throw e;
		} finally {
			if (rs != null) {
				logger.debug("WorkflowDAOImpl.searchWorkflowInstant() completed ");
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
		}
		logger.debug(new StringBuilder(" end WorkflowDAOImpl.searchWorkflowInstant()..result :").append(wqList.size())
				.toString());
		return wqList;
	}

	// Maps each configured search field column of the row to its attribute name
	private HashMap mapSearchFieldToHm(String ptid,ResultSet rs,Connection conn) throws Exception
	{
		// Returns null when the template has no search fields; getWorkQueueAttr then starts a
		// fresh map.
		HashMap searchFieldHm = getSearchFieldInCache(ptid,conn);
		if (searchFieldHm == null ||searchFieldHm.size() ==0 )
		{
			return null;
		}
		HashMap wqAttrHm = new HashMap();
		Iterator iterator = searchFieldHm.keySet().iterator();
		Object fieldName =null;
		while (iterator.hasNext()) {
			fieldName = iterator.next();
			
			// Keys other than FIELD_01 to FIELD_15 are skipped. A matching key copies that column
			// of the current row under the mapped attribute name; for example, FIELD_02 mapped to
			// ATTR_A stores the row's FIELD_02 under ATTR_A.
			if ("FIELD_01".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_01") );	}
			else if ("FIELD_02".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_02") );	}
			else if ("FIELD_03".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_03") );	}
			else if ("FIELD_04".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_04") );	}
			else if ("FIELD_05".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_05") );	}
			else if ("FIELD_06".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_06") );	}
			else if ("FIELD_07".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_07") );	}
			else if ("FIELD_08".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_08") );	}
			else if ("FIELD_09".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_09") );	}
			else if ("FIELD_10".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_10") );	}
			else if ("FIELD_11".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_11") );	}
			else if ("FIELD_12".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_12") );	}
			else if ("FIELD_13".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_13") );	}
			else if ("FIELD_14".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_14") );	}
			else if ("FIELD_15".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_15") );	}			
		}
		return wqAttrHm;
	}	
	
	/**
	 * Adds the job's current attribute rows (LAST_UPD_FL = 'Y') to the given map, creating a map
	 * when null is passed. A stored attribute with the same name as a search-field entry replaces
	 * that entry, so the work queue value wins.
	 */
	public HashMap getWorkQueueAttr(String jobId, Connection conn,HashMap wqAttrHm)throws Exception
	{
		logger.debug("begin WorkflowDAOImpl.getWorkQueueAttr()");
		if (conn == null) {
			logger.debug(" conn is null");
			throw (new Exception("connection is null"));
		}
		if (wqAttrHm==null)
		{
			wqAttrHm = new HashMap();
		}
		PreparedStatement ps = null;	
		ResultSet rs = null;	
		String sql = null;	
		int result =0;
		try{
		sql="SELECT ATTR_NAME, ATTR_VALUE FROM WF_WORK_QUEUE_ATTR WHERE JOB_ID =? AND LAST_UPD_FL ='Y'";
		ps = conn.prepareStatement(sql);
		logger.debug("WorkflowDAOImpl.getWorkQueueAttr()..sql:"+sql+" jobId :"+jobId);
		ps.setString(1, jobId);
		rs = ps.executeQuery();
		while (rs.next()) 
		{
			
			wqAttrHm.put(rs.getString("ATTR_NAME"), rs.getString("ATTR_VALUE"));
		}	
		
		}
		catch (Exception e)
		{
			logger.fatal(" Error : ", e);
			throw e;
		}
		finally
		{
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignore) {
				}
			}		
		}
		logger.debug(" end WorkflowDAOImpl.getWorkQueueAttrMaxSeq()..result :"+result);		
		return wqAttrHm;		
	}	
	
	public String createInstanId(Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.createInstanId()");
		String instanId = null;
		if (conn == null) {
			logger.debug(" conn is null");
			return null;
		}
		CallableStatement callStmt = null;
		try {
			// CREATE_JOB_ID takes no arguments. The new id is only its return value in marker 1,
			// and a null connection returns null without calling it.
			callStmt = conn.prepareCall("{? = call WORKFLOW.CREATE_JOB_ID}");
			callStmt.registerOutParameter(1, Types.VARCHAR);
			callStmt.execute();
			instanId = callStmt.getString(1);
		} 
		catch (Exception e) {
			logger.fatal(" Error : ", e);
			throw e;			
		}
		finally {
			if (callStmt !=null) {
				logger.debug("WorkflowDAOImpl.createInstanId() completed ");
				try {
					callStmt.close();
				} catch (Exception ignore) {
				}
			}
		
		}
		logger.debug("end WorkflowDAOImpl.createInstanId()..instanId:"+instanId);
		return instanId;
	}
	
	public String findActiveInstantId(WorkflowRequest wfReq,Connection conn) throws Exception
	{
		logger.debug("begin WorkflowDAOImpl.findActiveInstantId()");
		if (conn == null) {
			logger.debug(" conn is null");
			return null;
		}
		ResultSet rs = null;
		PreparedStatement ps = null;
		String sql = null;
		String instantId = null;
		// Joining WF_INSTANT to WF_WORK_QUEUE restricts matches to jobs that still have a work
		// queue row. Criteria follow the join condition as AND clauses, so no WHERE trimming is
		// needed as it is in searchWorkflowInstant.
		StringBuilder sqlBuffer = new StringBuilder("SELECT WWQ.JOB_ID "
				+ " FROM WF_WORK_QUEUE WWQ, WF_INSTANT WI WHERE WI.JOB_ID = WWQ.JOB_ID");
		StringBuilder buffer = new StringBuilder();
		boolean hasCondition = false;
		try 
		{
			if (wfReq.getOwner() != null && wfReq.getOwner().length() > 0) {
				buffer.append(" AND WI.OWNER=?");
			}
			if (wfReq.getPtid() != null && wfReq.getPtid().length() > 0) {
				buffer.append(" AND WI.PTID=?");
			}

			if (wfReq.getField01() != null && wfReq.getField01().length() > 0) {
				buffer.append(" AND FIELD_01=?");
			}
			if (wfReq.getField02() != null && wfReq.getField02().length() > 0) {
				buffer.append(" AND FIELD_02=?");
			}
			if (wfReq.getField03() != null && wfReq.getField03().length() > 0) {
				buffer.append(" AND FIELD_03=?");
			}
			if (wfReq.getField04() != null && wfReq.getField04().length() > 0) {
				buffer.append(" AND FIELD_04=?");
			}
			if (wfReq.getField05() != null && wfReq.getField05().length() > 0) {
				buffer.append(" AND FIELD_05=?");
			}
			if (wfReq.getField06() != null && wfReq.getField06().length() > 0) {
				buffer.append(" AND FIELD_06=?");
			}
			if (wfReq.getField07() != null && wfReq.getField07().length() > 0) {
				buffer.append(" AND FIELD_07=?");
			}
			if (wfReq.getField08() != null && wfReq.getField08().length() > 0) {
				buffer.append(" AND FIELD_08=?");
			}
			if (wfReq.getField09() != null && wfReq.getField09().length() > 0) {
				buffer.append(" AND FIELD_09=?");
			}
			if (wfReq.getField10() != null && wfReq.getField10().length() > 0) {
				buffer.append(" AND FIELD_10=?");
			}
			if (wfReq.getField11() != null && wfReq.getField11().length() > 0) {
				buffer.append(" AND FIELD_11=?");
			}
			if (wfReq.getField12() != null && wfReq.getField12().length() > 0) {
				buffer.append(" AND FIELD_12=?");
			}
			if (wfReq.getField13() != null && wfReq.getField13().length() > 0) {
				buffer.append(" AND FIELD_13=?");
			}
			if (wfReq.getField14() != null && wfReq.getField14().length() > 0) {
				buffer.append(" AND FIELD_14=?");
			}
			if (wfReq.getField15() != null && wfReq.getField15().length() > 0) {
				buffer.append(" AND FIELD_15=?");
			}
			sqlBuffer.append(buffer);
			sql = sqlBuffer.toString();
			if (logger.isDebugEnabled())
			{
				logger.debug("WorkflowDAOImpl.findActiveInstantId()..sql:"+sql);
				logger.debug("wfReq.toString()..:"+wfReq.toString());
			}
				ps = conn.prepareStatement(sql);
				int n = 1;
				
				if (wfReq.getOwner() != null && wfReq.getOwner().length() > 0) {
					ps.setString(n++, wfReq.getOwner());
				}
				if (wfReq.getPtid() != null && wfReq.getPtid().length() > 0) {
					ps.setString(n++, wfReq.getPtid());
				}
				if (wfReq.getField01() != null && wfReq.getField01().length() > 0) {
					ps.setString(n++, wfReq.getField01());
				}
				if (wfReq.getField02() != null && wfReq.getField02().length() > 0) {
					ps.setString(n++, wfReq.getField02());
				}
				if (wfReq.getField03() != null && wfReq.getField03().length() > 0) {
					ps.setString(n++, wfReq.getField03());
				}
				if (wfReq.getField04() != null && wfReq.getField04().length() > 0) {
					ps.setString(n++, wfReq.getField04());
				}				
				if (wfReq.getField05() != null && wfReq.getField05().length() > 0) {
					ps.setString(n++, wfReq.getField05());
				}				
				if (wfReq.getField06() != null && wfReq.getField06().length() > 0) {
					ps.setString(n++, wfReq.getField06());
				}				
				if (wfReq.getField07() != null && wfReq.getField07().length() > 0) {
					ps.setString(n++, wfReq.getField07());
				}				
				if (wfReq.getField08() != null && wfReq.getField08().length() > 0) {
					ps.setString(n++, wfReq.getField08());
				}				
				if (wfReq.getField09() != null && wfReq.getField09().length() > 0) {
					ps.setString(n++, wfReq.getField09());
				}				
				if (wfReq.getField10() != null && wfReq.getField10().length() > 0) {
					ps.setString(n++, wfReq.getField10());
				}				
				if (wfReq.getField11() != null && wfReq.getField11().length() > 0) {
					ps.setString(n++, wfReq.getField11());
				}				
				if (wfReq.getField12() != null && wfReq.getField12().length() > 0) {
					ps.setString(n++, wfReq.getField12());
				}				
				if (wfReq.getField13() != null && wfReq.getField13().length() > 0) {
					ps.setString(n++, wfReq.getField13());
				}				
				if (wfReq.getField14() != null && wfReq.getField14().length() > 0) {
					ps.setString(n++, wfReq.getField14());
				}				
				if (wfReq.getField15() != null && wfReq.getField15().length() > 0) {
					ps.setString(n++, wfReq.getField15());
				}				
				rs = ps.executeQuery();
				// Only the first matching row is used. With several matches, which one comes first
				// follows the database's row order, since there is no ORDER BY, and with no
				// criteria any job in the work queue can match.
				if (rs.next()) {
					instantId = rs.getString("JOB_ID");
				}

		} 

		catch (Exception e)
		{

			logger.fatal("Error : ", e);
			throw e;
		} 
		finally 
		{

			if (rs !=null) {
				logger.debug("WorkflowDAOImpl.findActiveInstanId() completed ");
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			}		
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignore) {
				}
			}
			
		}
		logger.debug("end WorkflowDAOImpl.findActiveInstanId()..instantId:"+instantId);
		return instantId;

	}
	
	public ArrayList getInteralRoleId(String[] userRoleIdArray, Connection conn) throws Exception
	{
		ArrayList internalRoleIdList = new ArrayList();
		logger.debug("begin WorkflowDAOImpl.getInteralRoleId()");
		if (conn == null) {
			logger.debug(" conn is null");
			throw (new Exception("connection is null"));
		}

		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuilder buffer = new StringBuilder();
		StringBuilder sqlBuffer = new StringBuilder();
		String sql = null;
		try {
			// A null or empty array returns an empty list without querying. searchWorkQueue then
			// adds no role clause.
			if (userRoleIdArray == null || userRoleIdArray.length == 0) {
				logger.debug(" getInteralRoleId() ....:user not have role id");
				return internalRoleIdList;
			}
			for (int i = 0; i < userRoleIdArray.length; i++) {
				buffer.append("?,");
			}
			sqlBuffer.append("SELECT ROLE_ID FROM WF_ROLE");
			sqlBuffer.append(" WHERE ROLE_NAME IN (");
			// Example: two names build "?,?,", and the substring up to the last comma leaves
			// "?,?", giving WHERE ROLE_NAME IN (?,? ).
			sqlBuffer.append(buffer.substring(0, buffer.lastIndexOf(",")));

			sqlBuffer.append(" )");
			sql = sqlBuffer.toString();
			ps = conn.prepareStatement(sql);
			logger.debug("WorkflowDAOImpl.getInteralRoleId()..sql:" + sql + " userRoleIdArray():" + userRoleIdArray.length);
			// When debug is on, the placeholder buffer is emptied and reused to log the bound
			// names.
			if (logger.isDebugEnabled()) {
				buffer.delete(0, buffer.length());
			}
			for (int i = 0; i < userRoleIdArray.length; i++) {

				ps.setString(i + 1, userRoleIdArray[i]);
				if (logger.isDebugEnabled()) {
					buffer.append(userRoleIdArray[i] + ",");
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("userRoleIdArray :" + buffer.toString());
			}			
			rs = ps.executeQuery();			
			while (rs.next()) 
			{				
				// Names with no WF_ROLE row are dropped, so the list can be shorter than the
				// input, and its order follows the query result rather than the input order.
				internalRoleIdList.add(rs.getString("ROLE_ID"));
			}
			
		} 
		catch (Exception e) {
			logger.fatal("Error : ", e);
			throw e;
		} 
		finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignore) {
				}
			}
		}
		logger.debug(" end WorkflowDAOImpl.getInteralRoleId()..internalRoleIdList.size() :"+internalRoleIdList.size());		
		return internalRoleIdList;
	}
	/**
	 * True only when the job's work queue row has ACTIVITY_STATE "2"; no row or any other state
	 * gives false. There is no connection check, so a null conn fails inside the try and surfaces
	 * as WorkflowProcessException.
	 */
	public boolean GetJobIsReadyState(String jobId, Connection conn)throws WorkflowProcessException
	{
		logger.debug("begin GetJobIsReadyState..");
		ResultSet rs = null;
		PreparedStatement ps = null;
		String sql = null;
		boolean isReadyState = false;
		try{
			sql ="SELECT JOB_ID FROM WF_WORK_QUEUE "
				+ " WHERE JOB_ID = ? AND ACTIVITY_STATE = ? ";
			logger.debug("GetJobIsReadyState..sql :" + sql + " jobId :" + jobId);			
			ps = conn.prepareStatement(sql);			
			ps.setString(1, jobId);
			ps.setString(2, "2");
			rs = ps.executeQuery();			
			if (rs.next()) 
			{
				isReadyState=true;
			}
			logger.debug(" isReadyState >> " + isReadyState);	
		}
		catch (Exception e)
		{
			
			logger.fatal("GetJobIsReadyState Error "+e.getLocalizedMessage());	
			throw new WorkflowProcessException(e.getMessage());
		}
		finally
		{
	    	try {
				closeConnection(rs, ps);
			} catch (Exception e) {
				
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		return isReadyState;
	}	

	/**
	 * True when the job's work queue row has a non-null OWNER; no row gives false.
	 */
	public boolean getJobIsHaveOwner(String jobId, Connection conn) throws WorkflowProcessException
	{
		logger.debug("begin WorkflowDAOImpl.getJobIsHaveOwner()..");
		ResultSet rs = null;
		PreparedStatement ps = null;
		String sql = null;
		boolean isHaveOwner = false;
		try {
         sql = "SELECT JOB_ID FROM WF_WORK_QUEUE " + " WHERE JOB_ID = ? AND OWNER IS NOT NULL ";
	     logger.debug(" WorkflowDAOImpl.getJobIsHaveOwner()..sql :" + sql + " jobId :" + jobId);
			ps = conn.prepareStatement(sql);
			ps.setString(1, jobId);
			rs = ps.executeQuery();
			if (rs.next()) 
			{
				isHaveOwner = true;
			}
			logger.debug(" isHaveOwner >> " + isHaveOwner);
		}
		catch (Exception e)
		{
			logger.fatal("Error : ", e);
			throw new WorkflowProcessException(e.getMessage());
		}
		finally {
			try {
				closeConnection(rs, ps);
			} catch (Exception e) {
				
				throw new WorkflowProcessException(e.getMessage());
			}
		}

		return isHaveOwner;

	}
	
	public String createMainProcessJobId(Connection conn,String ptid)throws WorkflowProcessException
	{
		String jobId=null;
		if (conn == null) {
			logger.error(" conn is null");
			throw new WorkflowProcessException("Connection is null");			
		}
		CallableStatement callStmt = null;
		try {
			// WORKFLOW_RUNNING derives the new id from the process template id alone.
			callStmt = conn.prepareCall("{? = call WORKFLOW_RUNNING.CREATE_MAINPROCESS_JOB_ID(?) }");
			callStmt.registerOutParameter(1, Types.VARCHAR);
			callStmt.setString(2, ptid);
			callStmt.execute();
			jobId = callStmt.getString(1);
		} 
		catch (Exception e) {
			logger.fatal("Error : ", e);			
			throw new WorkflowProcessException(e.getMessage());			
		}
		finally 
		{
			try {
				closeConnection(callStmt);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}				
		}
		logger.debug("[CreateMainProcessJobId]..jobId :"+jobId);
		return jobId;
	}
	
	/**
	 * Appends a new ACTIVE version row for the application record. JOB_VERSION is one more than
	 * the highest version already stored: a record with versions 1 and 2 gets 3, and a new record
	 * gets 1.
	 */
	private void CrateTableWF_JOBID_MAPPING(WorkflowRequest wfReq,Connection conn) throws WorkflowProcessException
	{
		if (conn == null) {
			logger.error(" conn is null");
			throw new WorkflowProcessException("Connection is null");			
		}		
		PreparedStatement ps = null;		
		try {
		 ps = conn.prepareStatement("INSERT INTO WF_JOBID_MAPPING (APPLICATION_RECORD_ID, JOB_VERSION, JOB_ID, JOB_STATUS ,UPDATE_BY ,UPDATE_DATE)"
					+ " VALUES " + "(?, ?, ?, ? ,?,SYSDATE)"); 
			logger.debug("CrateTableWF_JOBID_MAPPING sql INSERT INTO WF_JOBID_MAPPING (APPLICATION_RECORD_ID, JOB_VERSION, JOB_ID, JOB_STATUS ,UPDATE_BY ,UPDATE_DATE) VALUES (?, ?, ?, ? ,?,SYSDATE)");
			int n = 1;
			ps.setString(n++, wfReq.getAppRecordID());			
			// The version query runs here, on the same connection, after the record id is bound
			// and before the insert executes.
			ps.setInt(n++, getNextSeq(wfReq.getAppRecordID(),conn));
			ps.setString(n++, wfReq.getJobId());
			ps.setString(n++,"ACTIVE");
			ps.setString(n++,wfReq.getUserId());
			ps.executeUpdate();			
		} 
		catch (Exception e) {
			logger.fatal("CrateTableWF_JOBID_MAPPING Error "+e.getLocalizedMessage());
				throw new WorkflowProcessException(e.getMessage());
		}finally {
	    	try {
				closeConnection(ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.toString());
			}
		}
	}
	/**
	 * Adds one to getMaxSeq. Any failure there arrives as WorkflowProcessException and is wrapped
	 * again, using its toString as the message.
	 */
	private int getNextSeq(String appRecId,Connection conn)throws WorkflowProcessException {
		try
		{			
			return getMaxSeq(appRecId,conn)+1;
		
		} 
		catch (Exception e)
		{
			logger.fatal("Error : ", e);
			throw new WorkflowProcessException(e.toString());
		}
	}	

	private int getMaxSeq(String appRecId, Connection conn) throws WorkflowProcessException {
	    PreparedStatement ps = null;
	    ResultSet rs = null;
	    try {
	      // MAX over no rows returns one null row, and getInt turns that null into 0. In practice
	      // the false branch of rs.next() is only a fallback.
	      ps = conn.prepareStatement("SELECT MAX(JOB_VERSION) FROM WF_JOBID_MAPPING WHERE APPLICATION_RECORD_ID = ?");
	      ps.setString(1, appRecId);
	      rs = ps.executeQuery();
	      if (rs.next()) {
	        return rs.getInt(1);
	      }
	      return 0;
	    } catch (Exception e) {
			logger.fatal("Error : ", e);
			throw new WorkflowProcessException(e.toString());
		} finally {
	      try {
	        closeConnection(ps);
	      } catch (Exception e) {
	        throw new WorkflowProcessException(e.toString());
	      }
	    }
	  }
	
	@Override
	public boolean isActiveJobid(String jobid, Connection conn) throws WorkflowProcessException {
		logger.debug("begin WorkflowDAOImpl.isActiveJobid()");
		if (conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
		
		ResultSet rs = null;
		PreparedStatement ps = null;
		
		boolean isActiveJobid = false;

		StringBuilder sqlBuffer = null;
		String sql = null;

		// True when the WF_JOBID_MAPPING row for this job id is still marked ACTIVE.
		sqlBuffer = new StringBuilder("SELECT JOB_ID AS JOB_ID FROM "
				+ "WF_JOBID_MAPPING " + "WHERE JOB_ID = ? AND JOB_STATUS = ? ");

		try {
			sql = sqlBuffer.toString();
			if (logger.isDebugEnabled()) {
				logger.debug("WorkflowDAOImpl.isActiveJobid()..sql:" + sql);
			}
			
			ps = conn.prepareStatement(sql);
			ps.setString(1, jobid);
			ps.setString(2, "ACTIVE");
			rs = ps.executeQuery();

			if (rs.next()) {
				isActiveJobid = true;
			}

		} catch (Exception e) {
			logger.fatal("Error : ", e);
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(rs, ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}

		logger.debug("end WorkflowDAOImpl.isActiveJobid()..isActiveJobid :"
				+ isActiveJobid);
		
		return isActiveJobid;
	}


	@Override
	public void calculateSLA(String jobid, String atidStart, String atidEnd,String ptid,
			String triggerType, Connection conn) throws WorkflowProcessException {
		if (conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
		CallableStatement callStmt = null;

		try {
			callStmt = conn
					.prepareCall("{call WORKFLOW_CALCULATE_SLA.CALCULATE_SLA(?,?,?,?,?)}");  

			logger
					.debug("calculateSLA.. pl {call WORKFLOW_CALCULATE_SLA.CALCULATE_SLA(?,?,?,?,?)}");
			
			int n = 1;

			// CALCULATE_SLA takes job id, trigger type, ptid, start activity and end activity.
			// This differs from the order of this method's parameters, so the two lists must not
			// be matched by position.
			callStmt.setString(n++, jobid);
			callStmt.setString(n++, triggerType);
			callStmt.setString(n++, ptid);
			callStmt.setString(n++, atidStart); 
			callStmt.setString(n++, atidEnd);
			callStmt.execute();
		} catch (Exception e) {
			logger.fatal("calculateSLA Error "
					+ e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(callStmt);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
	}

	@Override
	public void CrateWorkflowParamTable(WorkflowRequest startWfReq,
			Connection conn) throws WorkflowProcessException {
		logger.debug("[CrateWorkflowParamTable]..");
		try {
			// The job id mapping row is written first and then the instance parameter row. If the
			// mapping insert fails, the parameter row is never attempted.
			CrateTableWF_JOBID_MAPPING(startWfReq, conn);
			CreateTableWF_INSTANT_PARAM(startWfReq, conn);
		} catch (Exception e) {
			throw new WorkflowProcessException(e.getMessage());
		}
	}
	
	
	@Override
	public void CreateTableWF_INSTANT_PARAM(WorkflowRequest wfReq,
			Connection conn) throws WorkflowProcessException {
		double returnRows = 0;
		try {
			// Update, then insert: an existing row for the job is overwritten in place. A missing
			// row makes the update report 0, and the insert runs.
			returnRows = UpdateTableWF_INSTANT_PARAM(wfReq, conn);
			if (returnRows == 0) {
				logger
						.warn("New record then can't update record in table WF_INSTANT_PARAM then call Insert method");
				InsertTableWF_INSTANT_PARAM(wfReq, conn);
			}
		} catch (Exception e) {
			throw new WorkflowProcessException(e.getMessage());
		}
	}
	

	@Override
	public WorkflowResponse claimWithRole(WorkflowClaimRequest claimReq,
			String internalRole, Connection conn)
			throws WorkflowProcessException {
		WorkflowResponse wfResp = new WorkflowResponse();

		if (conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
		CallableStatement callStmt = null;
		try {
			// Calls the same function as the other claimWithRole overload, but here the request
			// supplies job and user. On success every out value is copied into the response.
			callStmt = conn
					.prepareCall("{? = call WORKFLOW.CLAIM_JOB_WITH_ROLE(?,?,?,?,?,?,?,?,?,?)}");
			logger
					.debug("claimWithRole  pl  {? = call WORKFLOW.CLAIM_JOB_WITH_ROLE(?,?,?,?,?,?,?,?,?,?)}");
			logger.debug("claimWithRole Param jobId " + claimReq.getJobId()
					+ " userId " + claimReq.getUserId() + " internalRole "
					+ internalRole);
			int n = 1;
			// The registration order fixes the positions read later: 5 activity id, 6 owner, 7
			// claimed by, 8 claim date as DATE, 9 bus class, 10 group, 11 level.
			callStmt.registerOutParameter(n++, Types.VARCHAR);
			callStmt.setString(n++, claimReq.getJobId());
			callStmt.setString(n++, claimReq.getUserId());
			callStmt.setString(n++, internalRole);
			callStmt.registerOutParameter(n++, Types.VARCHAR);
			callStmt.registerOutParameter(n++, Types.VARCHAR);
			callStmt.registerOutParameter(n++, Types.VARCHAR);
			callStmt.registerOutParameter(n++, Types.DATE);
			callStmt.registerOutParameter(n++, Types.VARCHAR);
			callStmt.registerOutParameter(n++, Types.VARCHAR);
			callStmt.registerOutParameter(n++, Types.VARCHAR);
			
			callStmt.execute();
			// the result has the form "code:description"
			String resultMsg = callStmt.getString(1);  
			String resultCode = resultMsg.substring(0, resultMsg.indexOf(":"));
			logger.debug("claimWithRole.. Result Massage " + resultMsg);

			wfResp.setResultCode(resultCode);

			if (ResultCodeConstant.RESULT_CODE_SUCCESS.equals(resultCode)) {

				wfResp.setAppRecordID(claimReq.getAppRecordID());
				wfResp.setJobId(claimReq.getJobId());
				wfResp.setPtid(claimReq.getPtid());
				wfResp.setPtType(claimReq.getPtType());
				
				// n is reset to 5 so the reads walk the same out positions that the registration
				// used.
				n=5;
				
				wfResp.setAtid(callStmt.getString(n++));
				wfResp.setOwner(callStmt.getString(n++));
				wfResp.setClaimBy(callStmt.getString(n++));
				wfResp.setClaimDate(callStmt.getDate(n++));
				wfResp.setBusClassID(callStmt.getString(n++));
				wfResp.setGroupID(callStmt.getString(n++));
				wfResp.setLevelID(callStmt.getString(n++));
				
			} else {
				String msgDesc = resultMsg.substring(resultMsg.indexOf(":") + ":".length());

				wfResp.setResultDesc(msgDesc);
			}
		} catch (Exception e) {
			logger.fatal("claimWithRole Error "
					+ e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(callStmt);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		return wfResp;

	}
	
	@Override
	public WorkflowResponse startParallelFlow(WorkflowRequest startWfReq,
			Connection conn) throws WorkflowProcessException {
		WorkflowResponse wfResp = new WorkflowResponse();
		if (conn == null) {
			logger.debug(" conn is null ");
			throw new WorkflowProcessException("conn is null ");
		}
		
		CallableStatement callStmt = null;
		try {
			callStmt = conn
					.prepareCall("{call WORKFLOW.START_FLOW_PARALLEL(?,?,?,?,?,?,?,?,?)}");

			logger
					.debug("startParallelFlow.. pl {call WORKFLOW.START_FLOW_PARALLEL(?,?,?,?,?,?,?,?,?)}");
			int n=1;

			// Nine inputs in START_FLOW_PARALLEL order: ptid, job id, action, user, role, owner
			// and the first three fields. FIELD_04 and later are not passed.
			callStmt.setString(n++, startWfReq.getPtid());
			callStmt.setString(n++, startWfReq.getJobId());
			callStmt.setString(n++, startWfReq.getAction());
			callStmt.setString(n++, startWfReq.getUserId());
			callStmt.setString(n++, startWfReq.getUserRole());
			callStmt.setString(n++, startWfReq.getOwner());
			callStmt.setString(n++, startWfReq.getField01());
			callStmt.setString(n++, startWfReq.getField02());
			callStmt.setString(n++, startWfReq.getField03());
			callStmt.execute();

			// Only the application record id is returned, since the procedure reports no values
			// back.
			wfResp.setAppRecordID(startWfReq.getAppRecordID());
			
		} catch (Exception e) {
			logger.fatal("startParallelFlow Error "
					+ e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(callStmt);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		
		return wfResp;
	}

	@Override
	public WorkflowResponse GetJobidWithRole(String appRecordId, String role,
			Connection conn) throws WorkflowProcessException {
		if (conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("Connection is null");
		}

		WorkflowResponse wfRep = new WorkflowResponse();
		CallableStatement callStmt = null;
		ResultSet rs = null;
		try {
			callStmt = conn
					.prepareCall("{? = call WORKFLOW.FIND_JOB_ID_WITH_ROLE(?,?) }");
			logger
					.debug("GetJobidWithRole...pl {? = call WORKFLOW.FIND_JOB_ID_WITH_ROLE(?,?) }");

			// FIND_JOB_ID_WITH_ROLE returns a ref cursor. It is registered with the Oracle cursor
			// type and read back as a ResultSet.
			callStmt.registerOutParameter(1, OracleTypes.CURSOR);
			callStmt.setString(2, appRecordId);
			callStmt.setString(3, role);
			callStmt.executeQuery();
			rs = (ResultSet) callStmt.getObject(1);
			// Only the first cursor row is read: columns 1 to 3, by position, are job id, ptid and
			// template type. An empty cursor leaves all three null.
			if (rs.next()) {
				wfRep.setJobId(rs.getString(1));
				wfRep.setPtid(rs.getString(2));
				wfRep.setPtType(rs.getString(3));
			}
		} catch (Exception e) {
			logger.fatal("GetJobidWithRole Error "
					+ e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(rs, callStmt);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}

		return wfRep;
	}	
	
	@Override
	public String createParallelJobId(String jobid, String ptid, Connection conn) throws WorkflowProcessException {
		logger.debug("[begin] WorkflowDAOImpl.createParallelJobId()");
		String jobId = null;
		if (conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("Connection is null");
		}
		CallableStatement callStmt = null;
		try {
			callStmt = conn.prepareCall("{? = call WORKFLOW_RUNNING.CREATE_PARALLELPROCESS_JOB_ID(?,?) }");

			callStmt.registerOutParameter(1, Types.VARCHAR);
			// ptid is bound before the parent job id, the reverse of this method's parameter
			// order.
			callStmt.setString(2, ptid);
			callStmt.setString(3, jobid);
			callStmt.execute();
			jobId = callStmt.getString(1);
		} catch (Exception e) {
			logger.fatal("Error : ", e);
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(callStmt);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}

		logger
				.debug("[end] WorkflowDAOImpl.createParallelJobId()..jobId :"
						+ jobId);
		return jobId;
	}


	@Override
	public void LoadTodoListJob(WfValueListM wfvalueListM, WfToDoListM wfTodoListM,
			Connection conn) throws WorkflowProcessException {
		try {
			// Order matters. LoadWfSummary may reset the page to 1 and set the total before
			// SearchInboxQueue uses the page to compute its row window.
			wfTodoListM.setWfInfoM(LoadWfInfo(wfvalueListM, conn));
			LoadWfSummary(wfvalueListM, wfTodoListM, conn);
			SearchInboxQueue(wfvalueListM, wfTodoListM, conn);
		} catch (Exception e) {
			throw new WorkflowProcessException(e.getMessage());
		}
	}

	public WfInfoM LoadWfInfo(WfValueListM valueListM, Connection conn)
			throws WorkflowProcessException {
		WfInfoM wfInfoDataM = new WfInfoM();
		wfInfoDataM.setId(valueListM.getTdId());
		wfInfoDataM.setUsername(valueListM.getUsername());
		wfInfoDataM.setRole(valueListM.getRole());
		// The query time comes from the application server's clock, not from the database.
		wfInfoDataM.setQueryDate(new Timestamp(System.currentTimeMillis()));
		wfInfoDataM.setQueueType(valueListM.getQueueType());
		
		return wfInfoDataM;
	}

	public void LoadWfSummary(WfValueListM valueListM, WfToDoListM wfToDoListM,
			Connection conn) throws WorkflowProcessException {
		try {
			WfSummaryM wfSummaryM = new WfSummaryM();
			// On a fresh request (nextpage false) the total is recounted and the view is reset to
			// page 1. nextpage is then set, so later page moves reuse the stored total instead of
			// counting again.
			if (!valueListM.isNextpage()) {
				valueListM.setTotalItem(GetTotalItem(valueListM, conn));
				valueListM.setAtPage(1);
				valueListM.setNextpage(true);
			}
			int totalPage = 1;

			// Ceiling division: 25 items at 10 per page give 3 pages, 20 give 2, and 0 items give
			// 0 pages. An item count per page of 0 throws ArithmeticException, which is reported
			// as WorkflowProcessException.
			if (valueListM.getTotalItem() % valueListM.getItemPerPage() == 0) {
				totalPage = valueListM.getTotalItem()
						/ valueListM.getItemPerPage();
			} else {
				totalPage = valueListM.getTotalItem()
						/ valueListM.getItemPerPage() + 1;
			}

			wfSummaryM.setPageNo(valueListM.getAtPage());
			wfSummaryM.setTotalJob(valueListM.getTotalItem());
			wfSummaryM.setTotalPage(totalPage);
			wfSummaryM.setItemPerPage(valueListM.getItemPerPage());
			wfSummaryM.setNextpage(valueListM.isNextpage());
			wfToDoListM.setWfSummaryM(wfSummaryM);
		} catch (Exception e) {
			throw new WorkflowProcessException(e.getMessage());
		}

	}

	public int GetTotalItem(WfValueListM valueListM, Connection conn)
			throws WorkflowProcessException {
		CallableStatement callStmt = null;
		ResultSet rs = null;
		int count = 0;
		try {
			logger
					.debug("GetTotalItem.. pl : {? = call WORKFLOW_SEARCH.TOTALJOB_WORKQUEUE(?,?,?,?) }");
			// TOTALJOB_WORKQUEUE takes the same four filters as SEARCH_WORKQUEUE, in the same
			// order: queue type, user name, to-do list id and role.
			callStmt = conn
					.prepareCall("{? = call WORKFLOW_SEARCH.TOTALJOB_WORKQUEUE(?,?,?,?) }");
			int n = 1;
			callStmt.registerOutParameter(n++, Types.INTEGER);
			callStmt.setString(n++, valueListM.getQueueType());
			callStmt.setString(n++, valueListM.getUsername());
			callStmt.setString(n++, valueListM.getTdId());
			callStmt.setString(n++, valueListM.getRole());

			callStmt.executeQuery();

			count = callStmt.getInt(1);
		} catch (Exception e) {
			logger.fatal("GetTotalItem Error "
					+ e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(rs, callStmt);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		logger.debug("GetTotalItem Count " + count);
		return count;
	}

	public void SearchInboxQueue(WfValueListM valueListM,
			WfToDoListM wfTodoListM, Connection conn)
			throws WorkflowProcessException {
		CallableStatement callStmt = null;
		ResultSet rs = null;
		try {
			// The window is computed from the page: page 3 at 10 per page gives beginIndex 20 and
			// lastIndex 31, and page 1 gives 0 and 11. Both are passed after the four filters.
			int beginIndex = (valueListM.getAtPage() - 1)
					* valueListM.getItemPerPage();

			int lastIndex = beginIndex + valueListM.getItemPerPage() + 1; 

			logger
					.debug("SearchInboxQueue.. pl : {? = call WORKFLOW_SEARCH.SEARCH_WORKQUEUE(?,?,?,?,?,?) }");
			callStmt = conn
					.prepareCall("{? = call WORKFLOW_SEARCH.SEARCH_WORKQUEUE(?,?,?,?,?,?) }");
			int n = 1;
			callStmt.registerOutParameter(n++, OracleTypes.CURSOR);
			callStmt.setString(n++, valueListM.getQueueType());
			callStmt.setString(n++, valueListM.getUsername());
			callStmt.setString(n++, valueListM.getTdId());
			callStmt.setString(n++, valueListM.getRole());
			callStmt.setInt(n++, beginIndex);
			callStmt.setInt(n++, lastIndex); 
			callStmt.executeQuery();
			rs = (ResultSet) callStmt.getObject(1);
			WfJobDataM wfJobDataM = null;
			// Every column is read as a String by name, dates and counters included, so their text
			// form is whatever the cursor query produces.
			while (rs.next()) {
				wfJobDataM = new WfJobDataM();
				wfJobDataM.setTdID(rs
						.getString("TDID"));
				wfJobDataM.setJobID(rs.getString("JOB_ID"));
				wfJobDataM.setAppRecordID(rs
						.getString("APPLICATION_RECORD_ID"));
				wfJobDataM.setAtID(rs.getString("ATID"));
				wfJobDataM.setOwner(rs.getString("OWNER"));
				wfJobDataM.setRoleID(rs.getString("ROLE_ID")); 
				wfJobDataM.setProcessState(rs
						.getString("PROCESS_STATE"));
				wfJobDataM.setPtID(rs.getString("PTID")); 
				wfJobDataM.setBusClass(rs.getString("BUS_CLASS")); 
				wfJobDataM.setApplicationStatus(rs
						.getString("APPLICATION_STATUS"));
				wfJobDataM.setApplicationDate(rs
						.getString("APPLICATION_DATE"));
				wfJobDataM.setStartQueueDate(rs
						.getString("START_QUEUE_DATE"));
				wfJobDataM.setCurrentStateDate(rs
						.getString("CURRENT_STATE_DATE"));
				wfJobDataM.setNewStateBy(rs
						.getString("NEW_STATE_BY"));
				wfJobDataM.setRemainUserTime(rs
						.getString("REMAIN_USER_TIMES"));
				wfJobDataM.setRemainApplicationTime(rs
						.getString("REMAIN_APPLICATION_TIMES"));
				wfJobDataM.setPriority(rs.getString("PRIORITY"));
				wfJobDataM.setActivityState(rs
						.getString("ACTIVITY_STATE"));
				wfJobDataM.setClaimedBy(rs.getString("CLAIMED_BY"));
				wfJobDataM.setClaimedDate(rs
						.getString("CLAIMED_DATE"));
				wfJobDataM
						.setJobVersion(rs.getString("JOB_VERSION"));
				wfJobDataM.setJobStatus(rs.getString("JOB_STATUS"));
				wfJobDataM.setAppInfo(rs.getString("APP_INFO"));
				wfJobDataM.setApplicationTime(rs
						.getString("APPLICATION_TIMES"));
				wfJobDataM.setUserTime(rs.getString("USER_TIMES"));
				
				wfTodoListM.add(wfJobDataM);
			}
		} catch (Exception e) {
			logger.fatal("SearchInboxQueue Error "
					+ e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(rs, callStmt);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
	}

	public String GetToDoListName(String tdId, Connection conn) throws WorkflowProcessException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String toDoListName = null;
		int n;
		try {
			n = 1;
			// Returns "" rather than null when the to-do list id is unknown.
			ps = conn.prepareStatement(" SELECT WTL.TODO_LIST_NAME TODO_LIST_NAME FROM WF_TODO_LIST WTL WHERE WTL.TDID = ? ");
			ps.setString(n++, tdId);
			rs = ps.executeQuery();
			if (rs.next()) {
				toDoListName = rs.getString("TODO_LIST_NAME");
			} else {
				toDoListName = "";
			}
		} catch (Exception e) {
			logger.fatal("getToDoListName Error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(rs, ps);
			} catch (Exception ex) {
				throw new WorkflowProcessException(ex.getMessage());
			}
		}
		logger.debug("ToDoListName..." + toDoListName);
		return toDoListName;
	}

	public Vector<WfSlaM> getSlaVect(String jobId, Connection conn) throws WorkflowProcessException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		WfSlaM wfSlaDataM = null;
		Vector<WfSlaM> slaVect = new Vector<WfSlaM>();
		int n;
		try {
			n = 1;
			// The SQL text comes from DBStmtConstant and takes the job id as its only marker.
			// Columns are read by position 1 to 11, so that query's select list must keep this
			// order.
			ps = conn.prepareStatement(DBStmtConstant.getSelectSlaSQL());
			ps.setString(n++, jobId);
			rs = ps.executeQuery();
			while (rs.next()) {
				wfSlaDataM = new WfSlaM();
				wfSlaDataM.setLogId(rs.getString(1));
				wfSlaDataM.setSlaId(rs.getString(2));
				wfSlaDataM.setSlaName(rs.getString(3));
				wfSlaDataM.setStartState(rs.getString(4));
				wfSlaDataM.setStartStateName(rs.getString(5));
				wfSlaDataM.setStartTriggerType(rs.getString(6));
				wfSlaDataM.setEndState(rs.getString(7));
				wfSlaDataM.setEndStateName(rs.getString(8));
				wfSlaDataM.setEndTriggerType(rs.getString(9));
				wfSlaDataM.setSlaTime(rs.getInt(10));
				wfSlaDataM.setStartTime(rs.getDate(11));
				// The remaining time is derived from the start time and SLA time just read. getInt
				// gives an SLA time of 0 for a null column.
				wfSlaDataM.setTimeRemaining(BpmTool.findSlaRemainingTime(wfSlaDataM.getStartTime(), wfSlaDataM.getSlaTime()));
				slaVect.add(wfSlaDataM);
			}
		} catch (Exception e) {
			logger.fatal("getSlaVect Error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(rs, ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		return slaVect;
	}

	@Override
	public String findJobIdWithAppRecordId(String appRecordId, Connection conn) throws WorkflowProcessException {
		String jobId = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		int n;
		try {
			n = 1;
			// ROWNUM = 1 limits the result to one ACTIVE mapping; with several active rows the
			// query does not define which one comes back. No match gives "" rather than null.
			ps = conn.prepareStatement(" SELECT WJM.JOB_ID JOB_ID FROM WF_JOBID_MAPPING WJM where WJM.JOB_STATUS = ? AND WJM.APPLICATION_RECORD_ID = ? AND ROWNUM =1 ");
			ps.setString(n++, "ACTIVE");
			ps.setString(n++, appRecordId);
			rs = ps.executeQuery();
			if (rs.next()) {
				jobId = rs.getString("JOB_ID");
			} else {
				jobId = "";
			}
		} catch (Exception e) {
			logger.fatal("findJobIdWithAppRecordId Error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(rs, ps);
			} catch (Exception ex) {
				throw new WorkflowProcessException(ex.getMessage());
			}
		}
		logger.debug("findJobIdWithAppRecordId...jobId " + jobId + " ");
		return jobId;
	}
	
	public WorkflowResponse UpdatePriorityWorkQueue(String jobId, int priority, String userId, Connection conn) throws WorkflowProcessException{
		WorkflowResponse response = new WorkflowResponse();
		
		try{
			// WF_INSTANT is updated before WF_WORK_QUEUE. If the second update fails, the first
			// has already run on this connection and the exception reaches the caller. The success
			// code is set only after both updates finish.
			UpdatePriorityTableWF_INSTANT(jobId, priority, userId, conn);
			UpdatePriorityTableWF_WORK_QUEUE(jobId, priority, userId, conn);
			response.setResultCode(ResultCodeConstant.RESULT_CODE_SUCCESS);
			return response;
		}catch (Exception e) {
			logger.fatal("UpdatePriorityWorkQueue Error" + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		}
	}
	
	private void UpdatePriorityTableWF_INSTANT(String jobId, int priority, String userId, Connection conn) throws WorkflowProcessException{
		if (conn == null) throw new WorkflowProcessException("connection is null");
		PreparedStatement ps = null;
		int n;
		try {
			// LIKE with jobId || '%' is a prefix match: "J1" updates J1 and every id starting with
			// J1, such as J10. A % or _ inside the job id widens the match further.
			ps = conn.prepareStatement("UPDATE WF_INSTANT SET WF_INSTANT.PRIORITY = ? ,UPDATE_BY = ? ,UPDATE_DATE = SYSDATE WHERE WF_INSTANT.JOB_ID LIKE ( ? ||'%')");
			logger.debug("UpdatePriorityTableWF_INSTANT..sql UPDATE WF_INSTANT SET WF_INSTANT.PRIORITY = ? ,UPDATE_BY = ? ,UPDATE_DATE = SYSDATE WHERE WF_INSTANT.JOB_ID LIKE ( ? ||'%')");
			n=1;
			ps.setInt(n++, priority);
			ps.setString(n++, userId);
			ps.setString(n++, jobId);
			ps.executeUpdate();
		} catch (Exception e) {
			logger.fatal("UpdatePriorityTableWF_INSTANT error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
	}
	
private void UpdatePriorityTableWF_WORK_QUEUE(String jobId, int priority, String userId, Connection conn) throws WorkflowProcessException{
		if (conn == null) throw new WorkflowProcessException("connection is null");
		PreparedStatement ps = null;
		int n;
		try {
			// Same prefix match as for WF_INSTANT, but this table's update user and date are left
			// unchanged.
			ps = conn.prepareStatement("UPDATE WF_WORK_QUEUE SET WF_WORK_QUEUE.PRIORITY = ? WHERE WF_WORK_QUEUE.JOB_ID LIKE ( ? ||'%')");
			logger.debug("UpdatePriorityTableWF_WORK_QUEUE..sql UPDATE WF_WORK_QUEUE SET WF_WORK_QUEUE.PRIORITY = ? WHERE WF_WORK_QUEUE.JOB_ID LIKE ( ? ||'%')");
			n=1;
			ps.setInt(n++, priority);
			ps.setString(n++, jobId);
			ps.executeUpdate();
		} catch (Exception e) {
			logger.fatal("UpdatePriorityTableWF_WORK_QUEUE Error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
	}
	
	/**
	 * validate if Application Record ID is active return true
	 * @param appRecId String of Application Record ID
	 * @param conn Connection to database
	 * @return if Application Record ID is active return true
	 * @throws WorkflowProcessException
	 */
	public boolean ValidateAppRecID(String appRecId, Connection conn) throws WorkflowProcessException{
		if(conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
		
		ResultSet rs = null;
		PreparedStatement ps = null;
		boolean isActiveAppRecId = false;
		
		try{
			// True when any mapping row for the record is ACTIVE, whatever job id it holds.
			ps = conn.prepareStatement("SELECT APPLICATION_RECORD_ID AS APPLICATION_RECORD_ID FROM WF_JOBID_MAPPING WHERE APPLICATION_RECORD_ID = ? AND JOB_STATUS = ? ");
			ps.setString(1, appRecId);
			ps.setString(2, "ACTIVE");
			rs = ps.executeQuery();

			if (rs.next() == true) {
				isActiveAppRecId = true;
			}
		}catch (Exception e) {
			logger.fatal("ValidateAppRecID Error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			try {
				closeConnection(rs, ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		logger.debug("ValidateAppRecID >>" + isActiveAppRecId);
		return isActiveAppRecId;
	}
	
	
	/**validate if the jobid is in the work queue table. If existed will return true else return false.
	 * @param jobid
	 * @param ptid
	 * @param conn
	 * @return validate if the jobid is in the work queue table. If existed will return true else return false.
	 * @throws WorkflowProcessException
	 */
	public boolean ValidateExistJobWorkQueue(String jobid, String ptid, Connection conn) throws WorkflowProcessException{
		logger.debug("begin ValidateExistJobWorkQueue");
		if(conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
		
		ResultSet rs = null;
		PreparedStatement ps = null;
		boolean isExistJob = false;
		
		try{
			// Prefix match on the job id combined with an exact ptid. Any single row makes the
			// result true.
			ps = conn.prepareStatement(" select  wwq.* from wf_work_queue wwq where wwq.job_id like (?||'%') and wwq.ptid = ? ");
			ps.setString(1, jobid);
			ps.setString(2, ptid);
			rs = ps.executeQuery();

			if (rs.next() == true) {
				isExistJob = true;
			}
		}catch (Exception e) {
			logger.fatal("ValidateExistJobWorkQueue Error" + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			try {
				closeConnection(rs, ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		logger.debug("end ValidateExistJobWorkQueue isExistJob "+isExistJob);
		return isExistJob;
	}

	@Override
	public WorkflowResponse getTodoList(String tdID, String userID, Connection conn) throws WorkflowProcessException {
		if(conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}

		ResultSet rs = null;
		PreparedStatement ps = null;
		WorkflowResponse wfResp = new WorkflowResponse();
		UserWorkQueueDataM userWorkQueueM = null;
		StringBuilder sql = new StringBuilder();

		// NVL turns missing queue limit and usage into 0, so getInt returns real zeros instead of
		// relying on its null handling.
		sql.append(" SELECT UWQ.USER_NAME USER_NAME, UWQ.TDID TDID, NVL(UWQ.MAX_QUEUE,0) MAX_QUEUE, UWQ.LAST_ASSIGN_DATE LAST_ASSIGN_DATE,");
		sql.append(" NVL(UWQ.QUEUE_USED,0) QUEUE_USED, UWQ.GROUP_ID GROUP_ID, UWQ.LEVEL_ID LEVEL_ID, UWQ.ONJOB_FLAG ONJOB_FLAG"); 
		sql.append(" FROM USER_WORK_QUEUE UWQ  ");
		sql.append(" WHERE UWQ.TDID = ? AND UWQ.USER_NAME = ? " );
		try {
			
			
			
			ps = conn.prepareStatement(sql.toString());
			int i = 0;
			i++; ps.setString(i, tdID);
			i++; ps.setString(i, userID);
			rs = ps.executeQuery();
			// With no row, the user work queue model in the response stays null. Note that TDID is
			// stored through setAtID.
			if (rs.next() == true) {
				userWorkQueueM = new UserWorkQueueDataM();
				userWorkQueueM.setUserName(rs.getString("USER_NAME"));
				userWorkQueueM.setAtID(rs.getString("TDID"));
				userWorkQueueM.setMaxQueue(rs.getInt("MAX_QUEUE"));
				userWorkQueueM.setLastAssignDate(rs.getDate("LAST_ASSIGN_DATE"));
				userWorkQueueM.setQueueUsed(rs.getInt("QUEUE_USED"));
				userWorkQueueM.setGroupID(rs.getString("GROUP_ID"));
				userWorkQueueM.setLevelID(rs.getString("LEVEL_ID"));
				userWorkQueueM.setJobOnFlag(rs.getString("ONJOB_FLAG"));
			}

			wfResp.setUserWorkQueueM(userWorkQueueM);
		} catch (Exception e) {
			logger.fatal("getTodoList Error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			try {
				closeConnection(rs, ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		return wfResp;
	}
	

	@Override
	public void SetToDoListOnJob(String tdID, String userID, String status, Connection conn) throws WorkflowProcessException {
				
		if(conn == null) throw new WorkflowProcessException("connection is null");

		PreparedStatement ps = null;
		StringBuilder sql = new StringBuilder();
		
		try {
		// Writes the given status into ONJOB_FLAG for one user and to-do list. No row is created
		// when none matches, and the update count is not checked.
		sql.append(" UPDATE USER_WORK_QUEUE UWQ SET UWQ.ONJOB_FLAG = ? " );
		sql.append(" WHERE UWQ.USER_NAME = ? AND UWQ.TDID = ? " );
		ps = conn.prepareStatement(sql.toString());
		int i = 0;
		i++; ps.setString(i, status);
		i++; ps.setString(i, userID);
		i++; ps.setString(i, tdID);
		ps.executeUpdate();
		} catch (Exception e) {
			logger.fatal("SetToDoListOnJob Error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally {
			try {
				closeConnection(ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		
	}

	
	@Override
	public WorkflowResponse PullJob(String todoListId, String userID, int totalJob, Connection conn) throws WorkflowProcessException {
	
		if (conn == null) throw new WorkflowProcessException("connection is null");
		WorkflowResponse wfResp = new WorkflowResponse();
		CallableStatement callStmt = null;
		
		try {
			logger.debug("PullJob...pl {call WORKFLOW.PULLJOB(?,?,?)}");
			// PULLJOB takes the to-do list id, the user and the number of jobs to pull. It returns
			// nothing, so the response comes back without values.
			callStmt = conn.prepareCall("{call WORKFLOW.PULLJOB(?,?,?)}");
			int index = 0;
			index++; callStmt.setString(index, todoListId);
			index++; callStmt.setString(index, userID);
			index++; callStmt.setInt(index,   totalJob);

			
			callStmt.execute();
		} catch(Exception e) {
			logger.fatal("PullJob Error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally {
			try {
				closeConnection(callStmt);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
				
		
		return wfResp;
	}

	@Override
	public WorkflowResponse getWorkQueueDataM(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException {
		if(conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}

		ResultSet rs = null;
		PreparedStatement ps = null;
		WorkflowResponse wfResp = new WorkflowResponse();
		WfJobDataM wfJobM = null;;
		StringBuilder sql = new StringBuilder();;
		
		// Joins the work queue row to its activity template to add role id and activity type.
		// CLAIMED_BY and CLAIMED_DATE are selected but not copied into the model.
		sql.append(" SELECT WQ.JOB_ID,WQ.ATID,WQ.OWNER, WQ.APP_STATUS, WQ.PROCESS_STATE, WQ.ACTIVITY_STATE, ");
		sql.append(" WQ.PRIORITY, WQ.CLAIMED_BY, WQ.CLAIMED_DATE, WQ.PTID, WQ.NEW_STATE_DATE, WQ.NEW_STATE_BY, ");
		sql.append(" WA.ROLE_ID ,WA.ACTIVITY_TYPE FROM WF_WORK_QUEUE WQ, WF_ACTIVITY_TEMPLATE WA ");
		sql.append(" WHERE  WQ.ATID = WA.ATID AND WQ.JOB_ID = ? ");
		
		try {
			ps = conn.prepareStatement(sql.toString());
			int index = 0;
			index++; ps.setString(index, workflowM.getJobID());
			rs = ps.executeQuery();
			
			logger.debug("sql = " + sql.toString());

			if (rs.next() == true) {
				wfJobM = new WfJobDataM();
				wfJobM.setJobID(rs.getString("JOB_ID"));
				wfJobM.setAtID(rs.getString("ATID"));
				wfJobM.setOwner(rs.getString("OWNER"));
				wfJobM.setApplicationStatus(rs.getString("APP_STATUS"));
				wfJobM.setProcessState(rs.getString("PROCESS_STATE"));
				wfJobM.setActivityState(rs.getString("ACTIVITY_STATE"));
				wfJobM.setPriority(rs.getString("PRIORITY"));
				wfJobM.setPtID(rs.getString("PTID"));
				wfJobM.setNewStateBy(rs.getString("NEW_STATE_BY"));
				wfJobM.setRoleID(rs.getString("ROLE_ID"));
				wfJobM.setActivityType(rs.getString("ACTIVITY_TYPE"));
			}

			wfResp.setWfJobM(wfJobM);
		} catch (Exception e) {
			logger.fatal("getWorkQueueDataM Error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			try {
				closeConnection(rs, ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		return wfResp;
	}
	
	@Override
	public void SetAppInfo(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException {
		try {
			// The instance row is updated before the parameter row, and a failure in the first
			// update skips the second.
			UpdateAppInfoWF_INSTANT(workflowM, conn);
			UpdateAppInfoWF_INSTANT_PARAM(workflowM, conn);
			
		} catch (Exception e) {
			logger.fatal("getWorkQueueDataM :", e);
			throw new WorkflowProcessException(e.getMessage());
		}
	}
	
	private void UpdateAppInfoWF_INSTANT(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException{
		if (conn == null) throw new WorkflowProcessException("connection is null");
		PreparedStatement ps = null;
		int n;
		try {
			StringBuilder sql = new StringBuilder();
			// Sets APP_INFO on the instance row with an exact job id match, unlike the prefix
			// match the priority updates use.
			sql.append(" update WF_INSTANT set WF_INSTANT.APP_INFO = ? where WF_INSTANT.JOB_ID = ? ");
			
			ps = conn.prepareStatement(sql.toString());
			logger.debug("UpdateAppInfoWF_INSTANT..sql " + sql);
			n=1;
			ps.setString(n++, workflowM.getAppInfo());
			ps.setString(n++, workflowM.getJobID());
			ps.executeUpdate();
		} catch (Exception e) {
			logger.fatal(" UpdateAppInfoWF_INSTANT has error " , e);
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
	}

	private void UpdateAppInfoWF_INSTANT_PARAM(WorkflowDataM workflowM, Connection connection) throws WorkflowProcessException{
		if (connection == null)
	        throw new WorkflowProcessException("connection is null");

	    PreparedStatement PStmt = null;
	    try {
	      StringBuilder sql = new StringBuilder();
	      // Mirrors the WF_INSTANT update so that both tables hold the same app info for the job.
	      sql.append(" update WF_INSTANT_PARAM set WF_INSTANT_PARAM.APP_INFO = ? where WF_INSTANT_PARAM.JOB_ID = ? ");
	      PStmt = connection.prepareStatement(sql.toString());
	      logger.debug("UpdateAppInfoWF_INSTANT_PARAM..sql "+sql );
	      int index = 1;
	      PStmt.setString(index++,workflowM.getAppInfo());
	      PStmt.setString(index++,workflowM.getJobID());

	      PStmt.executeUpdate();
	    } 
	    catch (Exception e) {
	    	logger.fatal("UpdateAppInfoWF_INSTANT_PARAM Error ",e );
	    	throw new WorkflowProcessException(e.getMessage());
	    } finally {
	    	try{
	    		closeConnection(PStmt);
	    	}catch(Exception eee){
	    		  throw new WorkflowProcessException(eee.getMessage());
	    	}
	    }
	}
	
	@Override
	public WorkflowResponse findJobid(String appRecordId,Connection connection) throws WorkflowProcessException {
		if (connection == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("Connection is null");
		}
		WorkflowResponse wfRep = new WorkflowResponse();
		CallableStatement cstmt = null;
		ResultSet rs = null;
		try {
            // TRIM is applied in SQL to the bound record id, so spaces around appRecordId do not
            // affect the lookup.
            cstmt = connection.prepareCall("{? = call WORKFLOW.FIND_JOB_ID(TRIM(?)) }");
            logger.debug("findJobid...pl {? = call WORKFLOW.FIND_JOB_ID(TRIM(?)) }");
            // The first out parameter is read back as a ResultSet through getObject.
            cstmt.registerOutParameter(1, OracleTypes.CURSOR);
            cstmt.setString(2,appRecordId);
            cstmt.executeQuery();
            rs = (ResultSet) cstmt.getObject(1);
                
            // Only the first cursor row is read, by position: job id, ptid, template type. An
            // empty cursor leaves them null.
            if (rs.next()) {
            	wfRep.setJobId(rs.getString(1));
            	wfRep.setPtid(rs.getString(2));
            	wfRep.setPtType(rs.getString(3));
            }
        } catch (Exception e) {
            logger.fatal("findJobid Error "+e.getLocalizedMessage());
            throw new WorkflowProcessException(e.getMessage());
        } finally {
        	try{
        		closeConnection(rs, cstmt);
        	}catch(Exception eee){
        		throw new WorkflowProcessException(eee.getMessage());
        	}
        }
		return wfRep;
	}
	
	@Override
	public WorkflowResponse cliamFlow(WorkflowClaimRequest claimReq,
			Connection connection) throws WorkflowProcessException{
		
		WorkflowResponse wfResp = new WorkflowResponse();
		if (connection == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
		
		CallableStatement cstmt = null;	
		try{
			// CLAIM_FLOW has the claimWithRole layout without the role argument, so the out values
			// start at 4: activity, owner, claimed by, claim date, bus class, group, level.
			cstmt = connection.prepareCall("{? = call WORKFLOW.CLAIM_FLOW(?,?,?,?,?,?,?,?,?)}");
			logger.debug("cliamFlow.. execute pl {? = call WORKFLOW.CLAIM_FLOW(?,?,?,?,?,?,?,?,?)}");
			logger.debug("cliamFlow.. param jobid "+claimReq.getJobId()+" userId "+claimReq.getUserId());
			cstmt.registerOutParameter(1,Types.VARCHAR);
			cstmt.setString(2,claimReq.getJobId());
			cstmt.setString(3,claimReq.getUserId());
			cstmt.registerOutParameter(4,Types.VARCHAR);
			cstmt.registerOutParameter(5,Types.VARCHAR);
			cstmt.registerOutParameter(6,Types.VARCHAR);
			cstmt.registerOutParameter(7,Types.DATE);
			cstmt.registerOutParameter(8,Types.VARCHAR);
			cstmt.registerOutParameter(9,Types.VARCHAR);
			cstmt.registerOutParameter(10,Types.VARCHAR);
			cstmt.execute();
			// A null return makes indexOf throw NullPointerException, and the catch wraps it like
			// any other failure.
			String resultMsg =  cstmt.getString(1);
			String resultCode = resultMsg.substring(0, resultMsg.indexOf(":"));
			logger.debug("cliamFlow.. Result Massage "+resultMsg);
			wfResp.setResultCode(resultCode);//KEY FROM DB
			if(ResultCodeConstant.RESULT_CODE_SUCCESS.equals(resultCode)){ // MEAN SUCCESS
				wfResp.setAppRecordID(claimReq.getAppRecordID());
				wfResp.setJobId(claimReq.getJobId());
				wfResp.setPtid(claimReq.getPtid());
				wfResp.setPtType(claimReq.getPtType());
				wfResp.setAtid(cstmt.getString(4));
				wfResp.setOwner(cstmt.getString(5));
				wfResp.setClaimBy(cstmt.getString(6));
				wfResp.setClaimDate(cstmt.getDate(7));
				wfResp.setBusClassID(cstmt.getString(8));
				wfResp.setGroupID(cstmt.getString(9));
				wfResp.setLevelID(cstmt.getString(10));
			}else{ //MEAN FAIL
				wfResp.setResultDesc(resultMsg.substring(resultMsg.indexOf(":")+ ":".length()));
			}
		}catch(Exception e){
			logger.fatal("cliamFlow Error "+e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally {
			try{
				closeConnection(cstmt);
			}catch(Exception eee){
				throw new WorkflowProcessException(eee.getMessage());
			}
		}
		return wfResp;
	}

	@Override
	public String GetProcessTemplate(String busClass,Connection conn) throws WorkflowProcessException {
		if (conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("Connection is null");
		}
		String ptid = null;
		CallableStatement cstmt = null;
		ResultSet rs = null;
		try {
            // Maps a bus class to a process template id through workflow_util. The id is only the
            // function's return value.
            cstmt = conn.prepareCall("{? = call workflow_util.select_process_template(?) }");
            logger.debug("GetProcessTemplate...pl {? = call workflow_util.select_process_template(?) }");
            cstmt.registerOutParameter(1, Types.VARCHAR);
            cstmt.setString(2,busClass);
            cstmt.execute();
            ptid = cstmt.getString(1);
        } catch (Exception e) {
            logger.fatal("GetProcessTemplate Error "+e.getLocalizedMessage());
            throw new WorkflowProcessException(e.getMessage());
        } finally {
        	try{
        		closeConnection(rs, cstmt);
        	}catch(Exception eee){
        		throw new WorkflowProcessException(eee.getMessage());
        	}
        }
		return ptid;
	}
	
	@Override
	public String GetParallelProcessTemplate(String fromAtId, String fromPtId, String action, Connection conn) throws WorkflowProcessException{
		if (conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("Connection is null");
		}
		String ptid = null;
		CallableStatement cstmt = null;
		ResultSet rs = null;
		try {
            // Picks the parallel template from the source activity, source template and action,
            // passed in that order after the return marker.
            cstmt = conn.prepareCall("{? = call workflow_util.select_parallel_process(?,?,?) }");
            logger.debug("GetParallelProcessTemplate... pl {? = call workflow_util.select_parallel_process(?,?,?) }");
            cstmt.registerOutParameter(1, Types.VARCHAR);
            cstmt.setString(2,fromAtId);
            cstmt.setString(3,fromPtId);
            cstmt.setString(4,action);
            cstmt.execute();
            ptid = cstmt.getString(1);
        } catch (Exception e) {
            logger.fatal("GetParallelProcessTemplate Error "+e.getLocalizedMessage());
            throw new WorkflowProcessException(e.getMessage());
        } finally {
        	try{
        		closeConnection(rs, cstmt);
        	}catch(Exception eee){
        		throw new WorkflowProcessException(eee.getMessage());
        	}
        }
		return ptid;
	}

	@Override
	public String GetInternalWorkflowRole(String role, Connection connection) throws WorkflowProcessException {
		if (connection == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
		ResultSet rs = null;
		PreparedStatement PStmt = null;
		StringBuilder sql = new StringBuilder();
		String wfRole = null;
		try {
			// Resolves a single role name to its ROLE_ID, the one-name form of getInteralRoleId.
			// An unknown name gives null.
			sql.append(" SELECT WF_ROLE.ROLE_ID ROLE_ID FROM WF_ROLE WHERE WF_ROLE.ROLE_NAME = ? ");
	        PStmt = connection.prepareStatement(sql.toString());
	      
	        int index = 0; 
	        PStmt.setString(++index, role);
	    
	        rs = PStmt.executeQuery();
	        	
			if (rs.next()) {
				wfRole = rs.getString(1);
			}
	    } catch (Exception e) {
	      logger.fatal("GetInternalWorkflowRole Error "+e.getLocalizedMessage());
	      throw new WorkflowProcessException(e.getMessage());
	    } finally {
	    	try{
	    		closeConnection(rs,PStmt);
	    	}catch(Exception eee){
	    		throw new WorkflowProcessException(eee.getMessage());
	    	}
	    }
		logger.debug("GetInternalWorkflowRole >> "+wfRole);
		return wfRole;
	}

	@Override
	public WorkflowResponse GetTotalJobDoneCurrentDate(String tdID, String userName,
			String roleId, Connection connection) throws WorkflowProcessException {
		if (connection == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
		CallableStatement cstmt = null;
		ResultSet rs = null;
		int count = 0;
		WorkflowResponse wfResp = new WorkflowResponse();
		try{
			logger.debug("GetTotalJobDoneCurrentDate.. pl : {? = call WORKFLOW_SEARCH.COUNT_TOTALJOB_DONE(?,?,?)}");
			// The function takes the user name before the to-do list id, the reverse of this
			// method's parameters. A SQL NULL count reads as 0.
			cstmt=connection.prepareCall("{? = call WORKFLOW_SEARCH.COUNT_TOTALJOB_DONE(?,?,?)}");
			int idx = 1;
			cstmt.registerOutParameter(idx++,Types.INTEGER);
			cstmt.setString(idx++,userName);
			cstmt.setString(idx++,tdID);
			cstmt.setString(idx++,roleId);
			cstmt.executeQuery();
			count = cstmt.getInt(1);
			wfResp.setTotolJobDone(count);
		}catch(Exception e){
			logger.fatal("GetInternalWorkflowRole Error "+e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			try{
				closeConnection(rs,cstmt);
			}catch(Exception eee){
				throw new WorkflowProcessException(eee.getMessage());
			}
		}
		logger.debug("GetTotalJobDoneCurrentDate "+count);
        return wfResp;
	}

	@Override
	public WorkflowResponse GetOfficialAction(String jobID, String fromAtid, String processState, String blockFlag, Connection connection) throws WorkflowProcessException {
		if (connection == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
		CallableStatement cstmt = null;
		ResultSet rs = null;
		WorkflowResponse wfResp = new WorkflowResponse();
		try{
			logger.debug("jobID = "+jobID+" fromAtid = "+fromAtid+" processState = "+processState+" blockFlag = "+blockFlag);
			logger.debug("GetOfficialAction.. pl : {? = call WORKFLOW.GETOFFICIALACTION(?,?,?,?)}");
			// The action is whatever the function returns for this job, source activity, process
			// state and block flag. A null is stored as is.
			cstmt=connection.prepareCall("{? = call WORKFLOW.GETOFFICIALACTION(?,?,?,?)}");
			int idx = 1;
			cstmt.registerOutParameter(idx++,Types.VARCHAR);
			cstmt.setString(idx++,jobID);
			cstmt.setString(idx++,fromAtid);
			cstmt.setString(idx++,processState);
			cstmt.setString(idx++,blockFlag);
			cstmt.executeQuery();
			String action = cstmt.getString(1);
			wfResp.setAction(action);
		}catch(Exception e){
			logger.fatal("GetOfficialAction Error "+e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			try{
				closeConnection(rs,cstmt);
			}catch(Exception eee){
				throw new WorkflowProcessException(eee.getMessage());
			}
		}
		logger.debug("GetOfficialAction "+wfResp.getAction());
	    return wfResp;
	}

	@Override
	public boolean isCreditLimitAuthorize(String userId, String tdID,
			double finalCreditLine, String jobType, Connection connection) throws WorkflowProcessException {
		if (connection == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
		CallableStatement cstmt = null;
		ResultSet rs = null;
		int isAuthorize = 0;
		try{
			logger.debug("isCreditLimitAuthorize.. pl : {? = call workflow_authorize.isCreditLimitAuthorize(?,?,?,?) }");
			cstmt=connection.prepareCall("{? = call workflow_authorize.isCreditLimitAuthorize(?,?,?,?) }");
			int idx = 1;
			// The return is registered as INTEGER, and the credit line is bound as a double in the
			// third argument slot.
			cstmt.registerOutParameter(idx++,Types.INTEGER);
			cstmt.setString(idx++,userId);
			cstmt.setString(idx++,tdID);
			cstmt.setDouble(idx++,finalCreditLine);
			cstmt.setString(idx++,jobType);
			cstmt.executeQuery();
			isAuthorize = cstmt.getInt(1);
		}catch(Exception e){
			logger.fatal("isCreditLimitAuthorize Error "+e.getLocalizedMessage());
			e.printStackTrace();
		  	throw new WorkflowProcessException(e.getMessage());
		}finally{
			try{
				closeConnection(rs,cstmt);
			}catch(Exception eee){
				throw new WorkflowProcessException(eee.getMessage());
			}
		}
		logger.debug("isCreditLimitAuthorize "+isAuthorize);
		// Only an integer result of exactly 1 means authorized. 0, any other value and a SQL NULL,
		// which getInt reads as 0, all give false.
		if(isAuthorize == 1){
			return true;
		}
		return false;
	}

	@Override
	public boolean isOverrideAuthorize(String userId, String tdID,
			String ruleIds, Connection connection)
			throws WorkflowProcessException {
		if (connection == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
		CallableStatement cstmt = null;
		ResultSet rs = null;
		int isAuthorize = 0;
		try{
			logger.debug("isOverrideAuthorize.. pl : {? = call workflow_authorize.isOverrideAuthorize(?,?,?) }");
			cstmt=connection.prepareCall("{? = call workflow_authorize.isOverrideAuthorize(?,?,?) }");
			int idx = 1;
			cstmt.registerOutParameter(idx++,Types.INTEGER);
			cstmt.setString(idx++,userId);
			cstmt.setString(idx++,tdID);
			// ruleIds is passed as one string, and its format is left to the package function. As
			// with the credit check, only a result of 1 means authorized.
			cstmt.setString(idx++,ruleIds);
			cstmt.executeQuery();
			isAuthorize = cstmt.getInt(1);
		}catch(Exception e){
			logger.fatal("isOverrideAuthorize Error "+e.getLocalizedMessage());
			e.printStackTrace();
		   	throw new WorkflowProcessException(e.getMessage());
		}finally{
			try{
				closeConnection(rs,cstmt);
			}catch(Exception eee){
				throw new WorkflowProcessException(eee.getMessage());
			}
		}
		logger.debug("isOverrideAuthorize "+isAuthorize);
		if(isAuthorize == 1){
			return true;
		}
		return false;
	}

	@Override
	public Timestamp getStartQueueInRole(String role, String jobId,
			Connection connection) throws WorkflowProcessException {
		if (connection == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
		CallableStatement cstmt = null;
		ResultSet rs = null;
		Timestamp qDate = null;
		try{
			logger.debug("role = "+role+" jobId = "+jobId);
			logger.debug("? = call workflow_search.get_start_queue_date_in_role(?,?)");
			cstmt=connection.prepareCall("{ ? = call workflow_search.get_start_queue_date_in_role(?,?) }");
			int idx = 1;
			// The return is registered as TIMESTAMP so the time part is kept. A SQL NULL comes
			// back as null.
			cstmt.registerOutParameter(idx++,Types.TIMESTAMP);

			cstmt.setString(idx++,role);
			cstmt.setString(idx++,jobId);
			cstmt.executeQuery();
			qDate = cstmt.getTimestamp(1);
		}catch(Exception e){
			logger.fatal("getStartQueueInRole Error "+e.getLocalizedMessage());
			e.printStackTrace();
		  	throw new WorkflowProcessException(e.getMessage());
		}finally{
			try{
				closeConnection(rs,cstmt);
			}catch(Exception eee){
				throw new WorkflowProcessException(eee.getMessage());
			}
		}
		logger.debug("getStartQueueInRole >> "+qDate);
		return qDate;
	}
	
	@Override
	public void UpdateAppStatusTableWF_WORK_QUEUE(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException{
		PreparedStatement PStmt = null;
		try {
	    	// Stores the new application status with the user and SYSDATE in NEW_STATE_BY and
	    	// NEW_STATE_DATE. searchWorkQueue reads these back as update by and update date.
	    	PStmt = conn.prepareStatement("UPDATE WF_WORK_QUEUE SET APP_STATUS = ?, NEW_STATE_BY = ?," +
	    			"NEW_STATE_DATE = SYSDATE WHERE JOB_ID = ?");
	        logger.debug("UpdateAppStatusTableWF_WORK_QUEUE..sql UPDATE WF_WORK_QUEUE SET APP_STATUS = ?, NEW_STATE_BY = ?," +
	    			"NEW_STATE_DATE = SYSDATE WHERE JOB_ID = ?");
	      int index = 1;
		    PStmt.setString(index++,workflowM.getAppStatus());
	      PStmt.setString(index++,workflowM.getUserID());
	      PStmt.setString(index++,workflowM.getJobID());

	        PStmt.executeUpdate();
		} 
		catch (Exception e) {
	    	logger.fatal("UpdateAppStatusTableWF_WORK_QUEUE Error "+e.getLocalizedMessage());
	    	throw new WorkflowProcessException(e.getMessage());
		} finally {
	    	try{
	    		closeConnection(PStmt);
	    	}catch(Exception eee){
	    		throw new WorkflowProcessException(eee.getMessage());
	    	}
		}
	}
	
	@Override
	public void UpdateAppStatusTableWF_INSTANT(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException
	{
	    PreparedStatement PStmt = null;
	    try {
	      // The instance table keeps its own UPDATE_BY and UPDATE_DATE, so both tables record the
	      // same user for the status change.
	      PStmt = conn.prepareStatement("UPDATE WF_INSTANT SET APP_STATUS = ?, UPDATE_BY = ?, UPDATE_DATE = SYSDATE WHERE JOB_ID = ?");
	      logger.debug("UpdateAppStatusTableWF_INSTANT..sql UPDATE WF_INSTANT SET APP_STATUS = ?, UPDATE_BY = ?, UPDATE_DATE = SYSDATE WHERE JOB_ID = ?");
	      int index = 1;
	      PStmt.setString(index++,workflowM.getAppStatus());
	      PStmt.setString(index++,workflowM.getUserID());
	      PStmt.setString(index++,workflowM.getJobID());

	        PStmt.executeUpdate();
	    } catch (Exception e) {
	      logger.fatal("UpdateAppStatusTableWF_INSTANT Error "+e.getLocalizedMessage());
	      throw new WorkflowProcessException(e.getMessage());
	    } finally {
	    	try{
	    		closeConnection(PStmt);
	    	}catch(Exception eee){
	    		throw new WorkflowProcessException(eee.getMessage());
	    	}
	    }
	  }

    @Override
    public void InsertWF_INSTANT_HISTORY(WfHistoryM mhistoryM, Connection conn)throws WorkflowProcessException {
         PreparedStatement ps = null;
        try {   
                    StringBuilder sql = new StringBuilder("");

                    // 32 columns but 31 markers, because CREATE_DATE is SYSDATE in the tenth value
                    // slot. The value bound after CREATE_BY therefore goes to LAST_OPEN_BY.
                    sql.append("INSERT INTO WF_INSTANT_HISTORY WIH ");
                    sql.append("( ");
                    sql.append("WIH.JOB_ID, ");
                    sql.append("WIH.SEQ, ");
                    sql.append("WIH.ATID, ");
                    sql.append("WIH.ACTION, ");
                    sql.append("WIH.OWNER, ");
                    sql.append("WIH.ACTIVITY_STATE, ");
                    sql.append("WIH.PROCESS_STATE, ");
                    sql.append("WIH.APP_STATUS, ");
                    sql.append("WIH.CREATE_BY, ");
                    sql.append("WIH.CREATE_DATE, ");
                    sql.append("WIH.LAST_OPEN_BY, ");
                    sql.append("WIH.LAST_OPEN_DATE, ");
                    sql.append("WIH.COMPLETE_BY, ");
                    sql.append("WIH.COMPLETE_DATE, ");
                    sql.append("WIH.PRIORITY, ");
                    sql.append("WIH.FIELD_01, ");
                    sql.append("WIH.FIELD_02, ");
                    sql.append("WIH.FIELD_03, ");
                    sql.append("WIH.FIELD_04, ");
                    sql.append("WIH.FIELD_05, ");
                    sql.append("WIH.FIELD_06, ");
                    sql.append("WIH.FIELD_07, ");
                    sql.append("WIH.FIELD_08, ");
                    sql.append("WIH.FIELD_09, ");
                    sql.append("WIH.FIELD_10, ");
                    sql.append("WIH.FIELD_11, ");
                    sql.append("WIH.FIELD_12, ");
                    sql.append("WIH.FIELD_13, ");
                    sql.append("WIH.FIELD_14, ");
                    sql.append("WIH.FIELD_15, ");
                    sql.append("WIH.APP_INFO, ");
                    sql.append("WIH.FROM_ATID ");
                    sql.append(") ");
                    sql.append("VALUES ");
                    sql.append("( ");
                    sql.append("?,?,?,?,? ");
                    sql.append(",?,?,?,?,SYSDATE ");
                    sql.append(",?,?,?,?,? ");
                    sql.append(",?,?,?,?,? ");
                    sql.append(",?,?,?,?,? ");
                    sql.append(",?,?,?,?,? ");
                    sql.append(",?,? ");
                    sql.append(") ");

                    logger.debug("InsertWF_INSTANT_HISTORY..sql "+sql.toString());

                    ps = conn.prepareStatement(sql.toString());
                    int pos = 1;   
                    
                     ps.setString(pos++, mhistoryM.getJobId() );
                    ps.setInt(pos++, mhistoryM.getSeq() );
                    ps.setString(pos++, mhistoryM.getAtid() );
                    ps.setString(pos++, mhistoryM.getAction() );
                    ps.setString(pos++, mhistoryM.getOwner() );
                    ps.setString(pos++, mhistoryM.getActivityState() );
                    ps.setString(pos++, mhistoryM.getProcessState() );
                    ps.setString(pos++, mhistoryM.getAppStatus() );
                    ps.setString(pos++, mhistoryM.getCreateBy() );
                    ps.setString(pos++, mhistoryM.getLastOpenBy() );
                    ps.setTimestamp(pos++, mhistoryM.getLastOpenDate() );
                    ps.setString(pos++, mhistoryM.getCompleteBy() );
                    ps.setTimestamp(pos++, mhistoryM.getCompleteDate() );
                    ps.setLong(pos++, mhistoryM.getPriority() );
                    ps.setString(pos++, mhistoryM.getFIELD_01() );
                    ps.setString(pos++, mhistoryM.getFIELD_02() );
                    ps.setString(pos++, mhistoryM.getFIELD_03() );
                    ps.setString(pos++, mhistoryM.getFIELD_04() );
                    ps.setString(pos++, mhistoryM.getFIELD_05() );
                    ps.setString(pos++, mhistoryM.getFIELD_06() );
                    ps.setString(pos++, mhistoryM.getFIELD_07() );
                    ps.setString(pos++, mhistoryM.getFIELD_08() );
                    ps.setString(pos++, mhistoryM.getFIELD_09() );
                    ps.setString(pos++, mhistoryM.getFIELD_10());
                    ps.setString(pos++, mhistoryM.getFIELD_11() );
                    ps.setString(pos++, mhistoryM.getFIELD_12() );
                    ps.setString(pos++, mhistoryM.getFIELD_13() );
                    ps.setString(pos++, mhistoryM.getFIELD_14() );
                    ps.setString(pos++, mhistoryM.getFIELD_15());
                    ps.setString(pos++, mhistoryM.getAppInfo());
                    // getFormAtid fills FROM_ATID, the column that GetLastBlockOwner compares with
                    // ATID.
                    ps.setString(pos++, mhistoryM.getFormAtid());
                   
                    // execute
                    ps.executeUpdate();                 
            } catch (Exception e) {
                logger.fatal("InsertWF_INSTANT_HISTORY error "+e.getLocalizedMessage());
                throw new WorkflowProcessException(e.getMessage());
            }finally{
                try {
                   closeConnection( ps);
                } catch (Exception e) {
                     throw new WorkflowProcessException(e.getMessage());
                }
            }
    }
    
    @Override
    public WfHistoryM LoadMaxSeqTableWF_INSTANT_HISTORY(String jobId, Connection conn)throws WorkflowProcessException {
        ResultSet rst = null;
        PreparedStatement ps = null;
        WfHistoryM objWFInstantHistory=null;
        try {
                    StringBuilder sql = new StringBuilder("");
                    sql.append("SELECT ");
                    sql.append("WIH.JOB_ID, ");
                    sql.append("WIH.SEQ, ");
                    sql.append("WIH.ATID, ");
                    sql.append("WIH.ACTION, ");
                    sql.append("WIH.OWNER, ");
                    sql.append("WIH.ACTIVITY_STATE, ");
                    sql.append("WIH.PROCESS_STATE, ");
                    sql.append("WIH.APP_STATUS, ");
                    sql.append("WIH.CREATE_BY, ");
                    sql.append("WIH.CREATE_DATE, ");
                    sql.append("WIH.LAST_OPEN_BY, ");
                    sql.append("WIH.LAST_OPEN_DATE, ");
                    sql.append("WIH.COMPLETE_BY, ");
                    sql.append("WIH.COMPLETE_DATE, ");
                    sql.append("WIH.PRIORITY, ");
                    sql.append("WIH.FIELD_01, ");
                    sql.append("WIH.FIELD_02, ");
                    sql.append("WIH.FIELD_03, ");
                    sql.append("WIH.FIELD_04, ");
                    sql.append("WIH.FIELD_05, ");
                    sql.append("WIH.FIELD_06, ");
                    sql.append("WIH.FIELD_07, ");
                    sql.append("WIH.FIELD_08, ");
                    sql.append("WIH.FIELD_09, ");
                    sql.append("WIH.FIELD_10, ");
                    sql.append("WIH.FIELD_11, ");
                    sql.append("WIH.FIELD_12, ");
                    sql.append("WIH.FIELD_13, ");
                    sql.append("WIH.FIELD_14, ");
                    sql.append("WIH.FIELD_15, ");
                    sql.append("WIH.APP_INFO, ");
                    sql.append("WIH.FROM_ATID ");
                    sql.append("FROM ");
                    sql.append("WF_INSTANT_HISTORY WIH ");
                    sql.append("WHERE ");
                    sql.append("WIH.JOB_ID = ? "); 
                    // The same job id is bound twice, once for the outer row and once for the MAX
                    // subquery, so only the latest step of that job is read.
                    sql.append("AND WIH.SEQ = ");
                    sql.append("(SELECT MAX(IH.SEQ) FROM WF_INSTANT_HISTORY IH WHERE IH.JOB_ID = ?) ");
                
                    logger.debug("LoadMaxSeqTableWF_INSTANT_HISTORY..sql "+sql.toString());

                    ps = conn.prepareStatement(sql.toString());
                    int pos = 1;   
                    
                    ps.setString(pos++,jobId);
                     ps.setString(pos++,jobId);                   
                    
                    // execute
                    rst = ps.executeQuery(); 
                  
                    if(rst.next()){
                       // Columns are read by position in select order, so adding a column to the
                       // SELECT shifts every later getter.
                       int loc = 1;
                         objWFInstantHistory = new WfHistoryM();
                       objWFInstantHistory.setJobId(rst.getString(loc++));
                       objWFInstantHistory.setSeq(rst.getInt(loc++));
                       objWFInstantHistory.setAtid((rst.getString(loc++)));
                       objWFInstantHistory.setAction(rst.getString(loc++));
                       objWFInstantHistory.setOwner(rst.getString(loc++));
                       objWFInstantHistory.setActivityState(rst.getString(loc++));
                       objWFInstantHistory.setProcessState(rst.getString(loc++));
                       objWFInstantHistory.setAppStatus(rst.getString(loc++));
                       objWFInstantHistory.setCreateBy(rst.getString(loc++));
                       objWFInstantHistory.setCreateDate(rst.getTimestamp(loc++));
                       objWFInstantHistory.setLastOpenBy(rst.getString(loc++));
                       objWFInstantHistory.setLastOpenDate(rst.getTimestamp(loc++));
                       objWFInstantHistory.setCompleteBy(rst.getString(loc++));
                       objWFInstantHistory.setCompleteDate(rst.getTimestamp(loc++));
                       objWFInstantHistory.setPriority(rst.getLong(loc++));
                       objWFInstantHistory.setFIELD_01(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_02(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_03(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_04(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_05(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_06(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_07(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_08(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_09(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_10(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_11(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_12(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_13(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_14(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_15(rst.getString(loc++));
                       objWFInstantHistory.setAppInfo(rst.getString(loc++));
                       objWFInstantHistory.setFormAtid(rst.getString(loc++));
                    }  
            } catch (Exception e) {
                logger.fatal("LoadMaxSeqTableWF_INSTANT_HISTORY error "+e.getLocalizedMessage());
                throw new WorkflowProcessException(e.getMessage());
            }finally{
                try {
                   closeConnection( ps);
                } catch (Exception e) {
                     throw new WorkflowProcessException(e.getMessage());
                }
            }
        // null when the job has no history rows.
        return objWFInstantHistory;
    }
    
    @Override
    public void UpdateMaxSeqTableWF_INSTANT_HISTORY(WfHistoryM objWfInstantHistory,WorkflowDataM objworkflowMaster,Connection conn)throws WorkflowProcessException {
         PreparedStatement ps = null;
        try {  
                    StringBuilder sql = new StringBuilder("");
                    sql.append("UPDATE WF_INSTANT_HISTORY WIH  ");
                    sql.append("SET ");
                    sql.append("WIH.ACTIVITY_STATE = ? ");
                    sql.append(",WIH.COMPLETE_BY = ?, WIH.COMPLETE_DATE = SYSDATE ");
                    // Sets ACTIVITY_STATE to "5", COMPLETE_BY to the user and COMPLETE_DATE to
                    // SYSDATE on the one history row identified by job id and seq, such as the row
                    // LoadMaxSeqTableWF_INSTANT_HISTORY returns.
                    sql.append("WHERE WIH.JOB_ID = ? AND WIH.SEQ = ? ");

                    logger.debug("UpdateMaxSeqTableWF_INSTANT_HISTORY..sql "+sql.toString());

                    ps = conn.prepareStatement(sql.toString());
                    int pos = 1;  
                    String userID ="";
                    userID = objworkflowMaster.getUserID();
                    // A null user id is recorded as "SYSTEM"; an empty string is kept as it is.
                    if (userID ==null){
                            userID  = "SYSTEM";
                    }                    
                    ps.setString(pos++, "5");
                    ps.setString(pos++, userID);
                    ps.setString(pos++, objWfInstantHistory.getJobId() );
                    ps.setInt(pos++, objWfInstantHistory.getSeq() );
                    // execute
                    ps.executeUpdate();                 
            } catch (Exception e) {
                logger.fatal("UpdateMaxSeqTableWF_INSTANT_HISTORY Error "+e.getLocalizedMessage());
                throw new WorkflowProcessException(e.getMessage());
            }finally{
                try {
                   closeConnection( ps);
                } catch (Exception e) {
                     throw new WorkflowProcessException(e.getMessage());
                }
            }
        
    }

    @Override
    public void updateWorkflowState(String instantId) {
}
    
    @Override
    public WorkflowResponse fchangeProcessState(WorkflowDataM workflowM, Connection conn)throws WorkflowProcessException{
        
        CallableStatement cs = null;
        WorkflowResponse wfResp= new WorkflowResponse(); 
        try{
            // Five inputs, then two outs: positions 6 and 7 return the target activity and the
            // application status after the forced change.
            cs = conn.prepareCall("{call WORKFLOW.FORCE_CHANGE_PROCESS_STATE(?,?,?,?,?,?,?) }");
            logger.debug("fchangeProcessState..sql {call WORKFLOW.FORCE_CHANGE_PROCESS_STATE(?,?,?,?,?,?,?) }");
            int pos =1;
            cs.setString(pos++, workflowM.getJobID());          
            cs.setString(pos++, workflowM.getAction());        
            cs.setString(pos++, workflowM.getPtID());   
            cs.setString(pos++, workflowM.getUserID());   
            cs.setString(pos++, workflowM.getAtid());   
            cs.registerOutParameter(pos++, java.sql.Types.VARCHAR); // out toAtid         
            cs.registerOutParameter(pos++, java.sql.Types.VARCHAR); // out appStatus     
            
            cs.execute(); 
            wfResp.setToAtid(cs.getString(6));
            wfResp.setAppStatus(cs.getString(7));
                 
        }catch(Exception e){
            logger.fatal("fchangeProcessState Error "+e.getLocalizedMessage());
            throw new WorkflowProcessException(e.getMessage());
        }finally{
            try {
                closeConnection(cs);
            } catch (Exception e) {
                throw new WorkflowProcessException(e.getMessage());
            }
        }
        
        return wfResp;
    }
    
    
    @Override
    public WorkflowResponse ClaimFlowWorkQueue(WorkflowClaimRequest claimReq, Connection conn)throws WorkflowProcessException{
        
        WorkflowResponse wfResp= new WorkflowResponse();  
        if(conn==null){
            logger.debug(" conn is null");
            throw new WorkflowProcessException("conn is null");
        }
        CallableStatement cs = null; 
        try{
            // Same argument and out layout as CLAIM_FLOW, so the reads below use positions 4 to 10
            // in the same order.
            cs = conn.prepareCall("{? = call WORKFLOW.CLAIM_FLOW_WORKQUEUE(?,?,?,?,?,?,?,?,?)}");
            logger.debug("ClaimFlowWorkQueue.. execute pl {? = call WORKFLOW.CLAIM_FLOW_WORKQUEUE(?,?,?,?,?,?,?,?,?)}");
            logger.debug("ClaimFlowWorkQueue.. param jobid "+claimReq.getJobId() +" userId "+claimReq.getUserId());
            int pos =1;
            cs.registerOutParameter(pos++, java.sql.Types.VARCHAR); // out result desc
            cs.setString(pos++, claimReq.getJobId());
            cs.setString(pos++, claimReq.getUserId());
            cs.registerOutParameter(pos++, java.sql.Types.VARCHAR); // out atid 
            cs.registerOutParameter(pos++, java.sql.Types.VARCHAR); // out owner
            cs.registerOutParameter(pos++, java.sql.Types.VARCHAR); // out claim by
            cs.registerOutParameter(pos++, java.sql.Types.DATE); // out claim date
            cs.registerOutParameter(pos++, java.sql.Types.VARCHAR); // out bus class
            cs.registerOutParameter(pos++, java.sql.Types.VARCHAR); // out GroupID
            cs.registerOutParameter(pos++, java.sql.Types.VARCHAR); // out LevelID
            
            cs.execute(); 
            // result has the form "<code>:<description>"
            String rsReg = cs.getString(1);
            // A result without a colon makes substring throw, and a null result makes indexOf
            // throw. Either way the catch reports it as WorkflowProcessException.
            String ResultCode = rsReg.substring( 0, rsReg.indexOf(":") );
            logger.debug("ClaimFlowWorkQueue.. Result Massage "+rsReg);
            
            wfResp.setResultCode(ResultCode);
           
            // On success the identity fields come from the request and the claim details from the
            // out values. On failure only the text after the first colon is kept.
            if(ResultCodeConstant.RESULT_CODE_SUCCESS.equals(ResultCode)){
                wfResp.setAppRecordID(claimReq.getAppRecordID());
                wfResp.setJobId(claimReq.getJobId());
                wfResp.setPtid(claimReq.getPtid());
                wfResp.setPtType(claimReq.getPtType());
                wfResp.setAtid(cs.getString(4));
                wfResp.setOwner( cs.getString(5));
                wfResp.setClaimBy(cs.getString(6));
                wfResp.setClaimDate(cs.getDate(7));
                
                wfResp.setBusClassID(cs.getString(8));
                wfResp.setGroupID(cs.getString(9));
                wfResp.setLevelID(cs.getString(10));
            }else{
               wfResp.setResultDesc(rsReg.substring(rsReg.indexOf(":")+":".length()));
            }
                   
        }catch(Exception e){
            logger.fatal("ClaimFlowWorkQueue Error "+e.getLocalizedMessage());
            throw new WorkflowProcessException(e.getMessage());
        }finally{
            try {
                closeConnection(cs);
            } catch (Exception e) {
                throw new WorkflowProcessException(e.getMessage());
            }
        }
        
        return wfResp;
    }
    
    /**
     * Returns the owner of the history row before the latest one when the latest
     * row is a block of the same activity; otherwise null.
     * 
     * @param workflowM
     * @param conn
     * @return
     * @throws WorkflowProcessException 
     */
    @Override
    public String GetLastBlockOwner(WorkflowDataM workflowM, Connection conn)throws WorkflowProcessException{
        
        String owner = null;
        PreparedStatement ps= null;
        ResultSet rs = null;
         if(conn==null){
            logger.debug(" conn is null");
            throw new WorkflowProcessException("conn is null");
        }
        
        try{
            StringBuilder sql = new StringBuilder("");
            
            // Reads only the highest-seq history row of the job. REPLACE removes every 'B' from
            // ATID: an ATID of "A12B" with FROM_ATID "A12" matches, and "B1B" would compare as
            // "1". Ids starting with STC or STA never match either column.
            sql.append(" SELECT "); 
            sql.append(" CASE ");
            sql.append(" WHEN WIH.FROM_ATID = REPLACE(WIH.ATID,'B','')  AND WIH.PROCESS_STATE = 'BLOCK'  ");
            sql.append(" AND(WIH.FROM_ATID NOT LIKE 'STC%' AND WIH.FROM_ATID NOT LIKE 'STA%') ");
            sql.append(" AND(WIH.ATID NOT LIKE 'STC%' AND WIH.ATID NOT LIKE 'STA%') ");
            sql.append(" THEN (SELECT TH.OWNER FROM WF_INSTANT_HISTORY TH WHERE TH.SEQ = WIH.SEQ-1 AND TH.JOB_ID = ?) "); 
            sql.append(" ELSE ");
            sql.append(" NULL ");
            sql.append(" END OWNER "); 
            sql.append(" FROM ");
            sql.append(" WF_INSTANT_HISTORY WIH WHERE WIH.JOB_ID = ?  ");
            sql.append(" AND WIH.SEQ = ");
            sql.append(" ( ");
            sql.append(" SELECT MAX(H.SEQ) FROM WF_INSTANT_HISTORY H WHERE  H.JOB_ID = ? ");
            sql.append(" ) ");
            sql.append(" ORDER BY WIH.SEQ DESC ");
           
            ps = conn.prepareStatement(sql.toString());
            int index = 1;
            // All three markers take the job id: the owner lookup at seq - 1, the outer row, and
            // the MAX subquery.
            ps.setString(index++,workflowM.getJobID());
            ps.setString(index++,workflowM.getJobID());
            ps.setString(index++,workflowM.getJobID());
           
            rs = ps.executeQuery();
            if(rs.next()){
                owner = rs.getString(1);
            }
            
        }catch(Exception e){
            logger.fatal("GetLastBlockOwner Error "+e.getLocalizedMessage());
            throw new WorkflowProcessException(e.getMessage());
        }finally{
            try {
                closeConnection(ps);
            } catch (Exception e) {
                throw new WorkflowProcessException(e.getMessage());
            }
        }
                
        // Also null when no row exists at seq - 1, because the scalar subquery then yields NULL.
        return owner;
        
    }
}
