package com.melvonex.bpm.dao;

import com.melvonex.bpm.api.process.WorkflowProcessException;
import com.melvonex.bpm.model.request.WorkflowAutoPushJobRequest;
import com.melvonex.bpm.model.request.WorkflowCancelCliamRequest;
import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.model.request.WorkflowSearchJobRequest;
import com.melvonex.bpm.model.response.WorkflowResponse;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class WorkflowDAOImpl extends WorkflowObjectDAO implements WorkflowDAO  {
	private HashMap searchFieldHmCache;
	private Logger logger = Logger.getLogger(this.getClass());
	
	@Override
	public WorkflowResponse autoPushJob(WorkflowAutoPushJobRequest wfAutoPushReq, Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.autoPushJob()");
		WorkflowResponse wfResp = new WorkflowResponse();
		// This method returns null for a missing connection, while completeJob, startFlow and the
		// cancel methods throw instead. Callers must handle both outcomes.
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
			
			// The response job id carries the role id that was passed in, because PUSH_JOB has no
			// OUT parameter to read from.
			wfResp.setJobId(wfAutoPushReq.getRoleId());
		}
		catch (Exception e) {
			logger.debug("autoPushJob has error "+e.getMessage());
			// The original exception is rethrown unchanged, not wrapped, matching the throws
			// Exception signature.
			throw (e);
		}
		finally {
			if(callStmt != null) {
				logger.debug("WorkflowDAOImpl.autoPushJob() completed ");
				// Close failures are swallowed here, so a successful push is never turned into an
				// error by cleanup.
				try{callStmt.close();}catch(Exception e) {}
			}
			
		}
		
		logger.debug("end WorkflowDAOImpl.autoPushJob()");
		return wfResp;
	}
	
	@Override
	public WorkflowResponse completeJob(WorkflowRequest wfReq, Connection conn) throws WorkflowProcessException {

		WorkflowResponse wfResp = new WorkflowResponse();
		
		if(conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException(" conn is null ");
		}
			
		CallableStatement callStmt = null;
		
		try {

			// Parameter 1 is the job id going in; parameters 2 to 4 come back as from-atid,
			// to-atid and app status, and must be registered before execute.
			callStmt = conn.prepareCall("{call WORKFLOW.COMPLETE_JOB(?,?,?,?)}");
			logger.debug("completeJob..pl {call WORKFLOW.COMPLETE_JOB(?,?,?,?)}");
			
			callStmt.setString(1,wfReq.getJobId());
			callStmt.registerOutParameter(2,Types.VARCHAR); 
			callStmt.registerOutParameter(3,Types.VARCHAR); 
			callStmt.registerOutParameter(4,Types.VARCHAR); 
			callStmt.execute();
			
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
			// Every failure, including SQL errors, is rewrapped with only the message, so the
			// original stack trace is not kept.
			throw (new WorkflowProcessException(e.getMessage()));
		} finally {
			// An exception thrown from this finally block replaces any exception already
			// propagating from the try or catch.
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
			// This is a function call: index 1 is the returned job id, and the role and user
			// inputs start at index 2.
			callStmt = conn.prepareCall("{? = call WORKFLOW.PULL_JOB(?,?)}");
			
			logger.debug("WorkflowDAOImpl.pullJobFromIQ()..pl {? = call WORKFLOW.PULL_JOB(?,?)} userRole"+pullReq.getUserRole()+" userId "+pullReq.getUserId());
			callStmt.registerOutParameter(1,Types.VARCHAR);
			callStmt.setString(2,pullReq.getUserRole());
			callStmt.setString(3,pullReq.getUserId());
	
			callStmt.execute();
	
			// The job id may be null if the function finds nothing to pull; it is passed through
			// as is.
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
			// Index 1 is the function result, so job id, user id and role bind at indexes 2 to 4.
			callStmt = conn.prepareCall("{? = call WORKFLOW.SEARCH_JOB(?,?,?)}");
	
			callStmt.registerOutParameter(1,Types.VARCHAR);
			logger.debug("searchJob()..pl {? = call WORKFLOW.SEARCH_JOB(?,?,?)} jobId"+searchReq.getJobId()+" userId "+searchReq.getUserId()+" UserRole "+searchReq.getUserRole());
			callStmt.setString(2,searchReq.getJobId());
			callStmt.setString(3,searchReq.getUserId());
			callStmt.setString(4,searchReq.getUserRole());
	
			callStmt.execute();
	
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
			
			// This uses the same parameter layout as COMPLETE_JOB: the job id goes in and
			// from-atid, to-atid and app status come out.
			callStmt = conn.prepareCall("{call WORKFLOW.START_FLOW(?,?,?,?)}");
			logger.debug("startFlow.. pl {call WORKFLOW.START_FLOW(?,?,?,?)}");
			
			callStmt.setString(1,startWfReq.getJobId());
			callStmt.registerOutParameter(2,Types.VARCHAR); 
			callStmt.registerOutParameter(3,Types.VARCHAR);
			callStmt.registerOutParameter(4,Types.VARCHAR); 
			callStmt.execute();
			
			// The record id, job id, action, user and ptid echo the request; only the three OUT
			// values come from the database.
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
	 * Rewrites every parameter column of one WF_INSTANT_PARAM row keyed by job id. CREATE_DATE is
	 * also set to SYSDATE here, and both UPDATE_BY and CREATE_BY receive the user id. Unlike the
	 * insert, this method does not check conn for null.
	 */
	private double UpdateTableWF_INSTANT_PARAM(WorkflowRequest wfReq,Connection conn) throws WorkflowProcessException{
		double returnRows = 0;
		PreparedStatement ps = null;
		try{
			// Every placeholder is bound by position, so the setString calls below must follow
			// this column order exactly. JOB_ID in the WHERE clause is the last one, number 26.
			ps =  conn.prepareStatement("UPDATE WF_INSTANT_PARAM SET USER_ID=?, USER_ROLE=?, ACTION=?, OWNER=?, APP_STATUS=?, SYSTEMID=?, PTID=?, UPDATE_DATE=SYSDATE, UPDATE_BY=?, CREATE_DATE=SYSDATE, CREATE_BY=?, FIELD_01=?, FIELD_02=?, FIELD_03=?, FIELD_04=?, FIELD_05=?, FIELD_06=?, FIELD_07=?, FIELD_08=?, FIELD_09=?, FIELD_10=?, FIELD_11=?, FIELD_12=?, FIELD_13=?, FIELD_14=?, FIELD_15=? ,APP_INFO=? WHERE JOB_ID=?");
			logger.debug("UpdateTableWF_INSTANT_PARAM..sql UPDATE WF_INSTANT_PARAM SET USER_ID=?, USER_ROLE=?, ACTION=?, OWNER=?, APP_STATUS=?, SYSTEMID=?, PTID=?, UPDATE_DATE=SYSDATE, UPDATE_BY=?, CREATE_DATE=SYSDATE, CREATE_BY=?, FIELD_01=?, FIELD_02=?, FIELD_03=?, FIELD_04=?, FIELD_05=?, FIELD_06=?, FIELD_07=?, FIELD_08=?, FIELD_09=?, FIELD_10=?, FIELD_11=?, FIELD_12=?, FIELD_13=?, FIELD_14=?, FIELD_15=? ,APP_INFO=? WHERE JOB_ID=?");
			// The counter starts at 1 because JDBC parameter indexes are 1-based.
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
			
			// This is the affected row count widened to double. It is 0 when no row has the given
			// JOB_ID, and nothing is inserted in that case.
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
	 * Adds one WF_INSTANT_PARAM row for the request's job id. A null conn is rejected before any
	 * statement is prepared.
	 */
	private void InsertTableWF_INSTANT_PARAM(WorkflowRequest wfReq,Connection conn) throws WorkflowProcessException{
		
		if(conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("Connection is null");
		}
			
		PreparedStatement ps = null;
		
		try{
			// Twenty-seven placeholders; UPDATE_DATE and CREATE_DATE are filled by SYSDATE in the
			// SQL and take no parameter. The binds below must keep this column order, ending with
			// APPLICATION_DATE as a timestamp.
			ps =  conn.prepareStatement("INSERT INTO WF_INSTANT_PARAM (JOB_ID, USER_ID, USER_ROLE, ACTION, OWNER, APP_STATUS, SYSTEMID, PTID, UPDATE_DATE, UPDATE_BY, CREATE_DATE, CREATE_BY, FIELD_01, FIELD_02, FIELD_03, FIELD_04, FIELD_05, FIELD_06, FIELD_07, FIELD_08, FIELD_09, FIELD_10, FIELD_11, FIELD_12, FIELD_13, FIELD_14, FIELD_15,APP_INFO ,APPLICATION_DATE ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, SYSDATE, ?, SYSDATE, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,? ,?)");
			logger.debug("InsertTableWF_INSTANT_PARAM..sql INSERT INTO WF_INSTANT_PARAM (JOB_ID, USER_ID, USER_ROLE, ACTION, OWNER, APP_STATUS, SYSTEMID, PTID, UPDATE_DATE, UPDATE_BY, CREATE_DATE, CREATE_BY, FIELD_01, FIELD_02, FIELD_03, FIELD_04, FIELD_05, FIELD_06, FIELD_07, FIELD_08, FIELD_09, FIELD_10, FIELD_11, FIELD_12, FIELD_13, FIELD_14, FIELD_15,APP_INFO ,APPLICATION_DATE ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, SYSDATE, ?, SYSDATE, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,? ,?)");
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
				// The result set and statement are both released, even when the query fails.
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
			
			// Index 1 is the function result, index 2 the job id, and index 3 an OUT value read
			// back as the atid.
			callStmt = conn.prepareCall("{? = call WORKFLOW.CANCEL_CLAIM_JOB(?,?)}");
			
			callStmt.registerOutParameter(1,Types.VARCHAR);
			callStmt.setString(2, cancelClaimReq.getJobId());
			callStmt.registerOutParameter(3,Types.VARCHAR);
			logger.debug("cancelCliam..pl {? = call WORKFLOW.CANCEL_CLAIM_JOB(?,?)}");
			logger.debug("cancelCliam..jobId "+cancelClaimReq.getJobId());
			callStmt.execute();
			wfResp.setJobId(cancelClaimReq.getJobId());
			wfResp.setPtid(cancelClaimReq.getPtid());
			// The atid comes from OUT parameter 3, not from the request.
			wfResp.setAtid(callStmt.getString(3));
			
			// "00" is set whenever the call returns without an exception. The function's own
			// return value in parameter 1 is registered but never read here.
			wfResp.setResultCode("00");
			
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
			
			// The function returns a single "<code>:<description>" string in index 1; the user id
			// binds at index 2.
			callStmt = conn.prepareCall("{? = call WORKFLOW.CANCEL_CLAIM_JOB_BY_USERID(?)}");
			
			callStmt.registerOutParameter(1,Types.VARCHAR);
			callStmt.setString(2, userId);
			logger.debug("cancelCliamByUserId..pl {? = call WORKFLOW.CANCEL_CLAIM_JOB_BY_USERID(?)} userId "+userId);
			callStmt.execute();
			
			// result is "<code>:<description>"; on code "00" the description is the job id
			String resultMsg = callStmt.getString(1);
			// The result must contain a colon; with none, indexOf gives -1 and substring(0,-1)
			// throws, and a null result throws too. Both surface as WorkflowProcessException from
			// the catch below. For "00:J123" the code is "00" and the description "J123".
			String resultCode = resultMsg.substring(0,resultMsg.indexOf(":"));
			// Everything after the first colon is kept, so a description that itself contains
			// colons stays whole.
			String resultDesc = resultMsg.substring(resultMsg.indexOf(":")+":".length());
			wfResp.setResultCode(resultCode);
			// Only code "00" sets the job id. Any other code leaves it unset, so callers must
			// check the result code before reading the job id.
			if("00".equals(resultCode)){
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
	
}
