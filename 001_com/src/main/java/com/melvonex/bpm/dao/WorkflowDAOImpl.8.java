package com.melvonex.bpm.dao;

import com.melvonex.bpm.api.process.WorkflowProcessException;
import com.melvonex.bpm.model.request.WorkflowClaimRequest;
import com.melvonex.bpm.model.response.WorkflowResponse;
import com.syvobex.bpm.ulo.model.WorkflowDataM;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Workflow data-access implementation backed by SQL statements and stored
 * procedure calls, with logging and statement cleanup around each call.
 */
public class WorkflowDAOImpl extends WorkflowObjectDAO implements WorkflowDAO {

	/**
	 * The logger is named after the runtime class, so a subclass logs under its own name.
	 */
	private Logger logger = Logger.getLogger(getClass());
	
	private void UpdateAppInfoWF_INSTANT_PARAM(WorkflowDataM workflowM, Connection connection) throws WorkflowProcessException{
		if (connection == null)
	        throw new WorkflowProcessException("connection is null");

	    PreparedStatement PStmt = null;
	    try {
	      StringBuilder sql = new StringBuilder();
	      // Every parameter row for the job id gets the same APP_INFO. No match leaves the table
	      // unchanged silently.
	      sql.append(" update WF_INSTANT_PARAM set WF_INSTANT_PARAM.APP_INFO = ? where WF_INSTANT_PARAM.JOB_ID = ? ");
	      PStmt = connection.prepareStatement(sql.toString());
	      logger.debug("UpdateAppInfoWF_INSTANT_PARAM..sql "+sql );
	      // The bind index starts at 1, so the placeholders are filled in the order they appear in
	      // the SQL.
	      int index = 1;
	      PStmt.setString(index++,workflowM.getAppInfo());
	      PStmt.setString(index++,workflowM.getJobID());

	      PStmt.executeUpdate();
	    } 
	    catch (Exception e) {
	    	// The wrapped exception keeps only the message, so the stack trace survives only in
	    	// this log entry.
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
            cstmt = connection.prepareCall("{? = call WORKFLOW.FIND_JOB_ID(TRIM(?)) }");
            logger.debug("findJobid...pl {? = call WORKFLOW.FIND_JOB_ID(TRIM(?)) }");
            // The first out parameter is read back as a ResultSet through getObject. The call must
            // register a type that the driver returns in that form.
            cstmt.registerOutParameter(1, -10);
            cstmt.setString(2,appRecordId);
            cstmt.executeQuery();
            rs = (ResultSet) cstmt.getObject(1);
                
            // Only the first row is read. With no rows, the response is returned with job id, ptid
            // and pt type unset.
            if (rs.next()) {
            	wfRep.setJobId(rs.getString(1));
            	wfRep.setPtid(rs.getString(2));
            	// Columns are taken by position as job id, ptid and pt type.
            	wfRep.setPtType(rs.getString(3));
            }
        } catch (Exception e) {
            logger.fatal("findJobid Error "+e.getLocalizedMessage());
            throw new WorkflowProcessException(e.getMessage());
        } finally {
        	// An exception thrown from finally replaces any exception already on its way out, so a
        	// cleanup failure hides the original error.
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
			cstmt = connection.prepareCall("{? = call WORKFLOW.CLAIM_FLOW(?,?,?,?,?,?,?,?,?)}");
			logger.debug("cliamFlow.. execute pl {? = call WORKFLOW.CLAIM_FLOW(?,?,?,?,?,?,?,?,?)}");
			// Job and user ids are written to the debug log on every claim.
			logger.debug("cliamFlow.. param jobid "+claimReq.getJobId()+" userId "+claimReq.getUserId());
			cstmt.registerOutParameter(1,Types.VARCHAR);
			cstmt.setString(2,claimReq.getJobId());
			cstmt.setString(3,claimReq.getUserId());
			// Out parameters 4 to 10 are read back by position in the success branch, so their
			// order and types must match the getters below.
			cstmt.registerOutParameter(4,Types.VARCHAR);
			cstmt.registerOutParameter(5,Types.VARCHAR);
			cstmt.registerOutParameter(6,Types.VARCHAR);
			// Parameter 7 is read back with getDate, so any time of day is dropped.
			cstmt.registerOutParameter(7,Types.DATE);
			cstmt.registerOutParameter(8,Types.VARCHAR);
			cstmt.registerOutParameter(9,Types.VARCHAR);
			cstmt.registerOutParameter(10,Types.VARCHAR);
			cstmt.execute();
			String resultMsg =  cstmt.getString(1);
			// The text before the first colon is the result code, e.g. "00:done" gives "00". A
			// message with no colon throws StringIndexOutOfBoundsException, and a null message
			// throws NullPointerException; the catch below wraps either one.
			String resultCode = resultMsg.substring(0, resultMsg.indexOf(":"));
			logger.debug("cliamFlow.. Result Massage "+resultMsg);
			wfResp.setResultCode(resultCode);//KEY FROM DB
			// Only the exact code "00" fills the claim fields. Any other code returns just the
			// result code and description, with the claim fields left unset.
			if("00".equals(resultCode)){ // MEAN SUCCESS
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
				// The description is everything after the first colon, e.g. "05:locked by other"
				// gives "locked by other". Any later colons stay in the description.
				wfResp.setResultDesc(resultMsg.substring(resultMsg.indexOf(":")+ ":".length()));
			}
		}catch(Exception e){
			logger.fatal("cliamFlow Error "+e.getLocalizedMessage());
			// Only the message is carried into WorkflowProcessException, and the original cause is
			// not attached.
			throw new WorkflowProcessException(e.getMessage());
		}finally {
			try{
				closeConnection(cstmt);
			}catch(Exception eee){
				throw new WorkflowProcessException(eee.getMessage());
			}
		}
		// A returned response always holds a result code. The other fields depend on the branch
		// taken above.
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
            cstmt = conn.prepareCall("{? = call workflow_util.select_process_template(?) }");
            logger.debug("GetProcessTemplate...pl {? = call workflow_util.select_process_template(?) }");
            cstmt.registerOutParameter(1, Types.VARCHAR);
            cstmt.setString(2,busClass);
            cstmt.execute();
            // A null template id is returned to the caller as is, with no error.
            ptid = cstmt.getString(1);
        } catch (Exception e) {
            logger.fatal("GetProcessTemplate Error "+e.getLocalizedMessage());
            throw new WorkflowProcessException(e.getMessage());
        } finally {
        	try{
        		// rs is never assigned here, so only the statement is actually closed.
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
            cstmt = conn.prepareCall("{? = call workflow_util.select_parallel_process(?,?,?) }");
            logger.debug("GetParallelProcessTemplate... pl {? = call workflow_util.select_parallel_process(?,?,?) }");
            cstmt.registerOutParameter(1, Types.VARCHAR);
            cstmt.setString(2,fromAtId);
            cstmt.setString(3,fromPtId);
            cstmt.setString(4,action);
            cstmt.execute();
            // A null template id is returned to the caller as is, with no error.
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
			sql.append(" SELECT WF_ROLE.ROLE_ID ROLE_ID FROM WF_ROLE WHERE WF_ROLE.ROLE_NAME = ? ");
	        PStmt = connection.prepareStatement(sql.toString());
	      
	        // A pre-increment from 0 binds the first placeholder at 1.
	        int index = 0; 
	        PStmt.setString(++index, role);
	    
	        rs = PStmt.executeQuery();
	        	
			// When several roles share the same name, the first row the database returns wins.
			// When none match, null is returned.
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
			cstmt=connection.prepareCall("{? = call WORKFLOW_SEARCH.COUNT_TOTALJOB_DONE(?,?,?)}");
			int idx = 1;
			// Binds follow the procedure's parameter order: user name, then tdID, then role id.
			// This differs from the method's own argument order.
			cstmt.registerOutParameter(idx++,Types.INTEGER);
			cstmt.setString(idx++,userName);
			cstmt.setString(idx++,tdID);
			cstmt.setString(idx++,roleId);
			cstmt.executeQuery();
			// A SQL NULL result reads as 0 through getInt.
			count = cstmt.getInt(1);
			// The count is written onto a fresh response, so no other response fields are set.
			wfResp.setTotolJobDone(count);
		}catch(Exception e){
			// This log line is labelled with another method's name, so search by that text when
			// tracing count failures.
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
			cstmt=connection.prepareCall("{? = call WORKFLOW.GETOFFICIALACTION(?,?,?,?)}");
			int idx = 1;
			// The function result sits at index 1, so the inputs bind from 2 onward in the order
			// the procedure declares.
			cstmt.registerOutParameter(idx++,Types.VARCHAR);
			cstmt.setString(idx++,jobID);
			cstmt.setString(idx++,fromAtid);
			cstmt.setString(idx++,processState);
			cstmt.setString(idx++,blockFlag);
			cstmt.executeQuery();
			String action = cstmt.getString(1);
			// A null action from the function is stored as is. Callers see it as a null action.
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
		// The action is logged after cleanup, so it appears only when the call and close both
		// succeeded.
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
			cstmt.registerOutParameter(idx++,Types.INTEGER);
			cstmt.setString(idx++,userId);
			cstmt.setString(idx++,tdID);
			// The credit line is bound as a double, so the procedure compares a binary floating
			// value.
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
		// Only a result of exactly 1 counts as authorised. Zero, any other number, or a NULL
		// result (read as 0) returns false.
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
			// ruleIds goes through as one string, so the procedure decides how to split it.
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
		// Only a result of exactly 1 counts as authorised. Any other value, including a NULL read
		// as 0, returns false.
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
			cstmt.registerOutParameter(idx++,Types.TIMESTAMP);

			cstmt.setString(idx++,role);
			cstmt.setString(idx++,jobId);
			cstmt.executeQuery();
			// A NULL result from the function comes back as a null Timestamp.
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
		// The log shows "null" when the function returned no date.
		logger.debug("getStartQueueInRole >> "+qDate);
		return qDate;
	}
	
	@Override
	public void UpdateAppStatusTableWF_WORK_QUEUE(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException{
		// This method has no explicit connection check. A null conn fails inside the try and is
		// wrapped by the catch.
		PreparedStatement PStmt = null;
		try {
	    	// NEW_STATE_DATE comes from the database clock, not the application's clock.
	    	PStmt = conn.prepareStatement("UPDATE WF_WORK_QUEUE SET APP_STATUS = ?, NEW_STATE_BY = ?," +
	    			"NEW_STATE_DATE = SYSDATE WHERE JOB_ID = ?");
	        logger.debug("UpdateAppStatusTableWF_WORK_QUEUE..sql UPDATE WF_WORK_QUEUE SET APP_STATUS = ?, NEW_STATE_BY = ?," +
	    			"NEW_STATE_DATE = SYSDATE WHERE JOB_ID = ?");
	      int index = 1;
		    PStmt.setString(index++,workflowM.getAppStatus());
	      PStmt.setString(index++,workflowM.getUserID());
	      // Every queue row with this job id is updated. No match updates nothing and raises no
	      // error.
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
	      // UPDATE_DATE comes from the database clock. Every row with this job id gets the same
	      // status and user.
	      PStmt = conn.prepareStatement("UPDATE WF_INSTANT SET APP_STATUS = ?, UPDATE_BY = ?, UPDATE_DATE = SYSDATE WHERE JOB_ID = ?");
	      logger.debug("UpdateAppStatusTableWF_INSTANT..sql UPDATE WF_INSTANT SET APP_STATUS = ?, UPDATE_BY = ?, UPDATE_DATE = SYSDATE WHERE JOB_ID = ?");
	      int index = 1;
	      PStmt.setString(index++,workflowM.getAppStatus());
	      PStmt.setString(index++,workflowM.getUserID());
	      // Zero matched rows is not treated as a failure.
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
}
